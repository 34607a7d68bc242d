package com.melnoto.utils;

/**
 * Helper methods for converting between hex strings and byte arrays.
 */
public class ByteUtils {

    /**
     * Converts a hex string to a byte array
     * 
     * @param asciiArray The hex string to convert
     * @return the decoded byte array
     * @exception NumberFormatException If the string contains an odd number of characters or a
     *            character that is not a hex digit
     */
    public static byte[] createByteArray(String asciiArray) throws NumberFormatException {
        int asciiLen = asciiArray.length();

        if (asciiLen % 2 == 1)
            throw new NumberFormatException("odd number of characters");

        int arrayLen = asciiLen / 2;
        byte[] byteArray = new byte[arrayLen];
        int strLoc = 0;

        for (int i = 0; i < arrayLen; i++) {
            byte byte1 = (byte) Character.digit(asciiArray.charAt(strLoc++), 16);
            byte byte2 = (byte) Character.digit(asciiArray.charAt(strLoc++), 16);
            if (byte1 < 0 || byte2 < 0)
                throw new NumberFormatException("not a hex digit");

            byteArray[i] = (byte) ((byte1 << 4) + byte2);
        }
        return byteArray;
    }

    /**
     * Converts a raw byte array to a printable hex string
     * 
     * @param array The array of byte data to convert
     * @return a formatted hex string
     */
    public static String createHexString(byte[] array) {
        int len = array.length;
        StringBuffer sb = new StringBuffer(len * 2);

        for (int i = 0; i < len; i++) {
            byte b = array[i];

            int upper = (b & 0x000000FF) >> 4;
            int lower = (b & 0x0000000F);

            sb.append(convertChar(upper));
            sb.append(convertChar(lower));
        }

        return sb.toString();
    }

    /**
     * Performs a simple radix-16 conversion and returns which ASCII character should be put at that point in the result string.
     * 
     * @param hexDigit An integer value between 0 and 15
     * @return an uppercase hexadecimal character
     */
    public static char convertChar(int hexDigit) {
        if (hexDigit > 9)
            return (char) ((hexDigit - 10) + 65);
        else
            return (char) (hexDigit + 48);
    }
}
