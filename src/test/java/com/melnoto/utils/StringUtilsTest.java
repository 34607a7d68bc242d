/*
 * Tests the StringUtils helpers for delimited fields, text between markers, trimming, number and
 * type checks, line reading, replacement and quoting, building delimited text, HTML link removal,
 * encoding, dates, and binary search of a log file by timestamp. It also covers validation,
 * sorting by value, colors, counting, and several rules for comparing version strings. Many of the
 * cases below pin down what the helpers do at the edges: on null, on empty fields and on a value
 * just past a limit.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringUtilsTest {

    /**
     * A new directory for each test, used for the log file in findingATimeInALogFile.
     */
    @TempDir
    File tmp;

    @Test
    void fieldsAndTokensOfADelimitedLine() {
        // Field 2 of a,,b,c is b, so the empty field between the commas does not come back as an
        // empty string. A field past the end gives NA.
        assertEquals("b", StringUtils.getFieldFromString("a,,b,c", 2, ","));
        assertEquals("NA", StringUtils.getFieldFromString("a b", 3, null));
        // A null delimiter splits on spaces, and a count of 2 keeps only the first two fields.
        assertArrayEquals(new String[] {"x", "y"}, StringUtils.getFieldSetFromString("x y z", 2, null));
        assertArrayEquals(new String[] {"x", "y", "z"}, StringUtils.getFieldSetFromString("x:y:z", -1, ":"));
        // Asking for more fields than there are gives an array of that length filled with nulls.
        assertArrayEquals(new String[4], StringUtils.getFieldSetFromString("x y", 4, null));
        assertEquals(3, StringUtils.getNumberOfTokens("a|b|c", "|"));
        assertEquals(0, StringUtils.getNumberOfTokens(null, ","));
        assertTrue(StringUtils.stringHasCountFields("a b c", 3, null));
        assertFalse(StringUtils.stringHasCountFields("a b c", 4, null));
        // The trailing empty fields are dropped.
        assertEquals(Arrays.asList("a", "b"), StringUtils.getListFromDelimString("a,b,,", ","));
        assertNull(StringUtils.getListFromDelimString(null, ","));
    }

    @Test
    void textBetweenMarkersRemovalAndTrimming() {
        // The text between the markers is trimmed of spaces.
        assertEquals("v", StringUtils.getStringBetweenStrings("key=[ v ]", "[", "]"));
        // A null left marker means from the start, and a null right marker means to the end.
        assertEquals("ab", StringUtils.getStringBetweenStrings("abc", null, "c"));
        assertEquals("b", StringUtils.getStringBetweenStrings("a=b", "=", null));
        assertNull(StringUtils.getStringBetweenStrings("abc", "<", ">"));
        assertEquals("hell wrld", StringUtils.removeFromString("hello world", "o"));
        // Removal repeats until no match is left: aabb becomes ab, then an empty string.
        assertEquals("", StringUtils.removeFromString("aabb", "ab"));
        assertEquals("abc...", StringUtils.trimString("abcdef", 3));
        assertEquals("", StringUtils.trimString(null, 3));
        // The length limit of 5 includes the suffix, which leaves 2 characters plus "...".
        assertEquals("ab...", StringUtils.trimToLength("abcdefgh", 5, "..."));
        assertEquals("abc", StringUtils.trimToLength("abc", 5, "..."));
        // Only one leading zero is taken off, and a lone zero is kept.
        assertEquals("07", StringUtils.stripLeadingZero("007"));
        assertEquals("0", StringUtils.stripLeadingZero("0"));
    }

    @Test
    void getStringBetweenStringsSearchesRightAfterTheLeftMarker() {
        // nothing stands between the markers
        assertNull(StringUtils.getStringBetweenStrings("f() g(x)", "(", ")"));
        // The right marker is looked for right after the left one, so empty brackets give null
        // instead of an empty string.
        assertNull(StringUtils.getStringBetweenStrings("a[]b", "[", "]"));
        assertEquals("x", StringUtils.getStringBetweenStrings("[x]", "[", "]"));
    }

    @Test
    void numberAndTypeTests() {
        // Leading whitespace is skipped before the first character is checked.
        assertTrue(StringUtils.isFirstCharADigit("  7a"));
        assertFalse(StringUtils.isFirstCharADigit("a7"));
        assertFalse(StringUtils.isFirstCharADigit(null));
        assertTrue(StringUtils.isInteger("-12"));
        // One past Integer.MAX_VALUE is not an integer, and neither is text with a leading space.
        assertFalse(StringUtils.isInteger("2147483648"));
        assertFalse(StringUtils.isInteger(" 1"));
        assertEquals(42, StringUtils.parseInt("42"));
        // Text that cannot be parsed gives 0 instead of throwing.
        assertEquals(0, StringUtils.parseInt("x"));
        assertTrue(StringUtils.isStringOfType("12:30:00", "TIMESTRING"));
        assertFalse(StringUtils.isStringOfType("12:30", "timestring"));
        // A time string does not pass as the DATE type.
        assertFalse(StringUtils.isStringOfType("12:30:00", "DATE"));
    }

    @Test
    void readingLines() {
        LineNumberReader reader = new LineNumberReader(new StringReader("one\ntwo\nthree\n"));
        // All the calls share one reader, so each expectation depends on where the earlier calls
        // left it. Reordering them changes the results.
        assertEquals("one", StringUtils.getNextLine(reader, true));
        assertEquals("three", StringUtils.getNthLine(reader, 2, true));
        assertEquals("one", StringUtils.getNextLine(reader, false));
        assertEquals("three", StringUtils.getNthLine(reader, 1, false));
        // An index of 0 gives null.
        assertNull(StringUtils.getNthLine(reader, 0, false));
    }

    @Test
    void replaceAndQuote() {
        // Each replacement creates a new "ab" across the join, so aaab becomes aab, then ab, then
        // b.
        assertEquals("b", StringUtils.replaceString("aaab", "ab", "b"));
        // Matching here ignores case, and with true only the first l is replaced.
        assertEquals("He_lo", StringUtils.replaceString("Hello", "L", "_", true));
        assertEquals("_lo", StringUtils.replaceString("Hello", "L", "_", false));
        assertEquals("xby", StringUtils.replaceString("xaay", "aa", "b", 0));
        assertEquals("aa.aa", StringUtils.replaceString("a.a", "a", "aa", 0));
        // Starting at index 2 leaves the a at index 1 in place.
        assertEquals("xa.b", StringUtils.replaceString("xa.a", "a", "b", 2));
        assertEquals("bar bar", StringUtils.replaceStringIgnoreCase("Foo foo", "FOO", "bar"));
        // a replacement that holds the searched text is not searched again
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // The preemptive timeout turns a replacement loop that never ends into a test failure,
            // instead of a hung build.
            assertEquals("a\r\nb\r\n", StringUtils.replaceString("a\nb\n", "\n", "\r\n"));
            assertEquals("FOO and FOO", StringUtils.replaceStringIgnoreCase("foo and Foo", "foo", "FOO"));
        });
        // A single quote gets a backslash, and null gives an empty string.
        assertEquals("it\\'s", StringUtils.changeQuote("it's"));
        assertEquals("", StringUtils.changeQuote(null));
        assertEquals("a\"\"b", StringUtils.changeDoubleQuote("a\"b"));
        assertEquals("ab", StringUtils.changeDoubleQuote("ab"));
    }

    @Test
    void arraysAndListsToDelimitedText() {
        // With no other arguments, each element is wrapped in single quotes and joined with
        // commas.
        assertEquals("'a','b'", StringUtils.convertArraytoDelimitedString(new String[] {"a", "b"}).toString());
        assertEquals("a|b", StringUtils.convertArraytoDelimitedString(new String[] {"a", "b"}, "|", false).toString());
        // A null element is written as the text null.
        assertEquals("a,null", StringUtils.convertListtoDelimitedString(Arrays.asList("a", null)).toString());
        assertEquals("'a', 'b'", StringUtils.commaSeparatedListWithQuotes(Arrays.asList("a", "b")));
        assertEquals("", StringUtils.commaSeparatedListWithQuotes(null));
        assertEquals("a,b", StringUtils.arrayToString(new String[] {"a", "b"}));
        assertEquals("", StringUtils.arrayToString(null));
        // A count of 0 gives an empty string.
        assertEquals("ababab", StringUtils.repeatString("ab", 3));
        assertEquals("", StringUtils.repeatString("x", 0));
    }

    @Test
    void htmlLinkAndFloatingDivRemoval() throws Exception {
        // The > inside the quoted href does not end the tag early, so the whole anchor is removed
        // and its text is kept.
        assertEquals("see the docs now",
                StringUtils.removeHTMLLinksFromString("see <a href=\"http://x/?a>b\">the docs</a> now", false));
        // Tags that are not links are left in place.
        assertEquals("<b>bold</b>", StringUtils.removeHTMLLinksFromString("<b>bold</b>", false));
        // single-quoted and unquoted href values
        assertEquals("see the docs, \"now\" or \"then\"",
                StringUtils.removeHTMLLinksFromString("see <a href='x.html'>the docs</a>, \"now\" or \"then\"", false));
        assertEquals("see the docs, \"now\" or \"then\"",
                StringUtils.removeHTMLLinksFromString("see <a href=x.html>the docs</a>, \"now\" or \"then\"", false));
        // With true, img tags are removed as well; with false, they are kept.
        assertEquals("pic", StringUtils.removeHTMLLinksFromString("<img src=\"x.png\">pic", true));
        assertEquals("<img src=\"x.png\">pic", StringUtils.removeHTMLLinksFromString("<img src=\"x.png\">pic", false));

        StringBuffer page = new StringBuffer(
                "<a href=\"javascript:scale()\">x</a><div id=\"fixedtable\">t</div>"
                + "<tr id=\"printerFriendly\"><td>p</td></tr>end");
        // The javascript href is emptied, and both the fixedtable div and the printerFriendly row
        // are removed together with their content.
        assertEquals("<a href=\"\">x</a>end", StringUtils.removeFloatingDivFromHtml(page).toString());
        // When the div stands alone it is kept, so its removal depends on the rest of the page.
        assertEquals("<div id=\"fixedtable\">t</div>",
                StringUtils.removeFloatingDivFromHtml(new StringBuffer("<div id=\"fixedtable\">t</div>")).toString());
    }

    @Test
    void removeHTMLLinksKeepsTextEndingInsideATag() throws Exception {
        // Text that ends inside a tag that is never closed comes back unchanged.
        assertEquals("if a<", StringUtils.removeHTMLLinksFromString("if a<", false));
        assertEquals("x</", StringUtils.removeHTMLLinksFromString("x</", false));
        assertEquals("y< ", StringUtils.removeHTMLLinksFromString("y< ", false));
        assertEquals("z<i", StringUtils.removeHTMLLinksFromString("z<i", true));
    }

    @Test
    void encodingStackTracesAndNormalizing() {
        // & becomes %26 while the space stays as it is, and null gives an empty string.
        assertEquals("a%26b c", StringUtils.encodeURL("a&b c"));
        assertEquals("", StringUtils.encodeURL(null));
        // The trace starts with the exception's own toString line.
        assertTrue(StringUtils.getStackTraceAsString(new IllegalStateException("boom"))
                .startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("", StringUtils.getStackTraceAsString(null));
        // The quote is doubled, the double quote gets a backslash, and the backslash is doubled.
        assertEquals("it''s a\\\"b\\\\c", StringUtils.normalizeString("it's a\"b\\c"));
        assertEquals("C:\\\\dir", StringUtils.normalizeFileName("C:\\dir"));
        String ls = System.getProperty("line.separator");
        // Each nesting level is indented by four spaces, and lines end with the platform
        // separator.
        assertEquals("<a>" + ls + "    <b>x" + ls + "    </b>" + ls + "</a>", StringUtils.formatXml("<a><b>x</b></a>"));
        assertEquals("", StringUtils.formatXml(null));
    }

    @Test
    void dateStrings() throws Exception {
        // The parse and the expected values all use the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        long time = format.parse("01/02/2026 13:42").getTime();
        assertEquals(time, StringUtils.convertDateStringToLong("01/02/2026 13:42", "MM/dd/yyyy HH:mm"));
        // An unparseable or null date string gives 0.
        assertEquals(0, StringUtils.convertDateStringToLong("garbage", "MM/dd/yyyy"));
        assertEquals(0, StringUtils.convertDateStringToLong(null, "MM/dd/yyyy"));
        assertEquals("2026-01-02 13:42", StringUtils.getLongToDateString(time, "yyyy-MM-dd HH:mm"));
        // A short year and one-digit month and day still parse to the same instant as the full
        // form.
        assertEquals(time, StringUtils.getTimeFromFormat("1/2/26 13:42", "MM/dd/yy HH:mm"));
        assertEquals(0, StringUtils.getTimeFromFormat("later", "MM/dd/yy HH:mm"));

        Calendar cal = Calendar.getInstance();
        // 17.5 seconds past the minute, which still rounds down to the start of the same hour.
        cal.setTimeInMillis(time + 17500);
        long top = StringUtils.getTopOfHourTime(cal.getTimeInMillis());
        assertEquals(format.parse("01/02/2026 13:00").getTime(), top);
    }

    @Test
    void findingATimeInALogFile() throws Exception {
        File log = new File(tmp, "app.log");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = format.parse("2026-01-01 00:00:00").getTime();
        try (FileWriter out = new FileWriter(log)) {
            for (int i = 0; i < 60; i++) {
                // The date and time are the second and third space-separated fields of each line,
                // matching the 2 and 3 passed to doBinarySearch.
                out.write("INFO " + format.format(start + i * 60000L) + " entry " + i + "\n");
            }
        }
        try (RandomAccessFile raf = new RandomAccessFile(log, "r")) {
            // A hit leaves the file pointer at the start of the matching line, so readLine returns
            // entry 37.
            assertTrue(StringUtils.doBinarySearch(raf, start + 37 * 60000L, 2, 3, "yyyy-MM-dd HH:mm:ss", null, null));
            assertEquals("INFO 2026-01-01 00:37:00 entry 37", raf.readLine());

            // The length of the first line, newline included, is the offset where the second line
            // starts.
            long lineStart = "INFO 2026-01-01 00:00:00 entry 0\n".length();
            // From inside the second line, the position goes back to that line's start.
            assertEquals(lineStart, StringUtils.goToPreviousLineEnd(raf, lineStart + 10));
            // Inside the first line, there is no earlier line end, so the result is 0.
            assertEquals(0, StringUtils.goToPreviousLineEnd(raf, 5));

            // No line holds ERROR, so the search finds nothing.
            assertFalse(StringUtils.doBinarySearch(raf, start, 2, 3, "yyyy-MM-dd HH:mm:ss", "ERROR", null));
        }
    }

    @Test
    void validationSortingColorsAndCounting() {
        // The input fails if it holds any of the listed characters.
        assertTrue(StringUtils.validateInput("abc", "<>"));
        assertFalse(StringUtils.validateInput("a<b", "<>"));
        assertTrue(StringUtils.validateEMail("john.doe@example.com"));
        assertTrue(StringUtils.validateEMail("a1@mail.example.co.uk"));
        // Uppercase letters are refused, and so is a domain with no dot.
        assertFalse(StringUtils.validateEMail("John@example.com"));
        assertFalse(StringUtils.validateEMail("a@b"));

        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("a", 3);
        map.put("b", 1);
        map.put("c", 2);
        // Keys come out in ascending order of value: b=1, c=2, a=3.
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<Object>(StringUtils.sortByValue(map).keySet()));

        // Each channel is written as two lowercase hex digits: 255 gives ff, 8 gives 08 and 0
        // gives 00.
        assertEquals("#ff0800", StringUtils.covertColorToHex(new Color(255, 8, 0)));
        assertEquals("", StringUtils.covertColorToHex(null));
        // Only the comma inside the parentheses is replaced; the one after the stray ) is kept.
        assertEquals("f(a<<COMMA>>b),c)", StringUtils.convertCommasInParenthesis("f(a,b),c)"));
        assertEquals(2, StringUtils.countOccurrencesOf("a.b.c", '.'));
        // Matches do not overlap: aa is found at 0 and at 2, giving 2 rather than 3.
        assertEquals(2, StringUtils.countOccurrencesOf("aaaa", "aa"));
        assertEquals(0, StringUtils.countOccurrencesOf(null, "x"));
        // The text is lowercased, and spaces and slashes become dots.
        assertEquals("my.os.x.1", StringUtils.getDeviceCode("My OS/X 1"));
        assertNull(StringUtils.getDeviceCode(null));
    }

    @Test
    void versionComparisons() {
        // Missing parts count as zero, so 15.6 equals 15.6.0.
        assertEquals(0, StringUtils.compareVersions("15.6", "15.6.0"));
        assertEquals(-1, StringUtils.compareVersions("15.5.X", "15.6.X"));
        // Parts compare as numbers, not as text, so 10 is greater than 2.
        assertEquals(1, StringUtils.compareVersions("7.10", "7.2.1"));
        // The suffix after the hyphen is ignored.
        assertEquals(0, StringUtils.compareVersions("15.6.0-SNAPSHOT", "15.6.0"));
        // Versions that are equal but contain X throw; so do a null version and an empty third
        // argument.
        assertThrows(IllegalArgumentException.class, () -> StringUtils.compareVersions("15.5.X", "15.5.X"));
        assertThrows(IllegalArgumentException.class, () -> StringUtils.compareVersions(null, "1"));
        assertThrows(IllegalArgumentException.class, () -> StringUtils.compareVersions("1", "1", ""));

        assertFalse(StringUtils.compareVersionsWithOperator("7.2.1", ">", "7.10"));
        assertTrue(StringUtils.compareVersionsWithOperator("7.10", ">=", "7.2.1"));
        assertTrue(StringUtils.compareVersionsWithOperator("7.2", "==", "7.2.0"));
        assertTrue(StringUtils.compareVersionsWithOperator("7.2", "<=", "7.2"));
        assertTrue(StringUtils.compareVersionsWithOperator("7.1", "<", "7.2"));
        // An operator that is not supported throws.
        assertThrows(IllegalArgumentException.class, () -> StringUtils.compareVersionsWithOperator("1.0", "!=", "1.0"));

        assertEquals(-1, StringUtils.compareMinorVersion("15.5.2", "15.6.0"));
        // Patch parts compare as numbers, so 2 is less than 10.
        assertEquals(-1, StringUtils.comparePatchVersion("15.5.2", "15.5.10"));
        // Only the majors count here, so 15 against 15 gives 0 despite the other differences.
        assertEquals(0, StringUtils.compareMajorVersionForBackupProfiler("15.6.X-SNAPSHOT", "15.5.X"));
    }

    @Test
    void storageManagerMajorVersionRules() {
        // with product major 6, a license major of 7 counts as 6
        assertEquals(0, StringUtils.compareMajorVersionForStorageManager("7.0", "6.5"));
        // 8 is still above product major 6 after the adjustment.
        assertEquals(1, StringUtils.compareMajorVersionForStorageManager("8.0", "6.5"));
        // with product 5.4.0 and later, the license major counts one less
        assertEquals(0, StringUtils.compareMajorVersionForStorageManager("6.0", "5.4.0"));
        // 5.3.0 is below 5.4.0, and a license major of 5 is not above 5, so it stays 5.
        assertEquals(0, StringUtils.compareMajorVersionForStorageManager("5.0", "5.3.0"));
        // otherwise a license major above 5 counts one less
        assertEquals(0, StringUtils.compareMajorVersionForStorageManager("15.0", "14.1"));
        // 5 is not above 5 and so is not reduced, and it is less than 14.
        assertEquals(-1, StringUtils.compareMajorVersionForStorageManager("5", "14.1"));
        // A major that is not numeric, or an empty version, throws.
        assertThrows(IllegalArgumentException.class, () -> StringUtils.compareMajorVersionForStorageManager("x", "5"));
        assertThrows(IllegalArgumentException.class, () -> StringUtils.compareMajorVersionForStorageManager("7", ""));
    }
}
