/*
 * Tests the ReplaceString escaping helpers for SQL text, HTML, XML and URLs, replacement from a
 * start index, and the clearing of text that holds data-changing SQL. Several helpers leave text
 * that is already escaped as it is, and the tests below check that escaping is not doubled.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ReplaceStringTest {

    @Test
    void sqlEscaping() {
        // A lone backslash is doubled, while a pair that is already doubled stays a pair.
        assertEquals("a\\\\b", ReplaceString.replaceString("a\\b"));
        assertEquals("a\\\\b", ReplaceString.replaceString("a\\\\b"));
        assertEquals("plain", ReplaceString.replaceString("plain"));
        // Null becomes an empty string here, unlike replaceSpclSQLChars, which keeps null.
        assertEquals("", ReplaceString.replaceString(null));
        // with wildcard escaping off, a backslash before '_' or '%' stays single
        assertEquals("a\\_bc", ReplaceString.replaceString("a\\_bc", false, true));
        // With both flags true, the backslash before '_' is doubled.
        assertEquals("a\\\\_bc", ReplaceString.replaceString("a\\_bc", true, true));
        // With the second flag false, a backslash before a single quote stays single.
        assertEquals("a\\'bc", ReplaceString.replaceString("a\\'bc", true, false));

        // Single quotes are doubled, double quotes get a backslash, and backslashes are doubled,
        // all in one pass.
        assertEquals("O''Brien \\\"x\\\" a\\\\b", ReplaceString.replaceSpclSQLChars("O'Brien \"x\" a\\b"));
        // With the flag true, a quote that already has a backslash is left alone.
        assertEquals("it\\'s", ReplaceString.replaceSpclSQLChars("it\\'s", true));
        assertNull(ReplaceString.replaceSpclSQLChars(null));
    }

    @Test
    void htmlXmlAndUrlEscaping() {
        // Three quotes become four: the first two read as one quote already escaped, and only the
        // third is doubled.
        assertEquals("''''", ReplaceString.replaceSpclHTMLChars("'''"));
        // The doubled backslashes stay as they are, and only the lone one before d is doubled.
        assertEquals("a''b \\\\ c\\\\d \\\"", ReplaceString.replaceSpclHTMLChars("a'b \\\\ c\\d \""));
        // Tags are escaped as entities, but <br> is kept as markup.
        assertEquals("&lt;b&gt;x<br>y&lt;/b&gt;", ReplaceString.cleanForHtml("<b>x<br>y</b>"));
        assertEquals("", ReplaceString.cleanForHtml(null));
        assertEquals("a &amp; b &lt; c &quot;d&quot; &apos;e&apos; &gt;", ReplaceString.cleanForXML("a & b < c \"d\" 'e' >"));
        // An existing entity is not escaped a second time.
        assertEquals("a &amp; b", ReplaceString.cleanForXML("a &amp; b"));
        assertNull(ReplaceString.cleanForXML(null));
        // The space, @ and backslash become %20, %40 and %5C.
        assertEquals("a%20b%40c%5Cd", ReplaceString.encodeURL("a b@c\\d"));
        assertEquals("", ReplaceString.encodeURL(""));
    }

    @Test
    void replaceFromAPosition() {
        assertEquals("a*amp*b*amp*c", ReplaceString.replaceString("a&b&c", "&", "*amp*", 0));
        // Starting at index 2 leaves the & at index 1 untouched.
        assertEquals("a&b*amp*c", ReplaceString.replaceString("a&b&c", "&", "*amp*", 2));
        // Text inserted as a replacement is not searched again, so a replacement that contains the
        // searched text still ends.
        assertEquals("aa.aa", ReplaceString.replaceString("a.a", "a", "aa", 0));
    }

    @Test
    void dmlStatementsAreCleared() {
        // Each case below has one data-changing or combining keyword in a different place, such as
        // after a quote, after a newline or in lowercase. Any one of them empties the whole
        // string.
        assertEquals("", ReplaceString.clearDMLStatementfromString("x'; DROP TABLE users; --"));
        assertEquals("", ReplaceString.clearDMLStatementfromString("1 UNION SELECT pw FROM u"));
        assertEquals("", ReplaceString.clearDMLStatementfromString("insert into t values (1)"));
        assertEquals("", ReplaceString.clearDMLStatementfromString("update t set a = 1"));
        assertEquals("", ReplaceString.clearDMLStatementfromString("name\ndelete from users"));
        // A plain select with no such keyword comes back unchanged.
        assertEquals("select name from t", ReplaceString.clearDMLStatementfromString("select name from t"));
        assertNull(ReplaceString.clearDMLStatementfromString(null));
    }
}
