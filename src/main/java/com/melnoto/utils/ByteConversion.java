package com.melnoto.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ByteConversion extends Conversions {

    public static final int BITS_PER_BYTE = 8;

    public static final long BYTES_PER_KB = 1024;
    public static final long BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
    public static final long BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;
    public static final long BYTES_PER_TB = BYTES_PER_GB * BYTES_PER_KB;
    public static final long BYTES_PER_PB = BYTES_PER_TB * BYTES_PER_KB;

    public static final double MB_PER_BYTES = 1.0 / BYTES_PER_MB;
    public static final double MB_PER_KB = 1.0 / (double) BYTES_PER_KB;
    public static final double MB_PER_GB = ((double) BYTES_PER_GB) / ((double) BYTES_PER_MB);
    public static final double MB_PER_TB = ((double) BYTES_PER_TB) / ((double) BYTES_PER_MB);
    public static final double MB_PER_PB = ((double) BYTES_PER_PB) / ((double) BYTES_PER_MB);

    private final String m_KB = "kb";
    private final String m_MB = "mb";
    private final String m_GB = "gb";
    private final String m_TB = "tb";
    private final String m_PB = "pb";

    private Pattern m_NumPattern = Pattern.compile("(\\d+\\.*\\d*)");

    public void addKB(String[] kbs) {
        addMapping(kbs, new Long(BYTES_PER_KB), m_KB);
    }
    public void addMB(String[] mbs) {
        addMapping(mbs, new Long(BYTES_PER_MB), m_MB);
    }
    public void addGB(String[] gbs) {
        addMapping(gbs, new Long(BYTES_PER_GB), m_GB);
    }
    public void addTB(String[] tbs) {
        addMapping(tbs, new Long(BYTES_PER_TB), m_TB);
    }
    public void addPB(String[] pbs) {
        addMapping(pbs, new Long(BYTES_PER_PB), m_PB);
    }

    /**
     * Function to convert a string value based on previous added mappings.
     *
     * @param s - The value to convert-->"5 MB" 
     * @param caseSensitive - Whether or not the mappings are case sensitive
     * @param exactMatch - Whether the mapping must match the whole string or may occur anywhere in it
     * @return converted value or null if no number could be found in the string
     */
    public Double convertToBytes(String s, boolean caseSensitive, boolean exactMatch) {
        Double retVal = null;
        // Check for double or long values-->5 or 5.5
        Matcher m = m_NumPattern.matcher(s);
        if (m.find() && (m.groupCount() == 1)) {
            double d = Double.parseDouble(m.group(1));

            // Get down to bytes
            retVal = new Double(d * getConversionValue_long(s, caseSensitive, exactMatch));
        }

        return retVal;
    }
}
