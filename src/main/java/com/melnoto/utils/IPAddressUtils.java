package com.melnoto.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility class for IP Addresses.
 */
public class IPAddressUtils {
    private static final Logger LOG = Logger.getLogger("profiler");
    /**
     * These are the weights of the first and second octet: 16777216 and 65536.
     */
    private static final long n256to3 = 256L * 256L * 256L;
    private static final long n256to2 = 256L * 256L;

    /**
     * Converts an IP address represented as a string into a long value.
     *
     * @param ipAddressStr The IP address represented as a string.
     *
     * @return The IP address represented as a long value
     *
     * @throws IllegalArgumentException Thrown if the value of ipAddressStr
     * doesn't have an IP address format (nnn.nnn.nnn.nnn)
     */
    public static long convertStringIPAddressToLong(final String ipAddressStr) {
        long retIPAddressAsLong = 0;
        try {
            final StringTokenizer st = new StringTokenizer(ipAddressStr, ".");
            retIPAddressAsLong = Integer.parseInt(st.nextToken()) * n256to3;
            retIPAddressAsLong += Integer.parseInt(st.nextToken()) * n256to2;
            retIPAddressAsLong += Integer.parseInt(st.nextToken()) * 256;
            retIPAddressAsLong += Integer.parseInt(st.nextToken());
        }catch(Exception e) {
            throw new IllegalArgumentException("Bad IP Address: " + ipAddressStr);
        }

        return retIPAddressAsLong;
    }

    /**
     * Converts an IP address represented by a long value into a string in the form
     * 'nnn.nnn.nnn.nnn'.
     *
     * @param ipAddressLong the IP address as a long value.
     *
     * @return The IP address as a string.
     *
     * @throws IllegalArgumentException Thrown in the following cases:
     * <ul>
     * <li>The value of ipAddressLong has the broadcast address format (nnn.nnn.nnn.255)
     * <li>The value of ipAddressLong has the network address format (nnn.nnn.nnn.0)
     * </ul>
     */
    public static String convertLongIPAddressToString(final long ipAddressLong)
            throws IllegalArgumentException {
        // This reverses the conversion, so 167772161 gives 10, 0, 0, 1. A last octet of 0 or 255
        // is rejected without a message.
        int n1 = (int) (ipAddressLong / n256to3);
        long tmp = ipAddressLong - (long) n1 * n256to3;
        int n2 = (int) (tmp / n256to2);
        tmp -= n2 * n256to2;
        int n3 = (int) (tmp / 256);
        tmp -= n3 * 256;

        if(tmp == 0 || tmp == 255) {

            throw new IllegalArgumentException();
        }

        String retIPAddressStr = n1 + "." + n2 + "." + n3 + "." + tmp;
        return retIPAddressStr;
    }

    /**
     * This method validates a String representation of an IP address
     * @param IPAddress
     * @return True or false indicating if passed String is a valid IP Address
     */
    public static boolean validateIP(String IPAddress) {
        // Create the pattern to validate our IP address
        try {
            // The pattern only fixes the shape of four groups of 1 to 3 digits; value limits are
            // checked below.
            Pattern p =
                    Pattern.compile("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$");
            //Run the address through the matcher
            Matcher m = p.matcher(IPAddress);
            if (!m.matches()) {
                return false;
            }
            //Validate the subnets (i.e. X <= 255)
            String[] myArray = IPAddress.split("\\.");
            int[] integer = new int[myArray.length];
            for (int i = 0; i < myArray.length; i++) {
                integer[i] = Integer.parseInt(myArray[i]);
            }
            if (integer[0] > 255 || integer[1] > 255 || integer[2] > 255
                    || integer[3] > 255) {
                return false;
            }
            /*
             * The address 0.0.0.0 is invalid.
             */
            if (integer[0] == 0 && integer[1] == 0 && integer[2] == 0
                    && integer[3] == 0) {
                return false;
            }
            //Looks like everything is ok.... lets exit.
            return true;
        } catch (Exception e) {
            // Any exception, including a null argument, is logged and reported as false.
            LOG.error(e.getMessage(), e);
            return false;
        }
    }

    public static List generateIpAddressListFromRange(String rangeBegin, String rangeEnd){

        List retIpAddressList = new ArrayList();

            // Convert the start address to long.
            long startIPAddressAsLong = convertStringIPAddressToLong(rangeBegin);

            // Convert the end address to long.
            long endIPAddressAsLong = convertStringIPAddressToLong(rangeEnd);

            // Generate the list of IP addresses.
            long ipIndex = 0;
            String tmpIPAddress = null;
            for(ipIndex=startIPAddressAsLong; ipIndex<=endIPAddressAsLong; ipIndex++) {
                try {
                    //Check for valid IP addresses, and skip if not
                    tmpIPAddress = convertLongIPAddressToString(ipIndex);
                    //Add to list
                    retIpAddressList.add(tmpIPAddress);
                    LOG.debug("IP Address -> " + tmpIPAddress);
                 } catch (IllegalArgumentException iae) {
                    // Just fail silently here.
                }
            }

         return retIpAddressList;
    }
}
