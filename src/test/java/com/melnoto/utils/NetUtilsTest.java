/*
 * Checks the local interface addresses and hardware addresses reported by NetUtils against what
 * java.net.NetworkInterface lists, and pings the loopback address. The results depend on the
 * machine running the tests.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test in the class fails if it runs past 30 seconds, so a ping that hangs cannot stall the
 * build.
 */
@Timeout(30)
class NetUtilsTest {

    @Test
    void listThisMachinesAddresses() throws Exception {
        List<?> ips = NetUtils.getIPAddresses();
        // Loopback must be left out of the reported addresses.
        assertFalse(ips.contains("127.0.0.1"));
        for (Object ip : ips) {
            // Every reported address has to resolve to an interface of this machine.
            assertTrue(NetworkInterface.getByInetAddress(InetAddress.getByName((String) ip)) != null, ip.toString());
        }

        List<String> expected = new ArrayList<String>();
        // The expected list keeps the enumeration order and skips interfaces without a hardware
        // address. Each address is written as uppercase two-digit hex bytes joined by hyphens,
        // such as 00-1A-2B-3C-4D-5E.
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = nic.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
                }
                expected.add(sb.toString());
            }
        }
        // List equality means both the order and the format have to match.
        assertEquals(expected, NetUtils.getMACAddresses());
    }

    @Test
    void pingTheLoopbackAddress() throws Exception {
        assertTrue(NetUtils.pingHost("127.0.0.1"));
    }
}
