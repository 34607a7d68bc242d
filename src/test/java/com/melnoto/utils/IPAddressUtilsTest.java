/*
 * JUnit tests for converting dotted IPv4 text to a long and back, for validating address strings,
 * and for expanding or checking a range of addresses. The conversion also refuses numbers that end
 * in .0 or .255. The same refusal shapes the expanded list that the range test expects.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * IPAddressUtils and IPAddressRangeAsLong.
 */
class IPAddressUtilsTest {

    @Test
    void textToLongAndBack() {
        assertEquals(167772161L, IPAddressUtils.convertStringIPAddressToLong("10.0.0.1"));
        assertEquals(3232235777L, IPAddressUtils.convertStringIPAddressToLong("192.168.1.1"));
        assertEquals("192.168.1.1", IPAddressUtils.convertLongIPAddressToString(3232235777L));
        // Fewer than four octets is an error here, while validateIP reports the same input with
        // false.
        assertThrows(IllegalArgumentException.class, () -> IPAddressUtils.convertStringIPAddressToLong("10.0.1"));
        // network and broadcast addresses are refused
        assertThrows(IllegalArgumentException.class, () -> IPAddressUtils.convertLongIPAddressToString(167772160L));
        assertThrows(IllegalArgumentException.class, () -> IPAddressUtils.convertLongIPAddressToString(167772415L));
    }

    @Test
    void validateIP() {
        assertTrue(IPAddressUtils.validateIP("192.168.1.1"));
        assertFalse(IPAddressUtils.validateIP("256.1.1.1"));
        // The all-zero address fails, even though each of its octets is in range.
        assertFalse(IPAddressUtils.validateIP("0.0.0.0"));
        assertFalse(IPAddressUtils.validateIP("1.2.3"));
        assertFalse(IPAddressUtils.validateIP(null));
    }

    @Test
    void rangeExpandedAndChecked() {
        assertEquals(Arrays.asList("10.0.0.254", "10.0.1.1", "10.0.1.2"),
                IPAddressUtils.generateIpAddressListFromRange("10.0.0.254", "10.0.1.2"));
        IPAddressRangeAsLong range = new IPAddressRangeAsLong(
                IPAddressUtils.convertStringIPAddressToLong("10.0.0.1"),
                IPAddressUtils.convertStringIPAddressToLong("10.0.0.20"));
        // Both ends of the range count as inside it.
        assertTrue(range.isIPAddressWithinRange("10.0.0.1"));
        assertTrue(range.isIPAddressWithinRange("10.0.0.20"));
        assertFalse(range.isIPAddressWithinRange("10.0.0.21"));
        // Text that is not an address throws rather than returning false.
        assertThrows(IllegalArgumentException.class, () -> range.isIPAddressWithinRange("ten"));
    }
}
