/*
 * Checks the line-by-line regex search over files and streams, and the reader that feeds a
 * classpath resource to a callback. Grep.matches tests the pattern against each whole line, stops
 * at the first line that matches and can copy that line's groups into a list the caller supplies.
 * ResourceReader calls its handler once before reading, once per line and once after.
 */
package com.melnoto.utils.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Grep and ResourceReader.
 */
class GrepTest {

    @TempDir
    File tmp;

    @Test
    void aLineOfAFileMatchesWithItsGroupsCopied() throws Exception {
        File conf = new File(tmp, "server.conf");
        Files.write(conf.toPath(), "# settings\nhost=local\nport=8080\nport=9090\n".getBytes());
        List<String> groups = new ArrayList<String>();
        // Both port lines match, but only port and 8080 land in the list, so the first matching
        // line decides. host=local has no digits and fails the pattern.
        assertTrue(Grep.matches(conf, "(\\w+)=(\\d+)", groups));
        assertEquals(Arrays.asList("port", "8080"), groups);
        assertTrue(Grep.matches(conf, "host=.*"));
        // A plain port does not match port=8080, so the pattern has to cover the whole line.
        assertFalse(Grep.matches(conf, "port"));
    }

    @Test
    void aStreamMatches() throws Exception {
        assertTrue(Grep.matches(new ByteArrayInputStream("a\nb1\n".getBytes()), "b\\d"));
        assertFalse(Grep.matches(new ByteArrayInputStream("a\nb1\n".getBytes()), "c"));
        // A bad pattern is not caught, and PatternSyntaxException reaches the caller.
        assertThrows(PatternSyntaxException.class, () -> Grep.matches(new ByteArrayInputStream("a".getBytes()), "("));
    }

    @Test
    void everyLineOfAResourceReachesTheCallbacksInOrder() throws Exception {
        final List<String> calls = new ArrayList<String>();
        ResourceReaderCallbackHandler handler = new ResourceReaderCallbackHandler() {
            public void beforeReadingBegins() {
                calls.add("begin");
            }

            public void lineRead(String line) {
                calls.add(line);
            }

            public void afterReadingEnds() {
                calls.add("end");
            }
        };
        // lines.txt sits next to this class on the test classpath. The empty string in the
        // expected list shows that a blank line is passed on, not skipped.
        new ResourceReader(GrepTest.class, "lines.txt", handler).read();
        assertEquals(Arrays.asList("begin", "first line", "second line", "", "last line", "end"), calls);

        calls.clear();
        // A missing resource throws before beforeReadingBegins, so no callback runs.
        assertThrows(IOException.class, () -> new ResourceReader(GrepTest.class, "missing.txt", handler).read());
        assertTrue(calls.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> new ResourceReader(GrepTest.class, "lines.txt", null));
        assertThrows(IllegalArgumentException.class, () -> new ResourceReader(null, "lines.txt", handler));
        assertThrows(IllegalArgumentException.class, () -> new ResourceReader(GrepTest.class, null, handler));
    }
}
