package com.melnoto.utils;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class that acts as a library of text/string-oriented utility methods.
 * 
 */
public class StringUtils {

    /**
     * Logs under the name "profiler", so its level comes from that logger's configuration.
     */
    private static final Logger LOG = Logger.getLogger("profiler");

    /**
     * Convenience method to truncate Strings to a specified number of characters.
     *
     * @param string The String to truncate.
     * @param num    The Integer number of characters to allow, after which the
     *               String will be truncated.
     *
     * @return A String value with a maximum length of num and having a '...'
     * value appended to it iff the String is /truncated/.
     */
    public static String trimString(String string, int num) {
        if ((string == null) || (string.equals(""))) {
            return "";
        } else {
            // The "..." is added after num characters, so the result can be num + 3 long:
            // ("abcdef", 3) gives "abc...".
            if (string.length() > num) {
                return string.substring(0, num) + "...";
            } else {
                return string;
            }
        }
    } // End trimString()

    /**
     * Returns true if the first character of the passed in string is a
     * digit as determined by Character.isDigit(). If inString starts
     * with a few spaces, they are stripped out first.
     *
     * @param inString The input String to check the first character.
     *
     * @return True, if if the first character of the passed in string is a
     * digit, else return false.
     */
    public static boolean isFirstCharADigit(String inString) {
        if (inString == null) {
            return false;
        }
        String test = inString.trim();
        if (test.length() == 0) {
            return false;
        } else {
            // Character.isDigit accepts any Unicode digit, not just 0-9.
            return Character.isDigit(test.charAt(0));
        }
    } // End isFirstCharADigit()

    /**
     * Determines whether the specified input String value parses as an
     * Integer or not.
     *
     * @param inString The String value to determine whether it parses as an
     *                 Integer.
     *
     * @return True, if the specified input String value parses as an
     * Integer, else false.
     */
    public static boolean isInteger(String inString) {
        if ((inString == null) || (inString.length() == 0)) {
            return false;
        }
        try {
            // A leading '+' or '-' is accepted, but spaces are not, and values outside int range
            // such as "2147483648" fail.
            Integer.parseInt(inString);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    } // End isInteger()

    /**
     * Returns the "nth" (numbered by fieldNum) field from the
     * specified input line String. The fields on the line are
     * separated by the specified delim character. If delim is null,
     * then the default whitespace delimiter is used ('\t\n\r\f'). If
     * fieldNum is bigger than the number of fields on the line, "NA"
     * is returned. Fields counting starts from 1.  Care should be
     * taken by the caller to ensure fieldNum and fileName are
     * correct values.
     *
     * @param line A String read from a file.
     * @param fieldNum The Integer field number of the String to match.
     * @param delim The String delimeter to use.
     *
     * @return The "nth" (by fieldNum) field.
     */
    public static String getFieldFromString(String line, int fieldNum, String delim) {

        StringTokenizer st;
        String retField = "NA";

        if (delim == null) {
            // Without delim, splits on space, tab, newline, carriage return and form feed.
            st = new StringTokenizer(line);
        } else {
            st = new StringTokenizer(line, delim);
        }

        // Adjacent delimiters count as one, so in "a,,b" field 2 is "b". A fieldNum of 0 or below
        // also returns "NA".
        if (st.countTokens() >= fieldNum) {
            // Get all the tokens in the string only up to the desired index, then return
            // that token.
            for (int i=1; i<(fieldNum+1); i++) {
                retField = st.nextToken();
                if (i == fieldNum) {
                    return retField;
                }
            } // End for()
            // This return shouldn't be reached
            return retField;
        } else {
            return retField;
        }
    } // End getFieldFromString()

    /**
     * Returns an array of fields from the inputed string where
     * fieldNum is the number of fields expected. If fieldNum = -1,
     * then returns all the tokens in the linein a String[]
     * array. Fields counting starts from 1.
     *
     * @param line     The String to split into fields.
     * @param fieldNum The number of fields to extract
     * @param delim    The where to split the fields.
     *
     * @return A number of fields from the inputed string where
     * fieldNum is the number of fields expected.
     */
    public static String[] getFieldSetFromString(String line, int fieldNum, String delim) {

        StringTokenizer st;
        // Returned unfilled when a delimiter is given but the line is null.
        String[] retField = new String[1];

        if (delim == null) {
            st = new StringTokenizer(line);
        } else {
            if (line == null) {
                return retField;
            } else {
                st = new StringTokenizer(line, delim);
            }
        }

        // A fixed count always gives fieldNum slots. If the line has fewer fields, every slot
        // stays null.
        if (fieldNum != -1) {
            retField = new String[fieldNum];
            if (!stringHasCountFields(line, fieldNum, delim)) {
                return retField;
            }
        } else {
            // This is the case where we want all the tokens, so we need
            // to create as many empty Strings as there are tokens.
            retField = new String[st.countTokens()];
        }

        int index = 0;
        // With fieldNum -1, index never equals it, so every token is read.
        while (st.hasMoreTokens()) {
            retField[index] = st.nextToken();
            index += 1;
            // Stop once the desired number of tokens has been read.
            if (index == fieldNum) {
                break;
            }
        } // End while()

        return retField;
    } // End getFieldSetFromString()

    /**
     * Returns the number of tokens in String line according to the specified
     * delimeter. If the delim parameter is null, then the default delimiters
     * are used. If the input line String is null, 0 is returned.
     *
     * @param line  The String value to calculate the number of tokens for
     * @param delim The delimiter(s) of the tokens in line.
     *
     * @return The number of tokens in String line according to the specified
     * delimeter.
     */
    public static int getNumberOfTokens(String line, String delim) {

        StringTokenizer st;
        if (line == null) {
            return 0;
        }

        if (delim == null) {
            st = new StringTokenizer(line);
        } else {
            st = new StringTokenizer(line, delim);
        }

        int numTokens = st.countTokens();
        return numTokens;
    } // End getNumberOfTokens()

    /**
     * Returns true if the input String has at least count number of
     * fields.  The fields are separated by the delimeter specified by
     * delim.  If delim is null, then a default whitespace delimiter
     * is used. The return value is decided by:
     * (number_of_fields >= count). Note that fields counting starts
     * from 1.
     *
     * @param line  The String to check the number of fields in.
     * @param count The Integer count of expected fields.
     * @param delim The delimiter(s) to use to separate the line into fields.
     *
     * @return True, if the input String has at least count number of
     * fields
     */
    public static boolean stringHasCountFields(String line, int count, String delim) {
        StringTokenizer st;

        if (delim == null) {
            st = new StringTokenizer(line);
        } else {
            st = new StringTokenizer(line, delim);
        }

        // A count of 0 or below is always true.
        if (st.countTokens() >= count) {
            return true;
        } else {
            return false;
        }
    } // End stringHasCountFields()

    /**
     * Returns the next line of text from the specified LineNumberReader. If
     * toStayHere is true, then the LineNumberReader is reset to its original
     * position.
     *
     * @param lineReader The LineNumberReader reading the text.
     * @param toStayHere If true, the reader is reset to its original position.
     *
     * @return The next line of text from specified LineNumberReader.
     */
    public static String getNextLine(LineNumberReader lineReader, boolean toStayHere) {
        String nextLine = null;
        if (toStayHere) {
          try {
              // The mark allows 100 characters of reading. A longer line can invalidate it; reset
              // then fails, the error is logged and the reader stays after the line.
              lineReader.mark(100);
          } catch (IOException ie) {
              LOG.error(ie.getMessage());
          }
        }

        try {
            // A null result means end of stream or a failed read; the caller cannot tell which.
            nextLine = lineReader.readLine();
        } catch (Exception e) {
            LOG.error("Exception in read: " + e.getMessage());
        }

        if (toStayHere) {
          try {
             lineReader.reset();
          } catch (Exception ex) {
            LOG.error(ex.getMessage());
          }
        }
        return nextLine;
    } // End getNextLine()

    /**
     * Returns a String which is the nth line number from the the
     * specified (opened) LineNumberReader. If toStayHere is true then the
     * original file position in the LineNumberReader is restored.
     *
     * @param lineReader A LineNumberReader (pointing to an open file).
     * @param lineNumber The-nth line-number to return.
     * @param toStayHere To preserve original position in the LineNumberReader
     *
     * @return A String which is the nth line number from the the
     * specified (opened) LineNumberReader.
     */
    public static String getNthLine(LineNumberReader lineReader, int lineNumber, boolean toStayHere) {

        String nextLine = null;

        if (toStayHere) {
          try {
              // The same 100-character mark limit applies, and every skipped line counts against
              // it.
              lineReader.mark(100);
          } catch (IOException ie) {
              LOG.error(ie.getMessage());
          }
        }

        try {
            // lineNumber counts from 0 at the current position: 0 returns the next line, 2 skips
            // two lines first. If there are too few lines, the result is null.
            int lineNum = 0;
            while ((nextLine = lineReader.readLine()) != null) {
                if (lineNum >= lineNumber) {
                    break;
                }
                lineNum++;
            } // End while()
        } catch (Exception e) {
            LOG.error(e.getMessage());
        }

        if (toStayHere) {
          try {
              lineReader.reset();
          } catch (Exception ex) {
            LOG.error(ex.getMessage());
          }
        }
        return nextLine;
    } // End getNthLine()

    /**
     * Returns true if the String str is of the type specified by the
     * type parameter.
     *
     * @param str  The target String.
     * @param type Description of the parameter's type parameter.
     *
     * @return True, if the String str is of the type specified by the
     * type parameter.
     */
    public static boolean isStringOfType(String str, String type) {
        // Only "TIMESTRING", in any case, is recognised; every other type returns false.
        if (type.equalsIgnoreCase("TIMESTRING")) {
            // Looks like a timeString
            if (Character.isDigit(str.charAt(0)) && (str.indexOf(":") != -1)) {
                int index = str.indexOf(":");
                if (Character.isDigit(str.charAt(index+1)) && (str.indexOf(":", index+1) != -1)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    } // End isStringOfType()

    /**
     * Returns the string in inString between the left and the right strings.
     * If leftString is null or not found, then everything from the start is returned
     * until right string. If rightString is null or not found, then what's on the right
     * until the end of inString is returned.
     *
     * @param inString    The string we are casing for.
     * @param leftString  The left string.
     * @param rightString The right string.
     *
     * @return The trimmed String between the two strings, or null if neither
     * is found or they overlap.
     */
    public static String getStringBetweenStrings(String inString, String leftString, String rightString) {
        if (inString == null) {
            return null;
        }

        // -1 stands both for "not given" and "not found"; the branches below treat the two alike.
        int leftStringIndex = -1;
        int leftStringLength = 0;

        if (leftString != null) {
            leftStringIndex = inString.indexOf(leftString);
            leftStringLength = leftString.length();
        }

        int rightStringIndex = -1;
        if (rightString != null) {
            if ((leftString != null) && (leftStringIndex != -1)) {
                rightStringIndex = inString.indexOf(rightString, (leftStringIndex + leftStringLength));
            } else {
                rightStringIndex = inString.indexOf(rightString);
            }
        }

        // With neither marker present the result is null, not the whole string.
        if ((leftStringIndex == -1) && (rightStringIndex == -1)) {
            return null;
        } else if (rightStringIndex == -1) {
            // There is no right string, so get everything after the left string
            return inString.substring(leftStringIndex + leftStringLength).trim();
        } else if (leftStringIndex == -1) {
            return inString.substring(0, rightStringIndex).trim();
        } else if ((leftStringIndex + leftStringLength) < rightStringIndex) {
            // For example, "key=[ v ]" with "[" and "]" gives "v".
            return inString.substring(leftStringIndex + leftStringLength, rightStringIndex).trim();
        } else {
            return null;
        }
    } // End getStringBetweenStrings()

    /**
     * Returns a String with the String thisString stripped from inString.
     * This "strips" off thisString from inString. thisString is /removed/
     * from inString. If inString is equal to thisString, then an empty String
     * is returned.
     *
     * @param inString   The String we're looking in.
     * @param thisString The String to find in inString.
     *
     * @return A String with the String thisString stripped from inString.
     */
    public static String removeFromString(String inString, String thisString) {
        int pos = -1;
        if ((pos = inString.indexOf(thisString)) == -1) {
            return inString;
        }

        if (inString.equalsIgnoreCase(thisString)) {
            return "";
        }

        int inStringLength = inString.length();
        int thisStringLength = thisString.length();
        String retString;

        // When the match ends the string, the tail is empty and only the prefix is kept.
        if ((pos + thisStringLength) < inStringLength) {
            retString = inString.substring(0, pos) + inString.substring(pos + thisStringLength);
        } else {
            retString = inString.substring(0, pos);
        }
        // Call recursively, in case there are multiple occurrences of thisString in inString.
        if (retString.indexOf(thisString) > -1) {
            // Removing can join pieces into a new match: removing "ab" from "aabb" leaves "ab",
            // which this call then removes, giving "".
            retString = removeFromString(retString, thisString);
        }
        return retString;
    } // End removeFromString()


    /**
     * Removes leading zero from a string If a zero exists as a leading
     * character
     *
     * @param inString The String to strip.
     *
     * @return The String without its leading zero.
     */
    public static String stripLeadingZero(String inString) {
        String returnString = inString;
        // At most one zero is removed, and never from a one-character string: "007" gives "07",
        // and "0" stays "0".
        if ((inString != null) && (inString.length() > 1) && (inString.charAt(0) == '0')) {
            returnString = inString.substring(1);
        }
        return returnString;
    }


    /**
     * Returns int value from String value.
     * Check if String value is int.
     *
     * @param value The String to parse.
     *
     * @return The parsed int, or 0 if the value is not an integer.
     */
    public static int parseInt(String value) {
        // 0 is returned both for "0" and for anything that is not an int.
        int retVal = 0;
        if (isInteger(value)) {
            retVal = Integer.parseInt(value);
        }
        return retVal;
    }


    /**
     * Change ' to \'.
     *
     * @param str The String to escape.
     *
     * @return The escaped String, or "" if str is null.
     */
    public static String changeQuote(String str) {

        if (str == null) {
            return "";
        }

        int len = str.length();
        StringBuffer sb2 = new StringBuffer();
        for (int k = 0; k<len; k++) {
            char c = str.charAt(k);
            // For example, it's becomes it\'s.
            if (c == '\'') {
                sb2.append("\\\'");
            } else {
                sb2.append(c);
            }
        }
        return sb2.toString();
    }

    /**
     * Escape double quotes in a String.
     *
     * @param original - original string.
     *
     * @return escaped double quote String for original String.
     */
    public static String changeDoubleQuote(String original) {

        if ((original == null) || original.equals("")) {
            return "";
        }
        // Check if argument contains a double quote. If not, return original argument as it is.
        if ( original.indexOf('"') == -1 ) {
            return original;
        }

        int len = original.length();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char c = original.charAt(i);
            // Each double quote is doubled: a"b becomes a""b.
            if (c == '"') {
                sb.append("\"\"");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    } // End changeDoubleQuote()

    /**
     * Replaces every occurrence of toFind in string, ignoring case.
     *
     * @param string The String to search in.
     * @param toFind The String to replace.
     * @param replaceWith The replacement String.
     * @return The String with all occurrences replaced.
     */
    public static String replaceStringIgnoreCase(String string, String toFind, String replaceWith) {

        StringBuffer sb = null;

        if ( (string == null)
            ||
             (string.toLowerCase().indexOf(toFind.toLowerCase()) == -1) ) {

             return string;
        } else {
            // Like replaceString, each pass searches the whole string again from the start, unless
            // replaceWith itself holds toFind; matching ignores case, but replaceWith is inserted
            // as given.
            boolean skipReplacement = replaceWith.toLowerCase().indexOf(toFind.toLowerCase()) > -1;
            int from = 0;
            while (string.toLowerCase().indexOf(toFind.toLowerCase(), from) > -1) {
                int idx = string.toLowerCase().indexOf(toFind.toLowerCase(), from);
                sb = new StringBuffer(string);
                sb.replace(idx, idx + toFind.length(), replaceWith);
                string = sb.toString();
                if (skipReplacement) {
                    from = idx + replaceWith.length();
                }
            }
        } // End if-else

        return string;
    }


    /**
     * Replaces every occurrence of toFind in string.
     *
     * @param string The String to search in.
     * @param toFind The String to replace.
     * @param replaceWith The replacement String.
     * @return The String with all occurrences replaced.
     */
    public static String replaceString(String string, String toFind, String replaceWith) {

        StringBuffer sb = null;

        if ( (string == null)
             ||
             (string.indexOf(toFind) == -1) ) {

            return string;
        } else {
            // Each pass rescans from the start, so text formed by a replacement is searched again:
            // replacing "ab" with "b" in "aaab" gives "b". A replaceWith that holds toFind would
            // be found again on every pass, so then the search goes on after each replacement.
            boolean skipReplacement = replaceWith.indexOf(toFind) > -1;
            int from = 0;
            while (string.indexOf(toFind, from) > -1) {
                int idx = string.indexOf(toFind, from);
                sb = new StringBuffer(string);
                sb.replace(idx, idx + toFind.length(), replaceWith);
                string = sb.toString();
                if (skipReplacement) {
                    from = idx + replaceWith.length();
                }
            }
        } // End if-else

        return string;
    }


    /**
     * Replaces the first occurrence of oldSubstring, ignoring case. If
     * keepPreviousChars is false, everything before the match is dropped.
     */
    public static String replaceString(String orig, String oldSubstring, String newSubstring, boolean keepPreviousChars) {

        String retVal = orig;

        // Only the first match is replaced, ignoring case: "Hello" with "L" and "_" gives "He_lo".
        int startLoc = orig.toLowerCase().indexOf(oldSubstring.toLowerCase());
        if (startLoc >= 0) {
            int endLoc = startLoc + oldSubstring.length();
            if (keepPreviousChars) {
                retVal = orig.substring(0, startLoc) + newSubstring + orig.substring(endLoc);
            } else {
                // Everything before the match is dropped: the same input gives "_lo".
                retVal = newSubstring + orig.substring(endLoc);
            }
        }

        return retVal;
    }

    /**
     * Replaces every occurrence of oldString found at or after position begin.
     */
    public static String replaceString(String s, String oldString, String newString, int begin){

      String retVal = s;
      if (retVal != null) {
          // begin must lie within 0..s.length().
          String  m1 = s.substring(0, begin);
          String  m2 = s.substring(begin, s.length());
          int      index = m2.indexOf(oldString);
          if(index >= 0){
            String  firstHalf = m2.substring(0, index);
            String  secondHalf = m2.substring(index + 1, m2.length());
            // The two cuts together equal m2.substring(index + oldString.length()), the text after
            // the match.
            secondHalf = secondHalf.substring(oldString.length() - 1);

            String cs1 = m1 + firstHalf + newString;
            String cs2 = cs1 + secondHalf;
            // Searching resumes after the inserted newString, so a replacement containing
            // oldString is not replaced again. For example, "aa" to "b" in "xaay" from 0 gives
            // "xby", and the recursion starts at offset 2.
            retVal = replaceString(cs2, oldString, newString, cs1.length());
          }
      }
      return retVal;

    }


    /**
     * Returns a String representing string cut to the length of limit
     * with a trailing string suffix (...). The trailingString can also
     * be null or "", then nothing is appended.
     *
     * @param str             The String definition
     * @param limit           The maximum length of the returned value
     * @param trailingString  String which will get added at the end, if
     *                        length of the string exceeds trailingString.length()
     * @return A String representing the initial string cut to the
     * length limit with a trailing string suffix (...)
     */
    public static String trimToLength(String str, int limit, String trailingString) {
        String modifiedTS = trailingString;
        StringBuffer result = new StringBuffer();
        // A null string or a limit of 0 or below gives "".
        if ((str != null) && (limit > 0)) {
            if (str.length() > limit) {
                // A suffix as long as the whole string, or longer, is left out.
                if ((trailingString == null) || (trailingString.length() >= str.length())) {
                    modifiedTS = "";
                }
                if (modifiedTS.length() < str.length()) {
                    int lg = 0;
                    // For example, "abcdefgh" with limit 5 and "..." gives "ab...", two kept
                    // characters plus the three-character suffix.
                    if ((lg = limit - modifiedTS.length()) > 0) {
                        result.append(str.substring(0, lg));
                    }
                    result.append(modifiedTS);
                }
            } else {
                result.append(str);
            }
        }
        return result.toString();
    }

    /**
     * Takes an array of Strings and converts them to a comma delimited String with quotes of any items
     * @param arrayToConvert The Array of Strings to convert
     *
     * @return StringBuffer Return a StringBuffer with the delimited String
     */
    public static StringBuffer convertArraytoDelimitedString(String[] arrayToConvert) {
      return convertArraytoDelimitedString(arrayToConvert, ",");
    }
    /**
     * Takes an array of Strings and converts them to a String delimited by the
     * delimeter argument, with each element quoted
     * @param arrayToConvert The Array of Strings to convert
     * @param delimiter The String representing the delimiter to put between elements
     *
     * @return StringBuffer Return a StringBuffer with the delimited String
     */
    public static StringBuffer convertArraytoDelimitedString(String[] arrayToConvert, String delimiter) {
      return convertArraytoDelimitedString(arrayToConvert, delimiter, true);
    } // End convertArraytoDelimitedString()
    /**
     * Takes an array of Strings and converts them to a String delimited by the
     * delimeter argument and optionaly quoted
     * @param arrayToConvert The Array of Strings to convert
     * @param delimiter The String representing the delimiter to put between elements
     * @param useQuotes Should we quote each element when contrusting the String
     *
     * @return StringBuffer Return a StringBuffer with the delimited String
     */
    public static StringBuffer convertArraytoDelimitedString(String[] arrayToConvert, String delimiter, boolean useQuotes) {
      StringBuffer delimitedString = new StringBuffer();
      for (int i = 0; i<arrayToConvert.length; i++) {
        if (useQuotes) {
          // Elements are wrapped as they are: {"a","b"} gives "'a','b'", and a null element gives
          // 'null'.
          delimitedString.append("'" + arrayToConvert[i] + "'");
        } else {
          delimitedString.append(arrayToConvert[i]);
        }
        if ((i+1) < arrayToConvert.length) {
          delimitedString.append(delimiter);
        }
      } // End for()
      return delimitedString;
    } // End convertArraytoDelimitedString()


    /**
     * Check if one string contains another ignoring case.
     * The method will return the location of the first occurrence.
     * @param string String to search
     * @param substring String to locate within string
     * @param fromIndex index to search from
     *
     * @return int Index of the first occurrence of substring in string or -1 if substring is not found.
     */
    public static final int indexOfIgnoreCase(String string, String substring, int fromIndex) {
      // Both strings are upper-cased in the default locale before searching.
      String upperString = string.toUpperCase();
      String upperSubstring = substring.toUpperCase();

      return upperString.indexOf(upperSubstring, fromIndex);
    } // End indexOfIgnoreCase()

    /**
     * Takes an List of String Objects and converts them to a comma delimited String
     * @param listToConvert The List of String Objects to convert
     *
     * @return StringBuffer Return a StringBuffer with the comma-delimited String
     */
    public static StringBuffer convertListtoDelimitedString(List listToConvert) {
      StringBuffer delimitedString = new StringBuffer();
      int size = listToConvert.size();
      for (int i = 0; i < size; i++) {
        // Elements are appended through their toString without quotes; null appears as "null".
        delimitedString.append(listToConvert.get(i));
        if ((i+1) < size) {
          delimitedString.append(",");
        }
      } // End for()
      return delimitedString;
    } // End convertListtoDelimitedString()

    /**
     * Removes HTML anchor tags (and optionally image tags) from a String,
     * keeping the text between the anchor tags.
     *
     * @param htmlString The HTML String to remove links from
     * @param removeImages Should we remove images as well
     *
     * @return The cleaned up HTML String.
     */
    public static String removeHTMLLinksFromString(String htmlString, boolean removeImages) throws Exception {
      if ((htmlString != null) && (!htmlString.equals(""))) {

        final int space = (int)' ';
        final int lessthan = (int)'<';
        final int a = (int)'a';
        final int A = (int)'A';
        final int i = (int)'i';
        final int I = (int)'I';
        final int slash = (int)'/';
        final int greaterthan = (int)'>';
        final int h = (int)'h';
        final int H = (int)'H';
        final int r = (int)'r';
        final int R = (int)'R';
        final int e = (int)'e';
        final int E = (int)'E';
        final int f = (int)'f';
        final int F = (int)'F';
        final int quote = (int)'"';
        final int apostrophe = (int)'\'';
        final int m = (int)'m';
        final int M = (int)'M';

        // Text outside tags is copied unchanged. After a '<', the characters read so far are held
        // in buffer until the code knows whether the tag is dropped or written back as it was.
        BufferedReader in = new BufferedReader(new StringReader(htmlString));
        StringWriter strWriter = new StringWriter();
        BufferedWriter out = new BufferedWriter(strWriter);

        int c;
        int[] buffer = new int[2000];
        int k = 0;
        while( (c=in.read()) != -1) {
          if ( c == lessthan) {
            // match anchor tags
            buffer[k++] = c;
            c=in.read();
            buffer[k++] = c;
            if (c == -1) {
              // Output buffer, less the end of the stream
              for (int p = 0; p<k; p++) {
                if (buffer[p] != -1) out.write(buffer[p]);
              }
              k = 0;
              continue;
            }
            // Skip any spaces after the '<'
            while (c == space) {
              c=in.read();
              buffer[k++] = c;
            } // End while()
            // An opening anchor is dropped up to its closing '>', together with the buffered "<a";
            // the link text that follows is kept.
            if ( (c == a)  || (c == A) ) {
              // Found "<a..." tag (open anchor tag).
              c=in.read();
              while (!( (c == greaterthan) || (c == -1) )) {
                c=in.read();
                if ( (c == h) || (c == H) ) {
                  // possible href
                  c=in.read();
                  if ( (c == r) || (c == R) ) {
                    // possible hr
                    c=in.read();
                    if ( (c == e) || (c == E) ) {
                      // possible hre
                      c=in.read();
                      // The two-quote skip passes over the quoted href value, so a '>' inside the
                      // URL does not end the tag. The value may be quoted with " or '; an
                      // unquoted value ends at the tag's '>'.
                      if ( (c == f) || (c == F) ) {
                        // href found. Skip up to and including the second quote
                        int quoteCount = 0;
                        int valueQuote = -1;
                        while (!(quoteCount == 2) && (c != -1)) {

                          c=in.read();
                          if ( (valueQuote == -1) && ( (c == quote) || (c == apostrophe) ) ) {
                            valueQuote = c;
                          } else if ( (valueQuote == -1) && (c == greaterthan) ) {
                            break;
                          }
                          if (c == valueQuote) {
                            quoteCount ++;
                          }
                        } // End while()

                      }
                    }
                  }
                } // End if
              } // End while()
              k = 0;
          } else if ((removeImages) &&
                       ( (c == i) || (c == I) )) {
              c=in.read();
              buffer[k++] = c;
              // With removeImages set, an "<im..." tag is dropped up to its '>'; otherwise the two
              // buffered characters are written back.
              if ((c == m) || (c == M)) {
                  while (!( (c == greaterthan) || (c == -1) )) {
                      c=in.read();
                  }
                  k = 0;
              } else {
                  // Not an image tag
                   for (int p = 0; p<k; p++) {
                     if (buffer[p] != -1) out.write(buffer[p]);
                   }
                  k = 0;
              }
          } else if (c == slash) {
            // could be the ending of an ending anchor
            c=in.read();
              buffer[k++] = c;
            // A closing "</a" is dropped up to its '>'. Any other closing tag is written back from
            // buffer unchanged.
            if ( (c == a) || (c == A) ) {
              // found an ending anchor tag, Stop writing until closing ">"
              // has been reached.
              while (!( (c == greaterthan) || (c == -1) )) {
                c=in.read();
              }
              k = 0;
            } else {
              for (int p = 0; p<k; p++) {
                if (buffer[p] != -1) out.write(buffer[p]);
              }
              k = 0;
            }
          } else {
              // Not an anchor or image tag, write it out unchanged
            for (int p = 0; p<k; p++) {
              if (buffer[p] != -1) out.write(buffer[p]);
            }
            k = 0;
          } // End if-else
          k = 0;
          } else {
            out.write(c);
          } // End if-else
        } // End while()

        // Closing the BufferedWriter flushes it into strWriter, so this must come before
        // toString().
        in.close();
        out.close();
        return strWriter.toString();
      } else {
        return htmlString;
      }
    } // End removeHTMLLinksFromString()


    /**
     * If the HTML contains a javascript:scale() call, removes:
     *		1) the javascript:scale() call
     *		2) hidden span wrappers
     *		3) the fixedtable div
     *		4) the printerFriendly table row
     *
     * @param sb The HTML to modify.
     * @return The modified StringBuffer.
     *
     * @throws Exception on an error while editing the HTML
     */
    public static StringBuffer removeFloatingDivFromHtml(StringBuffer sb)
      throws Exception {
      // Removing parts from HTML
      int idx = sb.indexOf("javascript:scale()");
      // Nothing is removed unless the page contains "javascript:scale()". The StringBuffer passed
      // in is edited in place and the same object is returned.
      if (idx > -1) {
        // Removing javascript call
        sb.replace(idx, idx + 18, "");
				//  Removing hidden spans
        idx = sb.indexOf("<span style=\"visibility: hidden\">");
        while (idx > -1) {
          // 33, 18 and 7 are the lengths of the span marker, "javascript:scale()" and "</span>".
          // Only "</span>" of the "</span>\">" match is removed, and the following "\">" stays.
          sb.replace(idx, idx + 33, "");
          idx = sb.indexOf("</span>\">");
          if (idx > -1) {
            sb.replace(idx, idx + 7, "");
          }
          idx = sb.indexOf("<span style=\"visibility: hidden\">");
        }

				// Removing the fixedtable div up to the last closing div
        idx = sb.indexOf("<div id=\"fixedtable\"");
        if (idx > -1) {
          // Everything from the fixedtable div up to and including the last "</div>" in the buffer
          // is removed; 6 is the length of "</div>".
          sb.replace(idx, sb.lastIndexOf("</div>") + 6, "");
        }

        // Removing control panel link for printing. We need to first locate
        // first table row then its end...
        int printStartIdx = sb.indexOf("<tr id=\"printerFriendly\">");
        // Without the row marker, printStartIdx is -1 and the search starts at 0, but the check
        // below still skips the removal. 5 is the length of "</tr>".
        int printEndIdx = sb.indexOf("</tr>", printStartIdx);
        if ((printStartIdx > -1) && (printEndIdx > -1)) {
          sb.replace(printStartIdx, printEndIdx + 5, "");
        }
      }

      return sb;
    } // End removeFloatingDivFromHtml()

    /**
     * Encodes ampersands in the given String as %26.
     *
     * @param str The String to encode.
     * @return The encoded String, or "" if str is null or empty.
     */
    public static String encodeURL(String str) {
        if (LOG.isDebugEnabled()){
            LOG.debug("In encodeURL(), str= "+str);
        }
        if (str != null && str.length() > 0) {
            StringBuffer strbuf = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                // Only '&' is encoded; every other character, including spaces and '%', passes
                // through.
                if (ch == '&') {
                    strbuf.append("%26");
                } else {
                    strbuf.append(ch);
                }
            }
            return strbuf.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the stack trace of a Throwable as a String.
     *
     * @param e The Throwable.
     * @return The stack trace, or "" if e is null.
     */
    public static String getStackTraceAsString(Throwable e) {
        String exceptionString = "";
        try {
            StringWriter sw = new StringWriter();
            // A null Throwable gives "".
            if (e != null) {
                e.printStackTrace(new PrintWriter(sw));
            }
            exceptionString = sw.toString();
            sw.close();
        } catch (Exception exception) {
            LOG.error(exception.getMessage());
        }

        return exceptionString;
    }

    /**
     * Convert a String date/time into a date/time Long value in the format
     * specified by dateFormat. If the string cannot be converted into a (valid)
     * time value, 0 is returned. Note that only strings of single format can
     * be passed in.
     *
     * @param sDate The String date/time expression to convert.
     * @param dateFormat The format of the String.
     *
     * @return The Long date converted from String.
     */
    public static long convertDateStringToLong(String sDate, String dateFormat) {
        if ((sDate == null) || (dateFormat == null)) {
            return 0;
        } else {
            try {
                // An invalid pattern throws IllegalArgumentException here; only ParseException is
                // caught.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                // parse(String) may stop before the end of the text, so trailing characters are
                // ignored. The default lenient parsing rolls out-of-range fields over, so
                // "11/31/05" with "MM/dd/yy" is read as December 1. A result at the epoch also
                // returns 0.
                Date date = sdf.parse(sDate);
                if (date == null) {
                    return 0;
                } else {
                    return date.getTime();
                }
            } catch(ParseException pe) {
                return 0;
            }
        }
    } // End convertDateStringToLong()

    /**
     * Converts the input date in Long format to formated text string.
     *
     * @param dateLong Date in Long format.
     * @param dateFormatString Formatter of the date.
     *
     * @return Date in string format.
     */
    public static String getLongToDateString(long dateLong, String dateFormatString) {
        // Formats in the JVM default time zone and locale.
        SimpleDateFormat simDateFormat = new SimpleDateFormat(dateFormatString);
        Date da = new Date(dateLong);
        String dateString = simDateFormat.format(da);
        return dateString;
    } // End getLongToDateString()


    /**
     * Returns the Long value of the passed in time string.
     * For example, 11/1/05 13:42:17 gets converted to Long milliseconds,
     * according to the passed in timeFormat.
     *
     * @param timeString The String form of the time.
     * @param timeFormat The format of the time string
     *
     * @return The Long value of the String, or 0 if it cannot be parsed.
     */
    public static long getTimeFromFormat(String timeString, String timeFormat) {
        long time = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        try {
            // Failures are logged as warnings and return 0, the same value as the epoch.
            Date date = dateFormat.parse(timeString);
            time = date.getTime();
        } catch(ParseException pe) {
            LOG.warn(pe.getMessage() );
        }
        return time;
    } // End getTimeFromFormat()


    /**
     * Moves the file pointer to just after the previous newline before the
     * position passed in, or to the start of the file.
     *
     * @param raf Random Access file to position.
     * @param last The position to search backwards from.
     *
     * @return the resulting file pointer position
     *
     */
    public static long goToPreviousLineEnd(RandomAccessFile raf, long last) {
    	byte byteVal = 0;
    	long pos = last;
    	long thisPos = 0;

    	try {
    	  while (true) {
            // The byte at last itself is never read. If the byte at last-1 is '\n', the pointer
            // stays at last. From anywhere inside a line it ends just after that line's preceding
            // newline.
            pos--;
            if (pos < 0) {
            	break;
            }
            raf.seek(pos);
            byteVal = raf.readByte();
            if (byteVal == '\n') {
    					break;
    				}
    	  } // End while()
    	  // If the scan reached offset 0 without finding a newline, the final readByte left the
    	  // pointer at 1, which the next step maps to 0.
    	  thisPos = raf.getFilePointer();

    	  // A position of 1 is treated as the start of the file
    	  if (thisPos == 1) {
    	    raf.seek(0);
    	    thisPos = 0;
    	  }
    	} catch(IOException e) {
    		LOG.warn(e.getMessage());
    	}

    	return thisPos;
    } // End goToPreviousLineEnd()


    /**
     * Binary search for line to start processing. Will return true, if a valid line was found, otherwise false. <br>
     * The filepointer of the RandomAccessFile will be positioned at the start of the line to start processing.
     *
     * @param raf The randomaccessfile
     * @param lastDateTimeLong The startime as a long
     * @param dateTimeStartField The field number for the start of the time period in the log
     * @param dateTimeEndField The field number for the end of the time period in the log
     * @param dateTimeFormat The format of the time period
     * @param stringPresent String that must be on the line else drop line. Can be null for no filtering.
     * @param stringNotPresent String that must NOT be on the line else drop line. Can be null for no filtering.
     *
     * @return boolean True is a valid line was found to start processing, false otherwise
     */
    public static boolean doBinarySearch(RandomAccessFile raf, long lastDateTimeLong, int dateTimeStartField, int dateTimeEndField,
                                          String dateTimeFormat, String stringPresent, String stringNotPresent) {
    	// low and high are byte offsets into the file, not line numbers. Each probe is snapped
    	// back to the start of the line that contains mid before anything is read.
    	long low = 0;
      long high = 0;
    	long expected = lastDateTimeLong;
    	long obtained = 0;

    	try {

        long fileLength = raf.length();

      	high = fileLength;
      	while (low <= high) {

          long mid = (low + high)/2;

      		raf.seek(mid);
      		// Reset on every probe. A probe that finds no usable line, or whose date does not
      		// parse, therefore reads as 0. When expected is positive, that counts as earlier than
      		// wanted and moves low upward.
      		obtained = 0L;
      		String dateTime = "";

    			// Go to the start of this line.
    			goToPreviousLineEnd(raf, mid);

    			// Fields count from 1, so a line needs at least dateTimeEndField tokens to reach
    			// the last date/time field.
    			int numOfTokensNeeded = dateTimeEndField;

    			String line;
          // Reads forward from the probe's line start until the first line that passes the
          // token-count and string filters; lines that fail a filter are skipped.
          // RandomAccessFile.readLine turns each byte into one char, so multi-byte text is not
          // decoded.
          while ( (line = raf.readLine()) != null ) {

            if ( ( getNumberOfTokens(line, null) < (numOfTokensNeeded) )
                 ||
                 ( (stringPresent != null) && (line.indexOf(stringPresent) == -1) )
                 ||
                 ( (stringNotPresent != null) && (line.indexOf(stringNotPresent) != -1) ) ) {
                // Not enough tokens on this line or it contains something it should or should not so skip it
            		continue;
          	}

  					// Now extract the fields
            String fields[] = StringUtils.getFieldSetFromString(line, numOfTokensNeeded, null);

    				// Joins 1-based fields dateTimeStartField..dateTimeEndField with single
    				// spaces. For example, start 2 and end 3 on "x 11/1/05 13:42:17 y" give
    				// "11/1/05 13:42:17", which dateTimeFormat must then match.
    				for (int k=(dateTimeStartField-1);k<dateTimeEndField;k++) {
    				  dateTime += fields[k];
    				  if (k != (dateTimeEndField - 1)) {
                dateTime += " ";
              }
    				}

            // An unparseable date/time yields 0 here, the same as finding no line.
            obtained = getTimeFromFormat(dateTime, dateTimeFormat);

    			  break;

          } // End while()

      		// Later than wanted searches the lower half, earlier searches the upper half, and an
      		// exact match stops at once.
      		if (obtained > expected) {
      		  high = mid - 1;
      		} else if (obtained >= expected) {
      		  break;
      		} else {
            low = mid + 1;
          }

      	} // End while()

  			// Reset the file pointer to be the start of the line representing the low point.
  			long thisPos = raf.getFilePointer()-1;
  			// The pointer is just past the line read by the last probe. Backing up one byte puts
  			// it on that line's newline, so the backward scan lands on the start of that line.
  			goToPreviousLineEnd(raf, thisPos);

    	} catch(IOException e) {
    	  obtained = 0L;
    	}

      // The result reflects only the last probe: true when it parsed a non-zero time, not
      // necessarily an exact match. An IOException above gives false.
      if (obtained == 0) {
          return false;
      } else {
          return true;
      }
    } // End doBinarySearch()

    /**
     * Returns the long value of the top of the hour
     * For example, if forThisTime is 11/1/05 13:42:17, then
     * the retuned value is 11/1/05 13:00:00 in the local time zone.
     *
     * @param forThisTime The long milliseconds representing a point in time
     *
     * @return the long value in milliseconds of the top of the hour.
     */
    public static long getTopOfHourTime (long forThisTime) {
        // Now correct to top of the hour
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(forThisTime));
        // Cleared fields count as 0 when the time is recomputed: 13:42:17.500 becomes 13:00:00.000
        // in the default time zone.
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        long retVal = cal.getTime().getTime();

        return retVal;
    } // End getTopOfHourTime()

    /**
     * Replaces certain characters that might
     * interfere with sql. e.g. single quote.
     * Undefined characters are dropped.
     *
     * @param str The String to normalize.
     *
     * @return The normalized String.
     */
    public static String normalizeString(String str){
        if (str == null) return str;
        if (str.length() == 0) return str;
        StringBuffer sb = new StringBuffer(str.length());
        char[] strChars = new char[str.length()];
        str.getChars(0, str.length(), strChars, 0);
        for (int i = 0; i < strChars.length; i++){
            char c = strChars[i];
            // Characters with no Unicode definition are dropped, so the output can be shorter than
            // the input.
            if (! Character.isDefined(c)) continue;
            switch (c) {
                // A single quote is doubled, while a backslash or double quote is escaped with a
                // backslash: it's gives it''s, and a"b gives a\"b.
                case '\'': sb.append("''"); break;
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    } // End normalizeString()

    /**
     * Replaces certain characters in filenames that might
     * interfere executing them in Java.
     * Backslashes are replaced with double backslashes, and undefined
     * characters are dropped.
     *
     * @param str The file name to normalize.
     *
     * @return The normalized file name.
     */
  public static String normalizeFileName(String str){
      if (str == null) return str;
      if (str.length() == 0) return str;
      StringBuffer sb = new StringBuffer(str.length());
      char[] strChars = new char[str.length()];
      str.getChars(0, str.length(), strChars, 0);
      for (int i = 0; i < strChars.length; i++){
          char c = strChars[i];
          if (! Character.isDefined(c)) continue;
          switch (c) {
              // For example, C:\dir becomes C:\\dir.
              case '\\': sb.append("\\\\"); break;
              default: sb.append(c); break;
          }
      }
      return sb.toString();
  }

  /**
   * Formats the input string, which is an XML String
   *
   * @param xmlString String to format
   * @return String The formated xml string with indentation
   */
  public static String formatXml(String xmlString) {

    if (xmlString == null) {
      return "";
    }

    // Worked example: "<a><b>x</b></a>" becomes "<a>", "    <b>x", "    </b>" and "</a>" on
    // separate lines.
    StringBuffer formattedStr = new StringBuffer();
    int level = 0;
    char[] charArray = xmlString.toCharArray();

    for (int i=0; i<charArray.length; i++) {
      // Each opening tag after the first character starts a new line, indented four spaces per
      // level.
      if ((charArray[i] == '<') && ((i+1 < charArray.length) && (charArray[i+1] != '/'))) {
        if (i > 0) {
          // Uses the platform line separator, so output differs between Windows and Unix.
          formattedStr.append(System.getProperty("line.separator"));
          if (i+1 < charArray.length) {
            // Add the correct number of spaces at current indentation level
            for (int l=0;l<level;l++) {
              formattedStr.append("    ");
            }
          }
        }
        formattedStr.append(charArray[i]);
        // Level rises on every '<' not followed by '/'; "/>" and "</" lower it again.
        level += 1;
      } else if (charArray[i] == '/' && (i+1 < charArray.length) && charArray[i+1] == '>') {
        formattedStr.append(charArray[i++]);
        formattedStr.append(charArray[i]);
        level -= 1;
      } else if ((charArray[i] == '<') && (( i+1 < charArray.length) && (charArray[i+1] == '/'))) {
        // Lowered before indenting, so a closing tag lines up with its opening tag.
        level -= 1;
        if (i > 0) {
          formattedStr.append(System.getProperty("line.separator"));
          if (i+1 < charArray.length) {
            // Add the correct number of spaces at current indentation level
            for (int l=0;l<level;l++) {
              formattedStr.append("    ");
            }
          }
        }
        // Advance to the '>'
        while (i<charArray.length) {
          formattedStr.append(charArray[i]);
          if (charArray[i++] == '>') {
            break;
          }
        }
        // Undo the last i++ so the loop's own increment lands just after the '>'.
        i--;
      } else {
        formattedStr.append(charArray[i]);
      }
    } // for

    return formattedStr.toString();
  } // End formatXml()


    /**
     * Validates if a given String does not contain any of the given
     * set of filtered values.
     * @param value String - String to be validated
     * @param filteredValues String - Invalid characters
     * @return boolean - True if the String does not contain any filtered character, else false
     */
    public static boolean validateInput(String value, String filteredValues) {

        // An empty value always passes.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ( filteredValues.indexOf(c) != -1 ) {
                return false;
            }
        }
        return true;
    } // End validateInput


    /**
     * Ensure it has a valid format. That is a lower case letter or digit,
     * followed by letters, digits, '_', '-' or '.' up to the @, then letters,
     * digits, '_', '-' or '.' up to a final domain part of 2..3 letters,
     * optionally followed by up to 2 more 2-letter parts separated by dots.
     * @param value String - String to be validated
     *
     * @return boolean - True if value contains a valid email address, else false
     */
    public static boolean validateEMail(String value) {

      String pattern = "^[a-z0-9]([a-z0-9_\\-\\.]*)@([a-z0-9_\\-\\.]*)(\\.[a-z]{2,3}(\\.[a-z]{2}){0,2})$";

      return Pattern.matches(pattern, value);

    } // End validateEMail


    /**
     * Sorts Map by values and returns result map.
     * @param map Map - Map to be sorted
     * @return Map - Sorted map
     */
    public static Map sortByValue(Map map) {
      List list = new LinkedList(map.entrySet());
      // Values must be mutually Comparable. Collections.sort is stable, so entries with equal
      // values keep the input map's order.
      Collections.sort(list, new Comparator() {
        public int compare(Object a, Object b) {
          return ((Comparable) ((Map.Entry) (a)).getValue()).compareTo(((Map.Entry) (b)).getValue());
        }
      });

      // LinkedHashMap keeps insertion order, which here is the sorted order.
      Map result = new LinkedHashMap();
      for (Iterator it = list.iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        result.put(entry.getKey(), entry.getValue());
      }

      return result;
    } // End sortByValue


    /**
     * transform Color to XML hex
     * @param color Color - color to be transformed
     * @return String - hex value of color
     */
    public static String covertColorToHex(Color color) {
      if (color == null)
          return "";
      String red = Integer.toHexString(color.getRed());
      String green = Integer.toHexString(color.getGreen());
      String blue = Integer.toHexString(color.getBlue());

      // toHexString drops leading zeros and each channel is 0..255, so one '0' is enough:
      // Color(255, 8, 0) gives "#ff0800".
      if (red.length() == 1) {
          red = "0" + red;
      }
      if (green.length() == 1) {
          green = "0" + green;
      }
      if (blue.length() == 1) {
          blue = "0" + blue;
      }
      return "#" + red + green + blue;
    } // End covertColorToHex


    /**
     * Replaces commas in parenthesis with text '<<COMMA>>'
     *
     * @param origString String
     *
     * @return String
     */
    public static String convertCommasInParenthesis(String origString) {

        if ( (origString == null) || (origString.length() == 0) ) {
            return origString;
        }
        StringBuffer sb = new StringBuffer();

        char[] charArray = origString.toCharArray();
        int parenthesisLevel = 0;
        for (int i=0;i<charArray.length;i++) {

            char currentChar = charArray[i];
            boolean addChar = true;

            // Only commas inside parentheses are replaced: "f(a,b),c" gives "f(a<<COMMA>>b),c".
            if (currentChar == ',') {
                if (parenthesisLevel > 0) {
                    sb.append("<<COMMA>>");
                    addChar = false;
                }
            } else if (currentChar == '(') {
                parenthesisLevel++;
            } else if (currentChar == ')') {
                // An unmatched ')' never takes the depth below 0.
                if (parenthesisLevel > 0) {
                  parenthesisLevel--;
                }
            }

            if (addChar) {
                sb.append(currentChar);
            }
        }
        return sb.toString();
    } // End convertCommasInParenthesis()


    /**
     * Joins the Strings of a List, each in single quotes, separated by ", ".
     *
     * @param stringList The Strings to join.
     * @return The joined String, or "" if the list is null or empty.
     */
    public static String commaSeparatedListWithQuotes(List<String> stringList) {
      StringBuffer sb = new StringBuffer();

      if (stringList == null || stringList.isEmpty()) {
        return sb.toString();
      }

      Iterator<String> iter = stringList.iterator();
      while (iter.hasNext()) {
        // ["a", "b"] gives "'a', 'b'"; a null element appears as 'null'.
        sb.append("'" + iter.next() + "'");
        if (iter.hasNext()) {
          sb.append(", ");
        }
      }

      return sb.toString();
    } // End commaSeparatedListWithQuotes()


    /**
     * Count the occurrences of the character
     * <code>pattern</code> in string <code>source</code>.
     *
     * @param source string to search in. Return 0 if this
     *               is <code>null</code>.
     * @param pattern character to search for.
     */
    public static int countOccurrencesOf(String source, char pattern) {

      int count = 0;
      if (source != null) {
        int found = -1;
        int start = 0;

        while ((found = source.indexOf(pattern, start)) != -1) {
          start = found + 1;
          count ++;
        }
      }
      return count;
    } // End countOccurrencesOf


    /**
     * Count the non-overlapping occurrences of the substring
     * <code>pattern</code> in string <code>source</code>.
     *
     * @param source string to search in. Return 0 if this
     *               is <code>null</code>.
     * @param pattern string to search for.
     */
    public static int countOccurrencesOf(String source, String pattern) {

      int count = 0;
      if (source != null) {
        int len = pattern.length();
        int found = -1;
        int start = 0;

        while ((found = source.indexOf(pattern, start)) != -1) {
          // Resuming after the whole match keeps counts non-overlapping: "aaaa" with "aa" gives 2.
          start = found + len;
          count ++;
        }
        return count;
      } else {
        return 0;
      }
    } // End countOccurrencesOf


    /**
     * Returns a list of strings by breaking up the provided
     * delimited string.
     *
     * @param sInst
     *            The delimited string
     * @param delim
     *            The delimiter by which to break up the passed-in string into a
     *            list of strings.
     * @return The list of strings, or null if sInst is null.
     */
    public static List<String> getListFromDelimString(String sInst, String delim) {

        ArrayList<String> list = null;
        if (sInst != null) {
            list = new ArrayList<String>();
            // delim is a regular expression, so "|" or "." must be escaped. Trailing empty strings
            // are dropped, so "a,b,," gives [a, b], and "" gives a list with one empty string.
            String st[] = sInst.split(delim);
            if (st.length > 0) {
                for (String sTemp : st) {
                    list.add(sTemp);
                }
            }
        }
        return list;
    }


    /**
     * Compare the license major version to the product major version. Return 1 if license major version is greater than
     * the product major version. Return -1 if license major version is less than product major version. Return 0
     * if the two are equal. <br>
     *
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @return int
     * @throws IllegalArgumentException
     */
    public static int compareMajorVersionForStorageManager(String version1, String version2)
            throws IllegalArgumentException {

        String delimiter = "\\.";
        return compareMajorVersionForStorageManager(version1, version2, delimiter);
    }


    /**
     * Compare the license major version to the product major version. Return 1 if license major version is greater than
     * the product major version. Return -1 if license major version is less than product major version. Return 0
     * if the two are equal.
     *
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @return int
     * @throws IllegalArgumentException
     */
    public static int compareMajorVersionForBackupProfiler(String version1, String version2)
            throws IllegalArgumentException {

        String delimiter = "\\.";
        return compareMajorVersionForBackupProfiler(version1, version2, delimiter);
    }


    /**
     * Compare the license major version to the product major version. Return 1 if license major version is greater than
     * the product major version. Return -1 if license major version is less than product major version. Return 0
     * if the two are equal. Depending on the product version, the license major version may be
     * compared as one less. <br>
     *
     * @param licenseMajorVersion -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param productVersion -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param delimiter -- the delimiter to seperate the different sections of the version.
     * @return int
     * @throws IllegalArgumentException
     */
    public static int compareMajorVersionForStorageManager(String licenseMajorVersion, String productVersion, String delimiter)
            throws IllegalArgumentException {

        // Only the first part of each version takes part in the result; later parts only feed the
        // product's combined number below.
        int returnValue = 0;
        long licenseMajorVersionLong = 0;
        long productVersionLong = 0;

        if(licenseMajorVersion == null) {
            throw new IllegalArgumentException("the licenseMajorVersion parameter must not be a null value");
        }
        if(licenseMajorVersion.isEmpty()) {
            throw new IllegalArgumentException("the licenseMajorVersion parameter must not be an empty String value");
        }
        if(productVersion == null) {
            throw new IllegalArgumentException("the productVersion parameter must not be a null value");
        }
        if(productVersion.isEmpty()) {
            throw new IllegalArgumentException("the productVersion parameter must not be an empty String value");
        }

        // replaceAll and split both take regular expressions. "-SNAPSHOT" has no metacharacters
        // and is removed literally, while a dot delimiter must be passed as "\\.".
        String[] licenseMajorVersionSplitArray = licenseMajorVersion.replaceAll("-SNAPSHOT", "").split(delimiter);

        String[] productVersionSplitArray = productVersion.replaceAll("-SNAPSHOT", "").split(delimiter);

        // split drops trailing empty strings, so a value made only of delimiters, such as ".",
        // gives an empty array and leaves that major version at 0.
        if( licenseMajorVersionSplitArray.length > 0 ) {

            try {
                licenseMajorVersionLong = Long.parseLong(licenseMajorVersionSplitArray[0]);
            }
            catch(NumberFormatException parseException) {
                LOG.warn("The licenseMajorVersion parameter had a bad value: " + licenseMajorVersionSplitArray[0]);
                throw new IllegalArgumentException("The licenseMajorVersion parameter had a bad value: " + licenseMajorVersionSplitArray[0]);
            }
        }
        if( productVersionSplitArray.length > 0 ) {

            try {
                productVersionLong = Long.parseLong(productVersionSplitArray[0]);
            }
            catch(NumberFormatException parseException) {
                LOG.warn("The productVersion parameter had a bad value: " + productVersionSplitArray[0]);
                throw new IllegalArgumentException("The productVersion parameter had a bad value: " + productVersionSplitArray[0]);
            }
        }

        String fullProductVersionStr = "";

        long fullProductVersionLong = -1;

        // The parts are joined with no separator: "5.4.0" gives "540" and "15.6.1" gives "1561".
        for (String value : productVersionSplitArray) {
            fullProductVersionStr += value;
        }

        try {
            fullProductVersionLong = Long.parseLong(fullProductVersionStr);
        }
        catch(NumberFormatException parseException) {
            // A non-numeric part such as the "X" in "5.4.X" ends up here. The major number alone,
            // e.g. 5, is then used, and it stays below the 540 test.
            LOG.error(parseException);
            fullProductVersionLong = productVersionLong;
        }

        // With product major 6, only a license major of 7 is lowered by one, so license 7 compares
        // equal to product 6 and license 8 compares greater.
        if(productVersionLong == 6) {

            // a license major version of 7 is compared as 6
            if(licenseMajorVersionLong == 7) {

                // Both arguments are single numbers here, so the delimiter plays no part in this
                // call.
                returnValue = compareVersions(Long.toString(licenseMajorVersionLong - 1), productVersionSplitArray[0], delimiter);
            }
            else {

                returnValue = compareVersions(Long.toString(licenseMajorVersionLong), productVersionSplitArray[0], delimiter);
            }
        }
        else if(productVersionLong == 5) {

            // With product major 5 and a combined version of 540 or more, e.g. "5.4.0", the
            // license major is lowered by one, so license 6 compares equal.
            if(fullProductVersionLong >= 540) {

                returnValue = compareVersions(Long.toString(licenseMajorVersionLong - 1), productVersionSplitArray[0], delimiter);
            }
            else {

                returnValue = compareVersions(licenseMajorVersionSplitArray[0], productVersionSplitArray[0], delimiter);
            }
        }
        else {

            // a license major version greater than 5 is compared as one less
            if(licenseMajorVersionLong > 5) {

                // For example, license 15 against product 14 compares 14 with 14 and returns 0.
                returnValue = compareVersions(Long.toString(licenseMajorVersionLong - 1), productVersionSplitArray[0], delimiter);
            }
            else {
                returnValue = compareVersions(licenseMajorVersionSplitArray[0], productVersionSplitArray[0], delimiter);
            }
        }

        return returnValue;
    }


    /**
     * Compare the license major version to the product major version. Return 1 if license major version is greater than
     * the product major version. Return -1 if license major version is less than product major version. Return 0
     * if the two are equal. <br>
     *
     * @param licenseMajorVersion -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param productVersion -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param delimiter -- the delimiter to seperate the different sections of the version.
     * @return int
     * @throws IllegalArgumentException
     */
    public static int compareMajorVersionForBackupProfiler(String licenseMajorVersion, String productVersion, String delimiter)
            throws IllegalArgumentException {

        if(licenseMajorVersion == null) {
            throw new IllegalArgumentException("the licenseMajorVersion parameter must not be a null value");
        }
        if(licenseMajorVersion.isEmpty()) {
            throw new IllegalArgumentException("the licenseMajorVersion parameter must not be an empty String value");
        }
        if(productVersion == null) {
            throw new IllegalArgumentException("the productVersion parameter must not be a null value");
        }
        if(productVersion.isEmpty()) {
            throw new IllegalArgumentException("the productVersion parameter must not be an empty String value");
        }

        String[] licenseMajorVersionSplitArray = licenseMajorVersion.replaceAll("-SNAPSHOT", "").split(delimiter);

        String[] productVersionSplitArray = productVersion.replaceAll("-SNAPSHOT", "").split(delimiter);

        // Only the first part of each side is compared, with no adjustment: "15.6.X-SNAPSHOT"
        // against "15.5.X" gives 0.
        return compareVersions(licenseMajorVersionSplitArray[0], productVersionSplitArray[0], delimiter);
    }


    /**
     * Compares the minor versions of the 2 versions. Return 1 if license minor version is greater than
     * the product minor version. Return -1 if license minor version is less than product minor version. Return 0
     * if the two are equal. <br>
     * 
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @return int
     */
    public static int compareMinorVersion(String version1, String version2) {

      String delimiter = "\\.";
      return compareMinorVersion(version1, version2, delimiter);
    }


    /**
     * Compares the minor versions of the 2 versions. Return 1 if license minor version is greater than
     * the product minor version. Return -1 if license minor version is less than product minor version. Return 0
     * if the two are equal. <br>
     *
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param delimiter -- the regular expression to seperate the version by. EX: "\\."
     * @return int
     */
    public static int compareMinorVersion(String version1, String version2, String delimiter) {

        String[] versions1 = version1.split(delimiter);
        String[] versions2 = version2.split(delimiter);

        // Index 1 is the second part and both versions need at least two parts. A "-SNAPSHOT" left
        // on this part is stripped inside compareVersions.
        return compareVersions(versions1[1], versions2[1], delimiter);
    }


    /**
     * Compares the patch versions of the 2 versions. Return 1 if license patch version is greater than
     * the product patch version. Return -1 if license patch version is less than product patch version. Return 0
     * if the two are equal. <br>
     * 
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @return int
     */
    public static int comparePatchVersion(String version1, String version2) {

      String delimiter = "\\.";
      return comparePatchVersion(version1, version2, delimiter);
    }


    /**
     * Compares the patch versions of the 2 versions. Return 1 if license patch version is greater than
     * the product patch version. Return -1 if license patch version is less than product patch version. Return 0
     * if the two are equal. <br>
     * 
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param delimiter -- the regular expression to seperate the version by. EX: "\\."
     * @return int
     */
    public static int comparePatchVersion(String version1, String version2, String delimiter) {

        String[] versions1 = version1.split(delimiter);
        String[] versions2 = version2.split(delimiter);

        // Index 2 is the third part, e.g. 2 in "15.5.2"; both versions need at least three parts.
        return compareVersions(versions1[2], versions2[2], delimiter);
    }


    /**
     * Compare the version1 to version2 version. Return 1 if version1 version is greater than
     * version2 and Return -1 if version1 version is less than version2 and Return 0 if the two are equal. <br>
     *
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @return int
     */
    public static int compareVersions(String version1, String version2) {

        // The delimiter is a regular expression; "\\." matches a literal dot.
        String delimiter = "\\.";
        return compareVersions(version1, version2, delimiter);
    }


    /**
     * Compare the version1 to version2 version. Return 1 if version1 version is greater than
     * version2 and Return -1 if version1 version is less than version2 and Return 0 if the two are equal. <br>
     * 
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param delimiter -- the delimiter to seperate the different sections of the version.
     * @return int
     * @throws IllegalArgumentException
     */
    public static int compareVersions(String version1, String version2, String delimiter)
            throws IllegalArgumentException {

        int retCompareInt = 0;
        boolean version1HasNext = true;
        boolean version2HasNext = true;

        LOG.debug("version1: " + version1);
        LOG.debug("version2: " + version2);

        if(version1 == null) {
            throw new IllegalArgumentException("the version1 parameter must not be a null value");
        }
        if(version1.isEmpty()) {
            throw new IllegalArgumentException("the version1 parameter must not be an empty String value");
        }
        if(version2 == null) {
            throw new IllegalArgumentException("the version2 parameter must not be a null value");
        }
        if(version2.isEmpty()) {
            throw new IllegalArgumentException("the version2 parameter must not be an empty String value");
        }
        if(delimiter == null) {
            throw new IllegalArgumentException("the delimiter parameter must not be a null value");
        }
        if(delimiter.isEmpty()) {
            throw new IllegalArgumentException("the delimiter parameter must not be an empty String value");
        }

        // -SNAPSHOT is stripped before splitting, so "15.6.0-SNAPSHOT" and "15.6.0" compare equal.
        String[] version1Split = version1.replaceAll("-SNAPSHOT", "").split(delimiter);

        String[] version2Split = version2.replaceAll("-SNAPSHOT", "").split(delimiter);

        int index = 0;
        // Parts are compared in step, and a side that has run out counts as 0, so "15.6" equals
        // "15.6.0". Parsing stops at the first difference: "15.5.X" against "15.6.X" gives -1
        // without reading "X", while "15.5.X" against "15.5.X" throws IllegalArgumentException.
        while (version1HasNext || version2HasNext) {

            long version1Long = 0;
            if(index < version1Split.length) {

                try {
                    version1Long = Long.parseLong(version1Split[index]);
                }
                catch(NumberFormatException parseException) {
                    LOG.warn("The version1 parameter had a bad value: " + version1Split[index]);
                    throw new IllegalArgumentException("The version1 parameter had a bad value: " + version1Split[index]);
                }
            }
            else {
                // The loop ends on the pass where both sides are past their last part; that pass
                // compares 0 with 0 and leaves the result at 0.
                version1HasNext = false;
            }

            long version2Long = 0;
            if(index < version2Split.length) {

                try {
                    version2Long = Long.parseLong(version2Split[index]);
                }
                catch(NumberFormatException parseException) {
                    LOG.warn("The version2 parameter had a bad value: " + version2Split[index]);
                    throw new IllegalArgumentException("The version2 parameter had a bad value: " + version2Split[index]);
                }
            }
            else {
                version2HasNext = false;
            }

            if(version1Long > version2Long) {
                retCompareInt = 1;
                break;
            }
            else if (version1Long < version2Long) {
                retCompareInt = -1;
                break;
            }
            else {// version1Long == version2Long

                retCompareInt = 0;
            }

            index++;
        } // End while()

        return retCompareInt;
    }


    /**
     * Compare 2 versions using an operator. <br>
     * 
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param operator -- the operator that is used to compare the version a standard java comparison operator. 
     * recognized operators are: "==", ">=", ">", "<=", "<"
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @return the result of applying the operator to the two versions
     * @throws IllegalArgumentException
     */
    public static boolean compareVersionsWithOperator(String version1, String operator, String version2)
            throws IllegalArgumentException {

        String delimiter = "\\.";
        return compareVersionsWithOperator(version1, operator, version2, delimiter);
    }


    /**
     * Compare 2 versions using an operator. <br>
     *
     * @param version1 -- the license version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param operator -- the operator that is used to compare the version a standard java comparison operator.
     * recognized operators are: "==", ">=", ">", "<=", "<"
     * <br>
     * @param version2 -- the product version.
     * <br>example:
     * 15.5.X
     * 15.6.X-SNAPSHOT
     * 15.5.X-SNAPSHOT
     * <br>
     * @param delimiter -- the delimiter to seperate the different sections of the version.
     * @return the result of applying the operator to the two versions
     * @throws IllegalArgumentException
     */
    public static boolean compareVersionsWithOperator(String version1, String operator, String version2, String delimiter)
            throws IllegalArgumentException {

        boolean retCompareResult = false;
        int result = 0;

        // The versions are compared before the operator is checked, so invalid versions are
        // reported ahead of an unknown operator.
        result = compareVersions(version1, version2, delimiter);

        // The operator is matched exactly, so spacing or other forms such as "!=" fall through to
        // the exception.
        if( operator.equals("==") ) {

            retCompareResult = (result == 0);
        }
        else if( operator.equals(">=") ) {

            // compareVersions returns only -1, 0 or 1, so anything but -1 means greater or equal.
            retCompareResult = (result != -1);
        }
        else if( operator.equals(">") ) {

            retCompareResult = (result == 1);
        }
        else if( operator.equals("<=") ) {

            retCompareResult = (result != 1);
        }
        else if( operator.equals("<") ) {

            retCompareResult = (result == -1);
        }
        else {
            LOG.error("Error, unexpected operator -> " + operator);
            throw new IllegalArgumentException("Unexpected operator: " + operator);
        }

        return retCompareResult;
    }


    /**
     * This method will repeat the string "str" "repeats" number of times.
     * EX: repeatString("this", 3) will generate:
     * "thisthisthis"
     *
     * @param str String:
     *            The string you wish to use to repeat the string str
     * @param repeats int:
     *            The number of times you wish to repeat the string.
     *        
     * @return String
     *         A string containing the specific string str "repeats" number of
     *         times throughout the generated string
     */
    public static String repeatString(String str, int repeats) {

        StringBuffer sb = new StringBuffer();

        // A repeats value of 0 or below gives "".
        for(int i=0; i<repeats; i++) {
            sb.append(str);
        } // End for()

        return sb.toString();
    } // End repeatString()


    /**
     * This method will return a comma seperated list of the values in a String array.
     * EX, if you pass in an array containing [apple, orange, plum] it will return
     * a String "apple,orange,plum"
     *
     * @param strArray
     *            An array containing all the strings you wish to be in the
     *            string list
     *
     * @return String
     */
    public static String arrayToString(String[] strArray) {

        StringBuffer sb = new StringBuffer();

        if(strArray != null && strArray.length > 0) {

            for(int i=0; i<strArray.length; i++) {

                sb.append(strArray[i]);

                if(i+1 < strArray.length) {
                    sb.append(",");
                }
            } // End for()
        }

        return sb.toString();
    } // End arrayToString()


    /**
     * Converts the host OS to a device code: lower case, with spaces and
     * slashes replaced by dots.
     * 
     * @param hostOs - the string passed in which will become a device code.
     * @return returns the device code or null when the string is null.
     */
    public static String getDeviceCode(String hostOs) {

        String os = null;

        if(hostOs != null) {

            // toLowerCase uses the default locale. For example, "My OS/X 1" becomes "my.os.x.1".
            os = hostOs.toLowerCase().replaceAll(" ", ".");
            os = os.replaceAll("/", ".");
        }

        return os;
    } // End getDeviceCode()

}
