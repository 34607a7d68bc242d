package com.melnoto.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of file utility methods
 */
public class FileUtils {

    /**
     * Delegates to Apache Commons IO; any IOException it raises passes through as the declared
     * Exception.
     */
    public static void copyFile(File sourceFile, File destFile) throws Exception {
        org.apache.commons.io.FileUtils.copyFile(sourceFile, destFile);
    }
    
    /**
     * Rewrites image references in the HTML to cid: references and appends each distinct src or
     * background value to images in order of first appearance. The images list is changed in place
     * and the rewritten HTML is returned. With renameImages set, each new value becomes
     * "cid:imageN", where N is the list size after adding it. For example, the first image added
     * to an empty list becomes cid:image1.
     */
    public static String findImages(String htmlFile, List images, boolean renameImages,
            List imagesToRemove) {
        if (imagesToRemove != null && imagesToRemove.size() > 0) // Check if we
            // have
            // imageText to
            // remove
        {
            // Removal runs before any scanning, so the tags of removed images never reach the
            // images list.
            Iterator removeIter = imagesToRemove.iterator();
            while(removeIter.hasNext()) {
                String imgToRemove = (String) removeIter.next();
                // The pattern is to find <img src="cid:image___4.png"> among
                // others
                final Pattern c =
                        Pattern.compile("<img src=[^<]*" + Pattern.quote(imgToRemove) + "[^<]*>",
                                Pattern.CASE_INSENSITIVE);
                // Every img tag whose text contains the entry is deleted, matching
                // case-insensitively.
                final Matcher m = c.matcher(htmlFile);
                htmlFile = m.replaceAll("");
            }
        }

        // first extract all of the img src= parts
        int currentPlaceIndex = StringUtils.indexOfIgnoreCase(htmlFile, "<img", 0);
        String imgStr = "";
        String srcStr = "";
        // we'll need a stringbuffer so we can change the existing one
        // to replace the strings we're changing.
        StringBuffer sb = new StringBuffer(htmlFile);

        // Positions come from the unchanged htmlFile while edits go to sb, so replacements never
        // shift the offsets being scanned.
        while(currentPlaceIndex > -1) {
            // grab the whole <img ...> so we can extract just
            // the part we want
            imgStr = htmlFile.substring(currentPlaceIndex, htmlFile.indexOf(">", currentPlaceIndex) + 1);

            // now isolate the src= part
            int srcIndex = StringUtils.indexOfIgnoreCase(imgStr, "src=\"", 0);
            // Only double-quoted src values are recognised; single-quoted or unquoted src
            // attributes are left as they are.
            if (srcIndex > -1) {
                // grab only everything between the surrounding "
                srcStr =
                        imgStr.substring(srcIndex + 5, imgStr.indexOf("\"", srcIndex + 5));

                // check if it's an image we've already found
                if (!images.contains(srcStr)) // if not, add it to the list
                {
                    // A value already in the list, whether from an earlier tag or supplied by the
                    // caller, is not rewritten again.
                    images.add(srcStr);

                    // Now replace all occurrences of the original src with
                    // our new one
                    int idx = StringUtils.indexOfIgnoreCase(sb.toString(), srcStr, 0);
                    // Matching is case-insensitive and covers every occurrence in the whole
                    // buffer, not only those inside img tags.
                    while(idx > -1) {
                        if (renameImages) // if wanted rename the images in
                            // order of occurrence
                            // we check our images array to find the index +
                            // 1
                        {
                            // The next search starts after the inserted name, so a name that
                            // holds srcStr is not matched again.
                            sb =
                                    sb.replace(idx, idx + srcStr.length(), "cid:image"
                                            + images.size());
                            // get the next one, skipping the replacement
                            idx = StringUtils.indexOfIgnoreCase(sb.toString(), srcStr, idx + ("cid:image" + images.size()).length());
                        }
                        else // otherwise use the bare image file name
                        {
                            // strip subdirectories when putting the image in the
                            // email
                            String imgName = srcStr;
                            // Subdirectories are dropped, so "images/logo.png" becomes
                            // "cid:logo.png".
                            if (imgName.indexOf("/") > -1) {
                                int i = imgName.lastIndexOf("/");
                                imgName = imgName.substring(i + 1, imgName.length());
                            }

                            // The next search starts after the inserted "cid:" (4 characters) plus
                            // the name, so a name equal to srcStr is not matched again.
                            sb = sb.replace(idx, idx + srcStr.length(), "cid:" + imgName);
                            // get the next one, skipping the replacement
                            idx = StringUtils.indexOfIgnoreCase(sb.toString(), srcStr, idx + 4 + imgName.length());
                        }
                    }
                }
            }
            // just increase the place of search so we don't replace
            // the one we just replaced
            currentPlaceIndex++;
            // Stepping one past the current "<img" is what moves the scan forward.
            currentPlaceIndex =
                    StringUtils.indexOfIgnoreCase(htmlFile, "<img", currentPlaceIndex);

        }

        // The background pass works on the first pass's output, and srcStr values already in
        // images are skipped there.
        htmlFile = sb.toString();

        // first extract all of the background= parts
        currentPlaceIndex = StringUtils.indexOfIgnoreCase(htmlFile, "background", 0);
        imgStr = "";
        srcStr = "";
        while(currentPlaceIndex > -1) {
            // grab the rest of the tag so we can extract just
            // the part we want
            imgStr = htmlFile.substring(currentPlaceIndex, htmlFile.indexOf(">", currentPlaceIndex) + 1);

            // now isolate the background= part
            int srcIndex = StringUtils.indexOfIgnoreCase(imgStr, "background=\"", 0);
            // 12 is the length of background=" including its opening quote.
            if (srcIndex > -1) {
                // grab only everything between the surrounding double quote
                srcStr =
                        imgStr.substring(srcIndex + 12, imgStr
                                .indexOf("\"", srcIndex + 12));

                // check if it's an image we've already found
                if (!images.contains(srcStr)) // if not, add it to the list
                {
                    images.add(srcStr);

                    // Now replace all occurrences of the original src with
                    // our new one
                    int idx = StringUtils.indexOfIgnoreCase(sb.toString(), srcStr, 0);
                    while(idx > -1) {
                        if (renameImages) // if wanted rename the images in
                            // order of occurrence
                            // we check our images array to find the index +
                            // 1
                        {
                            sb =
                                    sb.replace(idx, idx + srcStr.length(), "cid:image"
                                            + images.size());
                            // get the next one, skipping the replacement
                            idx = StringUtils.indexOfIgnoreCase(sb.toString(), srcStr, idx + ("cid:image" + images.size()).length());
                        }
                        else // otherwise use the bare image file name
                        {
                            // strip subdirectories when putting the image in the
                            // email
                            String imgName = srcStr;
                            if (imgName.indexOf("/") > -1) {
                                int i = imgName.lastIndexOf("/");
                                imgName = imgName.substring(i + 1, imgName.length());
                            }
                            sb = sb.replace(idx, idx + srcStr.length(), "cid:" + imgName);
                            // get the next one, skipping the replacement
                            idx = StringUtils.indexOfIgnoreCase(sb.toString(), srcStr, idx + 4 + imgName.length());
                        }
                    }
                }
            }
            // just increase the place of search so we don't replace
            // the one we just replaced
            currentPlaceIndex++;
            currentPlaceIndex =
                    StringUtils.indexOfIgnoreCase(htmlFile, "background", currentPlaceIndex);
        }

        return sb.toString();
    }

    /**
     * Read a file into a string object
     *
     * @param file The file
     * @return The String data object of the contents of the file.
     * @throws Exception
     */
    public static String readStringFromFile(File file) throws Exception {
        if (!file.exists()) {
            throw new Exception(file.getName()
                    + " does not exists in FileUtils.readStringFromFile()");
        }

        // FileReader decodes with the platform default charset.
        BufferedReader in = new BufferedReader(new FileReader(file));

        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Reading one char at a time relies on the BufferedReader to avoid a disk read per
        // character.
        do {
            i = in.read();
            if (i != -1) {
                sb.append((char) i);
            }
        }
        while(i != -1);

        in.close();

        return sb.toString();
    }

    /**
     * Return array of <b>names</b> of the entries in the given directory that
     * match the given regular expression.
     *
     * @param dir A valid directory.
     * @param regexp A regular expression
     * @return An array of file names; zero-length array if no matches found.
     */
    public static String[] listFileNames(String dir, String regexp) {
        return convertToStrings(listFiles(dir, regexp));
    }

    /**
     * Return array of <b>names</b> of the entries in the given directory that
     * match the given regular expression.
     *
     * @param dir A valid directory.
     * @param regexp A regular expression
     * @return An array of file names; zero-length array if no matches found.
     */
    public static String[] listFileNames(File dir, String regexp) {
        return convertToStrings(listFiles(dir, regexp));
    }

    /**
     * Return array of File objects of the entries in the given directory that
     * match the given regular expression.
     *
     * @param dir A string value representing a valid directory.
     * @param regexp A regular expression
     * @return An array of file objects; zero-length array if no matches found.
     */
    public static File[] listFiles(String dir, String regexp) {
        return listFiles(new File(dir), regexp);
    }

    /**
     * Return array of File objects of the entries in the given directory that
     * match the given regular expression.
     *
     * @param dir A File object representing a valid directory.
     * @param regexp A regular expression
     * @return An array of file objects; zero-length array if no matches found.
     */
    public static File[] listFiles(File dir, String regexp) {
        // Null arguments are rejected before any filesystem access.
        if (dir == null) {
            throw new IllegalArgumentException(
                    "Null directory is not a valid parameter");
        }

        if (regexp == null) {
            throw new IllegalArgumentException("Null expression is not a valid parameter");
        }

        // An invalid regexp raises PatternSyntaxException here.
        final Pattern pattern = Pattern.compile(regexp);

        // Filename filter
        FilenameFilter fileFilter = new FilenameFilter() {
            /*
             * Overrides accept() in FilenameFilter
             */
            public boolean accept(File d, String name) {
                // matches() requires the whole name to match, so "txt" does not match "a.txt",
                // while ".*\\.txt" does.
                return pattern.matcher(name).matches();
            }
        };

        // List matching files or directories
        File[] result = dir.listFiles(fileFilter);

        // File.listFiles returns null when dir is not a readable directory, so a missing directory
        // and an empty result look the same.
        return (result == null ? new File[0] : result);
    }

    /**
     * Return array of URL objects of the entries in the given directory that
     * match the given regular expression.
     *
     * @param dir A valid directory.
     * @param regexp A regular expression
     * @return An array of URL objects; zero-length array if no matches found.
     */
    public static URL[] listFileURLs(String dir, String regexp) throws MalformedURLException {
        return convertToURLs(listFiles(dir, regexp));
    }

    /**
     * Return array of URL objects of the entries in the given directory that
     * match the given regular expression.
     *
     * @param dir A valid directory.
     * @param regexp A regular expression
     * @return An array of URL objects; zero-length array if no matches found.
     */
    public static URL[] listFileURLs(File dir, String regexp) throws MalformedURLException {
        return convertToURLs(listFiles(dir, regexp));
    }

    /**
     * Holds names only, without the directory, in the same order as files.
     */
    private static String[] convertToStrings(File[] files) {
        String[] fnames = new String[files.length];
        for(int i = 0; i < files.length; i++) {
            fnames[i] = files[i].getName();
        }
        return fnames;
    }

    /**
     * Walks the tree under root depth-first without recursion. It calls fe.handle for every entry
     * below root, files and directories alike, in sorted order within each directory. c is the
     * directory being listed, and s is the entry to resume after. A root that is a plain file
     * produces no calls.
     */
    public static void walkFileSystem(File root, FileEventHandler fe) {
        if (root == null) {
            throw new IllegalArgumentException("Root cannot be null");
        }

        File s = null;
        File c = null;
        File[] fl = null;

        // Set the starting directory for the walk.
        c = root;
        s = root;

        do {
            // Get the array of children of the current directory.
            fl = c.listFiles();
            // If for any reason the current directory does not
            // have any children (possible ?), populate the file
            // list with an empty File array to avoid a
            // NullPointerException during the for loop.
            fl = (fl == null) ? new File[0] : fl;
            // Sort the array.
            Arrays.sort(fl);
            int i;
            // binary search through the sorted array. If this
            // is the first iteration over a directory, the
            // index will become 0. If not, the start
            // directory will be found and the index is set to
            // the next element in the array.
            File f = null;
            // When s is not in fl, binarySearch returns a negative insertion point; if s sorts
            // before every entry, that gives -1 + 1 = 0. When s is the child just finished, the
            // scan resumes right after it.
            for(i = Arrays.binarySearch(fl, s) + 1; i < fl.length; i++) {
                f = fl[i];
                fe.handle(f);
                // If this is a directory, save the position
                // and change current directory.
                if (f.canRead() && f.isDirectory()) {
                    c = f;
                    break;
                }
            }
            // If all the files for this directory is iterated,
            // set the select directory to c. Reset the current
            // to the parent of c. If the parent is equal to start,
            // the walk is done.
            if (i >= fl.length) {
                // The finished directory becomes the resume point in its parent's listing.
                s = c;
                c = s.getParentFile();
                // The walk ends when root itself is finished. Every listed path is built from
                // root, so the path comparison matches root exactly.
                if (s.compareTo(root) == 0) {
                    break;
                }
            }
        }
        while(true);
    }

    /**
     * Build a List of the names of the canonical file and all of its parent
     * directories, from the file up to the root.
     *
     * @param f the File to build the list for
     * @return the list of names, or null if the canonical path could not be determined
     */
    private static List getPathList(File f) {
        // Names run leaf-first from the canonical path, e.g. /u/docs/x.txt gives ["x.txt", "docs",
        // "u", ""], since the filesystem root has an empty name.
        List l = new ArrayList();
        File r;
        try {
            r = f.getCanonicalFile();
            while(r != null) {
                l.add(r.getName());
                r = r.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The result is null rather than a partial list when canonicalisation fails.
            l = null;
        }
        return l;
    }

    /**
     * Figure out a String representing the relative path of
     * 'f' with respect to 'r'
     *
     * @param r home path
     * @param f path of file
     */
    private static String matchPathLists(List r, List f) {
        // Both lists are leaf-first, so comparison starts at their ends. For example, r =
        // ["home","u",""] and f = ["x.txt","docs","u",""] share "" and "u", which gives
        // "../docs/x.txt" with the platform separator. f has to extend past the shared part,
        // because f.get(j) needs j >= 0.
        int i;
        int j;
        String s;

        // start at the beginning of the lists
        // iterate while both lists are equal
        s = "";
        i = r.size() - 1;
        j = f.size() - 1;

        // first eliminate common root
        while((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j)))) {
            i--;
            j--;
        }

        // for each remaining level in the home path, add a ..
        for(; i >= 0; i--) {
            s += ".." + File.separator;
        }

        // for each level in the file path, add the path
        for(; j >= 1; j--) {
            s += f.get(j) + File.separator;
        }

        // file name
        s += f.get(j);
        return s;
    }

    private static URL[] convertToURLs(File[] files) throws MalformedURLException {
        URL[] urls = new URL[files.length];
        for(int i = 0; i < files.length; i++) {
            urls[i] = files[i].toURI().toURL();
        }
        return urls;
    }

    /**
     * Copies the end of the file to out, scanning backward in 4096-byte blocks and counting line
     * ends until limit is passed. out is left open.
     */
    public static void tailFile(File file, long limit, OutputStream out) throws IOException {
        long length = file.length();
        int block = 4096;
        byte[] buffer = new byte[block];
        long pos = length;
        // This is the start of the last full block; a file shorter than one block is read from
        // offset 0.
        int offset = ((block > length) ? 0 : ((int) pos - block));
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            int lines = 0;
            while(pos > 0 && lines <= limit) {
                raf.seek(offset);
                int n = raf.read(buffer, 0, (int) (pos - offset));
                // Bytes are decoded as ISO-8859-1, one character a byte, so that pos stays in bytes
                // where a block cuts a multi-byte character; only '\n' is looked for.
                StringBuffer text = new StringBuffer(new String(buffer, 0, n, "ISO-8859-1"));
                // The scan runs from the block's last character down to index 0.
                int index = text.length() - 1;
                int mark = index;
                // Count the newlines in this block.
                while(lines <= limit && index >= 0) {
                    mark = index;
                    char c = text.charAt(index);
                    if (c == '\n') {
                        lines++;
                        if (lines > limit) {
                            mark++;
                        }
                    }
                    index--;
                }
                // Truncate partial line.
                pos -= text.substring(mark).getBytes("ISO-8859-1").length;
                // Get next chunk.
                offset = ((block > pos) ? 0 : ((int) pos - block));
            }
            // Position of the first line to print.
            pos = (pos < 0 ? 0 : pos);
            // Everything from pos to the end of the file is written.
            raf.seek(pos);
            int bytesRead = 0;
            while((bytesRead = raf.read(buffer, 0, block)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
        finally {
            raf.close();
        }
    }

    /**
     * Like tailFile, but selects a page counted from the end. With lines = 20 and pageNo = 3, the
     * scan counts back past 60 line ends, and offsetLine = 20 * (3 - 1) = 40: the page ends
     * with the 41st line end counted back.
     */
    public static void offsetFile(File file, long pageNo, long lines,
            OutputStream out) throws IOException {
        long length = file.length();
        int block = 4096;
        byte[] buffer = new byte[block];
        long pos = length;
        int offset = ((block > length) ? 0 : ((int) pos - block));
        long offsetLine = lines * (pageNo - 1);
        // Stays 0 when the page lies before the start of the file.
        long endPos = (offsetLine > 0) ? 0 : length;
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            int currLines = 0;
            while(pos > 0 && currLines <= lines * pageNo) {
                raf.seek(offset);
                int n = raf.read(buffer, 0, (int) (pos - offset));
                StringBuffer text = new StringBuffer(new String(buffer, 0, n, "ISO-8859-1"));
                int index = text.length() - 1;
                int mark = index;
                // Count the newlines in this block.
                while(currLines <= lines * pageNo && index >= 0) {
                    mark = index;
                    char c = text.charAt(index);
                    if (c == '\n') {
                        currLines++;
                        if (offsetLine > 0 && currLines == offsetLine + 1) {
                            // The page ends with this line end.
                            endPos = pos - text.substring(index + 1).getBytes("ISO-8859-1").length;
                        }
                        if (currLines > lines * pageNo) {
                            mark++;
                        }
                    }
                    index--;
                }
                // Truncate partial line.
                pos -= text.substring(mark).getBytes("ISO-8859-1").length;
                // Get next chunk.
                offset = ((block > pos) ? 0 : ((int) pos - block));
            }
            // Position of the first line to print.
            pos = (pos < 0 ? 0 : pos);
            raf.seek(pos);
            int bytesRead = 0;
            long remaining = endPos - pos;
            while(remaining > 0 && (bytesRead = raf.read(buffer, 0, (int) Math.min(block, remaining))) != -1) {
                out.write(buffer, 0, bytesRead);
                remaining -= bytesRead;
            }
        }
        finally {
            raf.close();
        }
    }

    /**
     * Determine the relative path of a specific file
     *
     * @param home the top level that the relative path is for
     * @param f the File representing the file to determine the relative path for
     * @return a String of the relative path
     */
    public static String getRelativePath(File home, File f) {
        // Both paths are canonicalised first, so "." and ".." are resolved before comparing.
        List homelist;
        List filelist;
        String s;

        homelist = getPathList(home);
        filelist = getPathList(f);
        s = matchPathLists(homelist, filelist);
        return s;
    }

    /**
     * Functionality similar to Unix dos2unix, convert a
     * windows file with <cr><lf> to a unix file with <lf>.
     *
     * @param input the File represent the windows file
     */
    public static void stripCRLF(File input) throws IOException {
        int c;
        // The temp file is made beside input so that the final rename stays in the same directory.
        File output = File.createTempFile("conv", ".tmp", input.getCanonicalFile().getParentFile());
        BufferedReader reader = null;
        BufferedWriter writer = null;
        boolean copied = false;
        try {
            // input file
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(input)));
            // output temporary file
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output)));
            copy: while((c = reader.read()) != -1) {
                // windows line-end (cr/lf), translate into unix
                while (c == '\r') {
                    // In a CR LF pair the CR is dropped and the LF written. A CR not followed by
                    // LF is kept and the character after it looked at again; a CR at the very end
                    // is written before stopping.
                    c = reader.read();
                    if (c != '\n') {
                        writer.write('\r');
                        if (c == -1) {
                            break copy;
                        }
                    }
                }
                writer.write(c);
            }
            copied = true;
        }

        finally {
            // These closes run in finally, so they also run when the copy stopped on an
            // exception; the input is replaced only when the whole of it was copied.
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            // replace the input file with the converted one
            if (copied) {
                output.renameTo(input);
            } else {
                output.delete();
            }
        }
    }

    /**
     * Removes a directory, including all of its contents.
     */
    public static boolean removeDirectory(File directory) {
        // Returns true when the directory is already gone, and false for null or a plain file. The
        // walk stops at the first entry that cannot be deleted, leaving the rest in place.
        if (directory == null) {
            return false;
        }
        if (!directory.exists()) {
            return true;
        }
        if (!directory.isDirectory()) {
            return false;
        }

        String[] list = directory.list();

        // File.list() may return null.
        if (list != null) {
            for(int i = 0; i < list.length; i++) {
                File entry = new File(directory, list[i]);

                // isDirectory follows symbolic links, so a linked directory is entered and its
                // contents deleted.
                if (entry.isDirectory()) {
                    if (!removeDirectory(entry)) {
                        return false;
                    }
                }
                else {
                    if (!entry.delete()) {
                        return false;
                    }
                }
            }
        }

        return directory.delete();
    }

}
