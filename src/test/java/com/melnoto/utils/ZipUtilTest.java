/*
 * Exercises the zip helpers against real files in a per-test temporary folder. Folders and listed
 * files are zipped, the entry names are read back, sorted and compared, and archives are unpacked
 * to check the bytes that land on disk. The collection and pack-list streams wrap a
 * ZipOutputStream that the test opens itself, so each test closes the wrapper before it reads the
 * archive with ZipFile. Failure cases expect false, null or an empty list rather than an
 * exception, except for the threshold, which ends a collection by throwing IOException.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ZipUtil, CollectionOutputStream and PackListOutputStream.
 */
class ZipUtilTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so fixed names such as
     * out or src cannot collide between tests.
     */
    @TempDir
    File tmp;

    /**
     * Delegates to the helper in FileUtilsTest, which takes the folder first. Callers pass nested
     * names such as src/sub/b.txt and use the returned File's parent as the folder to zip.
     */
    private File write(String name, String content) throws IOException {
        return FileUtilsTest.write(tmp, name, content);
    }

    /**
     * Copies into a new list and sorts it, so the comparisons do not depend on the order the
     * listing returns. Each element is cast to String, so a non-string element would throw
     * ClassCastException.
     */
    private static List<String> sorted(List<?> list) {
        List<String> copy = new ArrayList<String>();
        for (Object o : list) {
            copy.add((String) o);
        }
        Collections.sort(copy);
        return copy;
    }

    /**
     * Decodes with the platform default charset; the tests write only ASCII, so the result equals
     * the text written.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    void zipAFolderListAndUnzip() throws Exception {
        // getParent gives the src folder as a path string. It is used both as the folder to zip
        // and, in the expected names, as a prefix.
        String dir = write("src/a.txt", "alpha").getParent();
        write("src/sub/b.txt", "beta");
        String zip = new File(tmp, "rel.zip").getPath();
        assertTrue(ZipUtil.zipDirectory(dir, zip, false));
        // With false the file entries are relative to the folder, yet the expected list still
        // holds one entry named by the full folder path plus a slash. It sorts first because the
        // absolute path starts with a slash, which sorts before letters.
        assertEquals(Arrays.asList(dir + "/", "a.txt", "sub/", "sub/b.txt"), sorted(ZipUtil.listContents(zip)));

        File out = new File(tmp, "out");
        out.mkdir();
        // unZip returns the paths it wrote, built from the target folder. The check therefore
        // compares against new File(out, ...).getPath() rather than against an entry name.
        List<String> extracted = ZipUtil.unZip(zip, out.getPath());
        assertTrue(extracted.contains(new File(out, "sub/b.txt").getPath()));
        assertEquals("beta", read(new File(out, "sub/b.txt")));
        assertEquals("alpha", read(new File(out, "a.txt")));

        String abs = new File(tmp, "abs.zip").getPath();
        // The two-argument overload is expected to keep the full source path in every entry name,
        // unlike the relative form above.
        assertTrue(ZipUtil.zipDirectory(dir, abs));
        assertEquals(Arrays.asList(dir + "/", dir + "/a.txt", dir + "/sub/", dir + "/sub/b.txt"), sorted(ZipUtil.listContents(abs)));
    }

    @Test
    void unzipKeepsFoldersThatHaveNoDirectoryEntries() throws Exception {
        // Entries are written by hand with no folder entries, so extraction must create one and
        // two/deep itself. Each file's content is its own entry name, which makes a misplaced file
        // show up in the assertions.
        File zip = new File(tmp, "nested.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"top.txt", "one/b.txt", "two/deep/b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        File out = new File(tmp, "out");
        out.mkdir();
        ZipUtil.unZip(zip.getPath(), out.getPath());
        assertEquals("top.txt", read(new File(out, "top.txt")));
        assertEquals("one/b.txt", read(new File(out, "one/b.txt")));
        assertEquals("two/deep/b.txt", read(new File(out, "two/deep/b.txt")));
    }

    @Test
    void zipDirectoryReportsFailure() throws Exception {
        String dir = write("src/a.txt", "alpha").getParent();
        // The parent folders of this target do not exist, so the archive cannot be opened. The
        // call must return false and leave no file behind.
        File zip = new File(tmp, "no/such/folder/out.zip");
        assertFalse(ZipUtil.zipDirectory(dir, zip.getPath(), false));
        assertFalse(zip.exists());
        // A missing source folder also yields false rather than an exception.
        assertFalse(ZipUtil.zipDirectory(new File(tmp, "missing").getPath(), new File(tmp, "x.zip").getPath()));
        // a file that cannot be read: a link whose target is gone
        Files.createSymbolicLink(new File(dir, "gone.txt").toPath(), new File(tmp, "no-such-file").toPath());
        // With the dangling link inside src, zipping fails on that entry, and the relative form
        // returns false.
        assertFalse(ZipUtil.zipDirectory(dir, new File(tmp, "link.zip").getPath(), false));
        // For a missing archive, unZip returns null while listContents returns an empty list, so
        // callers must test the two results differently.
        assertNull(ZipUtil.unZip(new File(tmp, "missing.zip").getPath(), tmp.getPath()));
        assertTrue(ZipUtil.listContents(new File(tmp, "missing.zip").getPath()).isEmpty());
    }

    @Test
    void zipListedFiles() throws Exception {
        String a = write("one/a.txt", "alpha").getPath();
        String b = write("two/b.txt", "beta").getPath();
        String zip = new File(tmp, "files.zip").getPath();
        // Each listed file is stored under its bare name, whatever folder it came from. A name
        // ending in a slash that was never created on disk is still kept, as the folder entry
        // extra/.
        assertTrue(ZipUtil.zipFiles(new String[] {a, b, "extra/"}, zip));
        assertEquals(Arrays.asList("a.txt", "b.txt", "extra/"), sorted(ZipUtil.listContents(zip)));
        // An empty array and a list naming a missing file both return false.
        assertFalse(ZipUtil.zipFiles(new String[0], zip));
        assertFalse(ZipUtil.zipFiles(new String[] {new File(tmp, "missing").getPath()}, zip));
    }

    @Test
    void collectionWithPrefixFilesFoldersAndThreshold() throws Exception {
        File file = write("data/x.txt", "x-data");
        File zip = new File(tmp, "collect.zip");
        // The FileOutputStream is reached only through the wrapper, so out.close must run before
        // ZipFile opens the archive.
        CollectionOutputStream out = new CollectionOutputStream(new ZipOutputStream(new FileOutputStream(zip)));
        // The expected names show that the prefix applies to entries opened with writeZipEntry.
        // Files added with writeFileToZip are named relative to the given base instead, with no
        // prefix.
        out.setEntryPrefix("host1/");
        out.setThreshold(3);
        out.writeZipEntry("info.txt");
        out.write("hello".getBytes());
        out.closeZipEntry();
        // The base ends with a slash, and the stored name data/x.txt shows it is taken off the
        // front of the file path.
        out.writeFileToZip(file.getPath(), tmp.getPath() + "/");
        IOException end = assertThrows(IOException.class, () -> out.writeFileToZip(file.getParent(), tmp.getPath() + "/"));
        assertEquals("threshold-marker", end.getMessage());
        assertEquals(3, out.getWritten());
        out.close();

        try (ZipFile zf = new ZipFile(zip)) {
            List<String> names = new ArrayList<String>();
            for (ZipEntry e : Collections.list(zf.entries())) {
                names.add(e.getName());
            }
            // ZipFile.entries keeps the order in which entries were written, so this also checks
            // the order, with the marker last.
            assertEquals(Arrays.asList("host1/info.txt", "data/x.txt", "data/", "threshold-marker"), names);
            assertTrue(zf.getEntry("data/").isDirectory());
            assertEquals("hello", new String(readAll(zf, "host1/info.txt")));
            assertEquals("x-data", new String(readAll(zf, "data/x.txt")));
        }
    }

    @Test
    void collectionEndsAtTheThresholdAfterAFile() throws Exception {
        // A threshold of 1 is reached by a single file, so the call throws and the archive holds
        // two entries rather than one.
        File file = write("x.txt", "x");
        File zip = new File(tmp, "one.zip");
        CollectionOutputStream out = new CollectionOutputStream(new ZipOutputStream(new FileOutputStream(zip)));
        out.setThreshold(1);
        assertThrows(IOException.class, () -> out.writeFileToZip(file.getPath()));
        out.close();
        assertEquals(2, ZipUtil.listContents(zip.getPath()).size());
    }

    /**
     * getEntry returns null for an unknown name, and getInputStream then throws, so a wrong
     * expected name fails the test.
     */
    private static byte[] readAll(ZipFile zf, String name) throws IOException {
        return org.apache.commons.io.IOUtils.toByteArray(zf.getInputStream(zf.getEntry(name)));
    }

    @Test
    void packListOfAFolderByRegexAndByList() throws Exception {
        File dir = write("logs/a.log", "A").getParentFile();
        write("logs/b.log", "B");
        write("logs/c.txt", "C");

        File flat = new File(tmp, "flat.zip");
        PackListOutputStream out = new PackListOutputStream(new ZipOutputStream(new FileOutputStream(flat)));
        // The regex is matched against file names, so c.txt is left out. With true the matches are
        // stored under bare names, and the expected list also holds a logs/ folder entry.
        out.writeFilesToZip(dir.getPath(), ".*\\.log", true);
        // An entry opened by hand holds the pack list text; close ends both that entry and the
        // archive.
        out.writeZipEntry("packlist.txt");
        out.write("a.log b.log".getBytes());
        out.close();
        assertEquals(Arrays.asList("a.log", "b.log", "logs/", "packlist.txt"), sorted(ZipUtil.listContents(flat.getPath())));

        File full = new File(tmp, "full.zip");
        out = new PackListOutputStream(new ZipOutputStream(new FileOutputStream(full)));
        // Here the files are given as a list of paths, and false keeps absolute paths as entry
        // names, including an entry for the folder itself.
        out.writeFilesToZip(dir.getPath(), new String[] {new File(dir, "c.txt").getPath()}, false);
        out.close();
        File unpacked = new File(tmp, "unpacked");
        unpacked.mkdir();
        // The last check expects a folder named logs directly inside unpacked, even though the
        // entries carry absolute paths.
        ZipUtil.unZip(full.getPath(), unpacked.getPath());
        try (ZipFile zf = new ZipFile(full)) {
            assertTrue(zf.getEntry(dir.getAbsolutePath() + "/").isDirectory());
            assertEquals("C", new String(readAll(zf, new File(dir, "c.txt").getAbsolutePath())));
        }
        assertTrue(new File(unpacked, dir.getName()).isDirectory());
    }
}
