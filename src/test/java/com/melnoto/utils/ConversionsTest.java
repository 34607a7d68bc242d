/*
 * Checks the text-to-value lookups in Conversions and ByteConversion, number formatting without
 * exponents, clamping of percentages and the valid/invalid pattern pair. Each test builds its own
 * objects. Only numbersWithoutExponents touches global state, the default locale, and it restores
 * that state before returning.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Conversions and ByteConversion, NumberFormatter, Validation and ValidInvalidPattern.
 */
class ConversionsTest {

    @Test
    void sizeTextToBytes() {
        ByteConversion bytes = new ByteConversion();
        bytes.addKB(new String[] {"KB", "K"});
        bytes.addMB(new String[] {"MB"});
        bytes.addGB(new String[] {"GB"});
        // 5 MB gives 5 × 1024 × 1024 bytes and 1.5 gb matches GB in any case. With both boolean
        // flags true the same text gives 0.0, an unknown unit gives 0.0, and a unit with no number
        // gives null.
        assertEquals(5.0 * 1024 * 1024, bytes.convertToBytes("5 MB", false, false));
        assertEquals(1.5 * 1024 * 1024 * 1024, bytes.convertToBytes("1.5 gb", false, false));
        assertEquals(0.0, bytes.convertToBytes("5 MB", true, true));
        assertEquals(0.0, bytes.convertToBytes("5 TB", false, false));
        assertNull(bytes.convertToBytes("MB", false, false));
        // mappings are tried in the order added, so the bytes unit inside "MB" is not taken
        ByteConversion withBytes = new ByteConversion();
        withBytes.addMB(new String[] {"MB"});
        withBytes.addMapping(new String[] {"B"}, Long.valueOf(1), "b");
        assertEquals(5.0 * 1024 * 1024, withBytes.convertToBytes("5 MB", false, false));
        // The text 5 B reaches the bytes mapping, whose factor of 1 leaves the number at 5.
        assertEquals(5.0, withBytes.convertToBytes("5 B", false, false));
    }

    @Test
    void namedLookups() {
        Conversions conversions = new Conversions();
        conversions.addMapping(new String[] {"Yes", "Y"}, "true", "bool");
        conversions.addMapping(new String[] {"Ten"}, Long.valueOf(10), "ten");
        conversions.addMapping(null, "x", "ignored");
        // The two flags change the match: false, true finds y as Y; true, true finds nothing;
        // true, false finds Yes inside the longer text Yes please.
        assertEquals("true", conversions.getConversionValue_String("y", false, true));
        assertNull(conversions.getConversionValue_String("y", true, true));
        assertEquals("true", conversions.getConversionValue_String("Yes please", true, false));
        assertEquals(10, conversions.getConversionValue_long("ten", false, true));
        // The value for yes is the string true rather than a number, so the long lookup gives 0.
        assertEquals(0, conversions.getConversionValue_long("yes", false, true));
    }

    @Test
    void numbersWithoutExponents() {
        // 1.5E7f is printed as 15000000, and 1.23456f is rounded to three decimals, giving 1.235.
        assertEquals("15000000", NumberFormatter.processFloat(1.5E7f));
        assertEquals("1.235", NumberFormatter.processFloat(1.23456f));
        assertEquals("20000000000", NumberFormatter.removeExponent(Double.valueOf(2.0E10)));
        // removeExponent takes any Number, gives an empty string for null, and the Vector overload
        // maps each element in turn, leaving a non-number such as x unchanged.
        assertEquals("5", NumberFormatter.removeExponent(Integer.valueOf(5)));
        assertEquals("", NumberFormatter.removeExponent((Object) null));
        Vector<Object> values = new Vector<Object>(Arrays.asList(Float.valueOf(1.5E7f), null, "x"));
        assertEquals(Arrays.asList("15000000", "", "x"), NumberFormatter.removeExponent(values));
        // Switching to a locale that writes decimals with a comma checks that
        // removeExponentFromFloat still returns 1.5; the finally block puts the old default back
        // so later tests see it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5f, NumberFormatter.removeExponentFromFloat(1.5f));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void percentClampedToZeroToHundred() {
        // Each boxed type is clamped into 0 to 100 and returned in the same type: -5 becomes 0,
        // 150 becomes 100 and 100.5f becomes 100.0f, while NaN stays NaN and null gives null.
        assertEquals(Integer.valueOf(0), Validation.validatePercentBoundry(Integer.valueOf(-5)));
        assertEquals(Integer.valueOf(100), Validation.validatePercentBoundry(Integer.valueOf(150)));
        assertEquals(Integer.valueOf(42), Validation.validatePercentBoundry(Integer.valueOf(42)));
        assertEquals(Float.valueOf(100.0f), Validation.validatePercentBoundry(Float.valueOf(100.5f)));
        assertEquals(Float.valueOf(42.5f), Validation.validatePercentBoundry(Float.valueOf(42.5f)));
        assertEquals(Long.valueOf(0), Validation.validatePercentBoundry(Long.valueOf(-1)));
        assertTrue(Validation.validatePercentBoundry(Double.valueOf(Double.NaN)).isNaN());
        assertNull(Validation.validatePercentBoundry((Short) null));
    }

    @Test
    void validAndInvalidPatterns() {
        // createPattern removes the spaces from its text, so \d + compiles as \d+; null text gives
        // a null pattern.
        Pattern digits = ValidInvalidPattern.createPattern("\\d +");
        Pattern x = ValidInvalidPattern.createPattern("x\t");
        assertEquals("\\d+", digits.pattern());
        // a12 passes because it holds a digit and no x, and x12 fails on the invalid pattern. With
        // only the valid pattern, text with no digit fails, and with no valid pattern the text is
        // accepted. Null text gives whatever the last argument says.
        assertTrue(ValidInvalidPattern.isValid(digits, x, "a12", false));
        assertFalse(ValidInvalidPattern.isValid(digits, x, "x12", false));
        assertFalse(ValidInvalidPattern.isValid(digits, null, "abc", false));
        assertTrue(ValidInvalidPattern.isValid(null, x, "abc", false));
        assertTrue(ValidInvalidPattern.isValid(null, null, "abc", false));
        assertTrue(ValidInvalidPattern.isValid(digits, x, null, true));
        assertFalse(ValidInvalidPattern.isValid(digits, x, null, false));
        assertNull(ValidInvalidPattern.createPattern(null));
    }
}
