/*
 * Runs FileUtils on real files in a JUnit temporary folder. It covers copying and reading, listing
 * by regular expression, walking a tree, reading the last lines or a page of lines counted from
 * the end, relative paths, CR LF stripping, removing a tree, and rewriting image references in
 * HTML. The write helpers create any parent folders and write text in the platform charset. The
 * tail and page helpers capture what FileUtils writes in memory and return it as a string.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so tests do not see each
     * other's files.
     */
    @TempDir
    File tmp;

    private File write(String name, String content) throws IOException {
        return write(tmp, name, content);
    }

    static File write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static String tail(File file, long lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.tailFile(file, lines, out);
        return out.toString();
    }

    private static String page(File file, long pageNo, long lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.offsetFile(file, pageNo, lines, out);
        return out.toString();
    }

    /**
     * Builds count lines, prefix0 up to prefix(count-1), each ended by LF; with L and 10 this
     * gives L0 through L9, 30 bytes in all.
     */
    private static String numberedLines(String prefix, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(prefix).append(i).append('\n');
        }
        return sb.toString();
    }

    @Test
    void copyAndReadAFile() throws Exception {
        File source = write("a.txt", "line one\nline two\n");
        File copy = new File(tmp, "copy/b.txt");
        // The copy folder does not exist beforehand, so this also shows that copyFile creates it.
        FileUtils.copyFile(source, copy);
        assertEquals("line one\nline two\n", FileUtils.readStringFromFile(copy));
        // A missing file makes readStringFromFile throw.
        assertThrows(Exception.class, () -> FileUtils.readStringFromFile(new File(tmp, "missing.txt")));
    }

    @Test
    void listAFolderByRegex() throws Exception {
        write("a.txt", "a");
        write("b.txt", "b");
        write("c.log", "c");
        // The regex must match the whole name: .*\.txt finds a.txt and b.txt, while txt alone
        // finds nothing.
        String[] names = FileUtils.listFileNames(tmp, ".*\\.txt");
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.txt", "b.txt"}, names);
        assertEquals(0, FileUtils.listFileNames(tmp.getPath(), "txt").length);
        File[] files = FileUtils.listFiles(tmp.getPath(), "c\\.log");
        assertArrayEquals(new File[] {new File(tmp, "c.log")}, files);
        URL[] urls = FileUtils.listFileURLs(tmp, "c\\.log");
        assertEquals(new File(tmp, "c.log").toURI().toURL(), urls[0]);
        // A missing folder gives an empty array; a null folder or a null pattern is refused with
        // IllegalArgumentException.
        assertEquals(0, FileUtils.listFiles(new File(tmp, "none"), ".*").length);
        assertThrows(IllegalArgumentException.class, () -> FileUtils.listFiles((File) null, ".*"));
        assertThrows(IllegalArgumentException.class, () -> FileUtils.listFiles(tmp, null));
    }

    @Test
    void walkATree() throws Exception {
        write("a.txt", "a");
        write("sub/b.txt", "b");
        write("sub/deep/c.txt", "c");
        write("z.txt", "z");
        final List<String> seen = new ArrayList<String>();
        FileUtils.walkFileSystem(tmp, new FileEventHandler() {
            public void handle(File f) {
                seen.add(FileUtils.getRelativePath(tmp, f));
            }
        });
        String sep = File.separator;
        // The walk goes depth first in name order and reports a folder before its contents: a.txt,
        // sub and everything under it, then z.txt.
        assertEquals(Arrays.asList("a.txt", "sub", "sub" + sep + "b.txt", "sub" + sep + "deep",
                "sub" + sep + "deep" + sep + "c.txt", "z.txt"), seen);
        assertThrows(IllegalArgumentException.class, () -> FileUtils.walkFileSystem(null, null));
    }

    @Test
    void tailOfAFile() throws Exception {
        assertEquals("second\nthird\n", tail(write("lf.txt", "first\nsecond\nthird\n"), 2));
        // Asking for more lines than the file holds returns all of it; a last line with no line
        // end is not counted, so one line of a\nb\nc gives b\nc.
        assertEquals("first\nsecond\nthird\n", tail(write("short.txt", "first\nsecond\nthird\n"), 5));
        assertEquals("b\nc", tail(write("open.txt", "a\nb\nc"), 1));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void tailFaults() throws Exception {
        // CR LF line ends keep the whole line
        assertEquals("second\r\nthird\r\n", tail(write("crlf.txt", "first\r\nsecond\r\nthird\r\n"), 2));
        // lines counted once across blocks
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            lines.append(String.format("line-%04d\n", i));
        }
        File big = write("big.txt", lines.toString());
        assertEquals(6000, big.length());
        assertEquals(lines.substring(1500), tail(big, 450));
        // no line end, and an empty file
        assertEquals("no newline here", tail(write("one.txt", "no newline here"), 2));
        assertEquals("", tail(write("empty.txt", ""), 2));
    }

    @Test
    void tailAndPageWhereABlockCutsACharacter() throws Exception {
        // 600 lines of 17 bytes: a two-byte character, 14 digits and a line end
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            sb.append(String.format("\u00e9%014d\n", i));
        }
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        File file = new File(tmp, "utf8.txt");
        Files.write(file.toPath(), bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.tailFile(file, 300, out);
        assertArrayEquals(Arrays.copyOfRange(bytes, 5100, 10200), out.toByteArray());
        out.reset();
        FileUtils.offsetFile(file, 2, 200, out);
        assertArrayEquals(Arrays.copyOfRange(bytes, 3400, 6800), out.toByteArray());
    }

    @Test
    void pageCountedFromTheEnd() throws Exception {
        File file = write("pages.txt", numberedLines("L", 10));
        // Page 1 is the last three lines and page 2 the three before them; page 4 holds only L0,
        // and page 5 lies before the start, so it is empty.
        assertEquals("L7\nL8\nL9\n", page(file, 1, 3));
        assertEquals("L4\nL5\nL6\n", page(file, 2, 3));
        assertEquals("L0\n", page(file, 4, 3));
        assertEquals("", page(file, 5, 3));

        // 500 lines of 40 bytes: page 2 of 250 lines is the first half
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            sb.append(String.format("%038d\r\n", i));
        }
        File big = write("big.txt", sb.toString());
        assertEquals(20000, big.length());
        assertEquals(sb.substring(0, 10000), page(big, 2, 250));
        // The two pages rebuild the file between them, with no gap or overlap at byte 10000.
        assertEquals(sb.substring(10000), page(big, 1, 250));
    }

    @Test
    void relativePathStripCRLFAndRemoveATree() throws Exception {
        File docs = new File(tmp, "home/docs/x.txt");
        File home = new File(tmp, "home/user");
        String sep = File.separator;
        // From home/user to home/docs/x.txt the path goes up one level with .. and then down.
        assertEquals(".." + sep + "docs" + sep + "x.txt", FileUtils.getRelativePath(home, docs));

        File dos = write("dos.txt", "a\r\nb\rc\r\n\r");
        // Only a CR followed straight by LF loses its CR, so the lone CR after b and the final CR
        // stay.
        FileUtils.stripCRLF(dos);
        assertEquals("a\nb\rc\n\r", new String(Files.readAllBytes(dos.toPath())));
        File doubled = write("doubled.txt", "a\r\r\nb\r\n");
        // In CR CR LF only the CR next to the LF is removed, which leaves a CR LF pair after a.
        FileUtils.stripCRLF(doubled);
        assertEquals("a\r\nb\n", new String(Files.readAllBytes(doubled.toPath())));

        File tree = new File(tmp, "tree");
        write("tree/one.txt", "1");
        write("tree/sub/two.txt", "2");
        // removeDirectory deletes the whole tree and returns true, returns true again once the
        // folder is gone, and returns false for a plain file or null.
        assertTrue(FileUtils.removeDirectory(tree));
        assertFalse(tree.exists());
        assertTrue(FileUtils.removeDirectory(tree));
        assertFalse(FileUtils.removeDirectory(write("plain.txt", "x")));
        assertFalse(FileUtils.removeDirectory(null));
    }

    @Test
    void htmlImagesBecomeCidNames() throws Exception {
        String html = FileUtils.readStringFromFile(write("mail.html",
                "<p><img src=\"img/logo.png\"><IMG SRC=\"img/logo.png\"></p>"
                + "<table background=\"bg/paper.gif\"><img src=\"old.png\"></table>"));
        List<String> images = new ArrayList<String>();
        // With the flag set, each distinct source becomes cid:imageN in first-seen order, and a
        // repeated source reuses its number whatever the tag's case. An img whose source is in the
        // exclusion list is removed entirely. Each original source is listed once.
        assertEquals("<p><img src=\"cid:image1\"><IMG SRC=\"cid:image1\"></p><table background=\"cid:image2\"></table>",
                FileUtils.findImages(html, images, true, Collections.singletonList("old.png")));
        assertEquals(Arrays.asList("img/logo.png", "bg/paper.gif"), images);

        List<String> named = new ArrayList<String>();
        // With the flag off, the cid name is the file name without its folder and nothing is
        // excluded; sources are listed from img tags first, then from background attributes.
        assertEquals("<p><img src=\"cid:logo.png\"><IMG SRC=\"cid:logo.png\"></p>"
                + "<table background=\"cid:paper.gif\"><img src=\"cid:old.png\"></table>",
                FileUtils.findImages(html, named, false, null));
        assertEquals(Arrays.asList("img/logo.png", "old.png", "bg/paper.gif"), named);

        // HTML that already holds the name it is given
        List<String> again = new ArrayList<String>();
        // HTML that already refers to cid:image1 must come back unchanged within 10 seconds, and
        // that existing reference is itself listed as a source.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals("<img src=\"cid:image1\">",
                FileUtils.findImages("<img src=\"cid:image1\">", again, true, null)));
        assertEquals(Collections.singletonList("cid:image1"), again);
    }
}
