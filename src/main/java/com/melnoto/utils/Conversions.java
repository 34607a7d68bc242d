/*
 * Keeps named conversion values, each with a list of strings that identify it in text, and finds
 * the value whose strings occur in a given input. addMapping registers a name, its strings and its
 * value. convertValue walks the names in the order first added and returns the value of the first
 * string that matches under the chosen case and exactness rules. The typed getters cast that value
 * and turn a missing or mistyped result into 0 or null.
 */
package com.melnoto.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Conversions {

    // Insertion order, so mappings are tried in the order they were added.
    private Map m_Mappings = new LinkedHashMap();
    /**
     * Name to value; only addMapping writes it, together with m_Mappings, so every listed name has
     * a non-null value.
     */
    private Map m_Values = new HashMap();
    private Logger m_Logger = Logger.getLogger("profiler");

    /**
     * Re-adding an existing name replaces its strings and value but keeps the name's original
     * position in the lookup order, since LinkedHashMap keeps order on re-insertion.
     */
    public final void addMapping(String[] mapping, Object val, String name) {
        if((mapping == null) ||
           (val == null) ||
           (name == null))
        {
            String error = "Null params not valid for Conversions";
            // The Exception is created only so the log carries a stack trace; nothing is thrown
            // and nothing is stored.
            Exception e = new Exception(error);
            m_Logger.error(error, e);
        }
        else {
            m_Logger.debug(
                "Added mapping (size: " +
                mapping.length +
                ") array w/ value (" +
                val +
                ") as name-->" +
                name
            );
            m_Values.put(name, val);
            m_Mappings.put(name, mapping);
        }
    }

    /**
     * @param s - The value to convert-->"5 MB"
     * @param caseSensitive
     * @param exactMatch
     * @return converted value or 0 if conversion could not be found
     */
    public final long getConversionValue_long(String s, boolean caseSensitive, boolean exactMatch) {
        long retVal = 0;

        Object v = convertValue(s, caseSensitive, exactMatch);

        try {
            // A failed lookup gives null, and unboxing it throws NullPointerException; a value
            // that is not a Long throws ClassCastException. Both are caught below, so the caller
            // gets 0.
            retVal = ((Long) v).longValue();
            m_Logger.debug("Conversion string found for " + s + " to be-->" + retVal);
        }
        catch (Exception e) {
            m_Logger.error("Could not convert value (" + v + ") to long-->" + e, e);
        }

        return retVal;
    }

    /**
     * @param s - The value to convert-->"5 MB"
     * @param caseSensitive
     * @param exactMatch
     * @return converted value or null if conversion could not be found
     */
    public final String getConversionValue_String(String s, boolean caseSensitive, boolean exactMatch) {
        String retVal = null;

        Object val = convertValue(s, caseSensitive, exactMatch);

        try {
            // Casting null succeeds, so a failed lookup returns null without reaching the catch;
            // only a value that is not a String does.
            retVal = (String) val;
            m_Logger.debug("Conversion string found for " + s + " to be-->" + retVal);
        }
        catch (Exception e) {
            m_Logger.error("Could not convert value (" + val + ") to long-->" + e, e);
        }

        return retVal;
    }

    /**
     * @param s - The value to convert-->"5 MB"
     * @param caseSensitive
     * @param exactMatch
     * @return converted value or null if conversion could not be found
     */
    private Object convertValue(String s, boolean caseSensitive, boolean exactMatch) {
        Object retVal = null;

        /*
         * Stops at the first mapping, in the order added, whose strings match the value
         */
        for (Iterator it = m_Mappings.keySet().iterator();
             it.hasNext() && (retVal == null);
            )
        {
            // The outer loop stops as soon as retVal is set, and since values are never null, any
            // match ends the search. With substring matching, if a mapping with string "B" was
            // added before one with "MB", then "5 MB" resolves to the earlier value.
            String name = (String) it.next();
            String[] factor = (String[]) m_Mappings.get(name);

            m_Logger.debug(
                "Looking for conversion value (" +
                s +
                ") in map (size: " +
                factor.length +
                ") named-->" +
                name
            );

            for (int x = 0;
                 (factor != null) &&
                 (x < factor.length) &&
                 (retVal == null);
                 x++
                )
            {
                m_Logger.debug("   conversion[" + x + "]-->" + factor[x]);

                // s must be non-null once any mapping exists. The exact modes compare the whole
                // string; the other modes accept the string anywhere in s, so "5 MB" contains
                // "MB".
                if (caseSensitive && exactMatch) {
                    if (s.equals(factor[x])) {
                        retVal = m_Values.get(name);
                        m_Logger.debug("Conversion string found for case-sensitive, exact match lookup-->" + factor[x]);
                    }
                }
                else if (caseSensitive && !exactMatch) {
                    if (s.indexOf(factor[x]) >= 0) {
                        retVal = m_Values.get(name);
                        m_Logger.debug("Conversion string found for case-sensitive, string at beginning lookup-->" + factor[x]);
                    }
                }
                else if (!caseSensitive && exactMatch) {
                    if (s.equalsIgnoreCase(factor[x])) {
                        retVal = m_Values.get(name);
                        m_Logger.debug("Conversion string found for non-case-sensitive, exact match lookup-->" + factor[x]);
                    }
                }
                else {
                    // Both sides are lowercased, so "5 Mb" matches a string "MB" here.
                    if (s.toLowerCase().indexOf(factor[x].toLowerCase()) >= 0) {
                        retVal = m_Values.get(name);
                        m_Logger.debug("Conversion string found for non-case-sensitive, string at beginning lookup-->" + factor[x]);
                    }
                }
            }
        }

        // Also reached when no mappings were added; the error is logged, and the caller only sees
        // null.
        if (retVal == null) {
            m_Logger.error("No factor found in string-->" + s);
        }

        return retVal;
    }
}
