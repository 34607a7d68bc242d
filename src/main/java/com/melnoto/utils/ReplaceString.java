/*
 * Escaping helpers for SQL text, URLs, HTML and XML, plus a filter that blanks out strings that
 * look like data-changing SQL. Most helpers walk the input once, character by character, and build
 * a new string. cleanForXML instead makes three passes of substring replacement through the
 * recursive four-argument replaceString, using the parallel XML_KEYS, XML_VALS and XML_TEMP
 * arrays. Every helper accepts null, and none keeps state between calls.
 */
package com.melnoto.utils;

import org.apache.log4j.Logger;

public class ReplaceString
{

    public ReplaceString()
    {
    }

    /**
     * Runs the three-argument form with both the SQL-wildcard and the single-quote handling on.
     */
    public static String replaceString(String str)
    {
        return replaceString(str, true, true);
    }

    /**
     * Doubles each lone backslash and leaves backslashes that already stand in a pair, so "a\b"
     * becomes "a\\b" while "a\\b" stays as it is. A string with no backslash is returned
     * unchanged, and null or "" gives "".
     */
    public static String replaceString(String str, boolean escapeSqlWildcards, boolean escapeSingleQuote)
    {
        if(str != null && str.length() > 0)
        {
            if(str.indexOf("\\") < 0)
                return str;
            StringBuffer strbuf = new StringBuffer();
            for(int i = 0; i < str.length(); i++)
            {
                boolean addBackSlash = true;
                char ch = str.charAt(i);
                if(ch == '\\')
                {
                    if(i > 0 && str.charAt(i - 1) == '\\')
                        addBackSlash = false;
                    if(str.length() > i + 1 && str.charAt(i + 1) == '\\')
                        addBackSlash = false;
                    // With escapeSqlWildcards false, a backslash whose next or next-but-one
                    // character is '_' or '%' is kept single, so "\_x" stays "\_x". The check
                    // needs two characters after the backslash, so a trailing "\_" is still
                    // doubled. The quote check runs only when this one fails.
                    if(!escapeSqlWildcards && str.length() > i + 2 && (str.charAt(i + 1) == '_' || str.charAt(i + 2) == '_' || str.charAt(i + 1) == '%' || str.charAt(i + 2) == '%'))
                        addBackSlash = false;
                    else
                    if(!escapeSingleQuote && str.length() > i + 2 && str.charAt(i + 1) == '\'')
                        addBackSlash = false;
                    if(addBackSlash)
                        strbuf.append("\\\\");
                    else
                        strbuf.append(ch);
                } else
                {
                    strbuf.append(ch);
                }
            }
            if(LOG.isDebugEnabled())
                LOG.debug("replaceString() str : " + strbuf.toString());
            return strbuf.toString();
        } else
        {
            return "";
        }
    }

    public static String replaceSpclSQLChars(String strIn)
    {
        return replaceSpclSQLChars(strIn, false);
    }

    /**
     * ' becomes '' (or stays ' when ignoreSingleQuoteInput is set), " becomes \" and \ becomes \\.
     * With ignoreSingleQuoteInput, a backslash just before a quote is also kept single, so "it\'s"
     * passes through unchanged; otherwise "it's" becomes "it''s". Characters for which
     * Character.isDefined is false are dropped.
     */
    public static String replaceSpclSQLChars(String strIn, boolean ignoreSingleQuoteInput)
    {
        if(strIn == null || strIn.length() == 0)
            return strIn;
        String singleQuote = "''";
        StringBuffer sb = new StringBuffer(strIn.length());
        char strInChars[] = new char[strIn.length()];
        strIn.getChars(0, strIn.length(), strInChars, 0);
        if(ignoreSingleQuoteInput)
        {
            singleQuote = "'";
        }
        for(int i = 0; i < strInChars.length; i++)
        {
            char c = strInChars[i];
            if(Character.isDefined(c))
                switch(c)
                {
                default:
                    sb.append(c);
                    break;

                case '\'':
                    sb.append(singleQuote);
                    break;

                case '"':
                    sb.append("\\\"");
                    break;

                case '\\':
                    if(ignoreSingleQuoteInput && strInChars.length > i + 1 && strInChars[i + 1] == '\'')
                        sb.append(c);
                    else
                        sb.append("\\\\");
                    break;
                }
        }

        return sb.toString();
    }

    /**
     * Encodes only space, '@' and backslash, as %20, %40 and %5C; every other character, '%'
     * included, is copied as is. null or "" gives "".
     */
    public static String encodeURL(String str)
    {
        if(LOG.isDebugEnabled())
            LOG.debug("encodeURL: " + str);
        if(str != null && str.length() > 0)
        {
            StringBuffer strbuf = new StringBuffer();
            for(int i = 0; i < str.length(); i++)
            {
                char ch = str.charAt(i);
                if(ch == ' ')
                    strbuf.append("%20");
                else
                if(ch == '@')
                    strbuf.append("%40");
                else
                if(ch == '\\')
                    strbuf.append("%5C");
                else
                    strbuf.append(ch);
            }

            return strbuf.toString();
        } else
        {
            return "";
        }
    }

    /**
     * Escapes like replaceSpclSQLChars, but a quote or backslash that is already part of a doubled
     * pair is left alone. The lastIndexOf variables hold the second index of the last pair, so no
     * character counts in two pairs. In "'''" the pair is at 0 and 1, and the quote at 2 cannot
     * pair with 1, so it is doubled, giving four quotes. "a'b" becomes "a''b", while "a''b" stays
     * as it is.
     */
    public static String replaceSpclHTMLChars(String strIn)
    {
        if(strIn == null)
            return strIn;
        if(strIn.length() == 0)
            return strIn;
        StringBuffer sb = new StringBuffer(strIn.length());
        char strInChars[] = new char[strIn.length()];
        strIn.getChars(0, strIn.length(), strInChars, 0);
        int lastIndexOfSingleQuotePair = -1;
        int lastIndexOfSlashPair = -1;
        for(int i = 0; i < strInChars.length; i++)
        {
            char c = strInChars[i];
            boolean replace = true;
            switch(c)
            {
            default:
                sb.append(c);
                break;

            case '\'':
                if(i > 0 && i - 1 != lastIndexOfSingleQuotePair && strInChars[i - 1] == '\'')
                    replace = false;
                if(i + 1 < strInChars.length && strInChars[i + 1] == '\'')
                {
                    replace = false;
                    if(i != lastIndexOfSingleQuotePair)
                        lastIndexOfSingleQuotePair = i + 1;
                }
                if(replace)
                    sb.append("''");
                else
                    sb.append(c);
                break;

            case '"':
                sb.append("\\\"");
                break;

            case '\\':
                if(i > 0 && i - 1 != lastIndexOfSlashPair && strInChars[i - 1] == '\\')
                    replace = false;
                if(i + 1 < strInChars.length && strInChars[i + 1] == '\\')
                {
                    replace = false;
                    if(i != lastIndexOfSlashPair)
                        lastIndexOfSlashPair = i + 1;
                }
                if(replace)
                    sb.append("\\\\");
                else
                    sb.append(c);
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Escapes '>' and '<' as entities but keeps a "<br>" tag intact in any letter case, so
     * "a<BR>b<c" becomes "a<BR>b&lt;c". A '<' with fewer than three characters after it is always
     * escaped. Other characters, '&' included, are copied, and null or "" gives "".
     */
    public static String cleanForHtml(String strIn)
    {
        if(strIn == null || strIn.equals(""))
            return "";
        StringBuffer sb = new StringBuffer(strIn.length());
        char strInChars[] = new char[strIn.length()];
        strIn.getChars(0, strIn.length(), strInChars, 0);
        for(int i = 0; i < strInChars.length; i++)
        {
            char c = strInChars[i];
            switch(c)
            {
            default:
                sb.append(c);
                break;

            case '>':
                sb.append("&gt;");
                break;

            case '<':
                // a <br> tag is kept as it is, any other '<' is escaped
                if(i + 3 >= strInChars.length)
                {
                    sb.append("&lt;");
                    break;
                }
                if(Character.toLowerCase(strInChars[i + 1]) == 'b' && Character.toLowerCase(strInChars[i + 2]) == 'r' && Character.toLowerCase(strInChars[i + 3]) == '>')
                {
                    sb.append(c);
                    sb.append(strInChars[i + 1]);
                    sb.append(strInChars[i + 2]);
                    sb.append(strInChars[i + 3]);
                    // Skips the three tag characters just copied, so the loop resumes after the
                    // '>'.
                    i += 3;
                } else
                {
                    sb.append("&lt;");
                }
                break;
            }
        }
        return sb.toString();
    }

    public static void main(String arg[])
    {
    }

    /**
     * Pass one parks existing entities, pass two parks raw characters, and pass three turns every
     * placeholder into its entity. So "a &amp; b" and "a & b" both end as "a &amp; b". Input that
     * already contains a placeholder such as "*qt*" also comes out as its entity. Null gives null.
     */
    public static String cleanForXML(String sString)
    {
        String retVal = sString;
        // existing entities are parked as placeholders first so they are not escaped twice
        for(int x = 0; x < XML_KEYS.length; x++)
            if(retVal != null)
                retVal = replaceString(retVal, XML_VALS[x], XML_TEMP[x], 0);

        // The placeholders contain none of the raw characters, so this pass leaves the text parked
        // above untouched.
        for(int x = 0; x < XML_KEYS.length; x++)
            if(retVal != null)
                retVal = replaceString(retVal, XML_KEYS[x], XML_TEMP[x], 0);

        for(int x = 0; x < XML_KEYS.length; x++)
            if(retVal != null)
                retVal = replaceString(retVal, XML_TEMP[x], XML_VALS[x], 0);

        return retVal;
    }

    /**
     * Replaces each occurrence of sOld at or after iUndoPosition with sNew, recursing once per
     * occurrence. Each recursion starts its search just past the inserted sNew, so text from sNew
     * is never matched again. ("a&b&c", "&", "*amp*", 0) first gives "a*amp*b&c" and recurses from
     * index 6, which gives "a*amp*b*amp*c". A null sString returns null.
     */
    public static String replaceString(String sString, String sOld, String sNew, int iUndoPosition)
    {
        String retVal = sString;
        if(retVal != null)
        {
            String m1 = sString.substring(0, iUndoPosition);
            String m2 = sString.substring(iUndoPosition, sString.length());
            int iIndex = m2.indexOf(sOld);
            if(iIndex >= 0)
            {
                m2.indexOf(sNew);
                String firstHalf = m2.substring(0, iIndex);
                // Drops one character here and sOld.length()-1 more on the next line, so the whole
                // of sOld is skipped.
                String secondHalf = m2.substring(iIndex + 1, m2.length());
                secondHalf = secondHalf.substring(sOld.length() - 1);
                String cs1 = m1 + firstHalf + sNew;
                retVal = replaceString(cs1 + secondHalf, sOld, sNew, cs1.length());
            }
        }
        return retVal;
    }

    /**
     * Returns "" when the lower-cased input looks like an insert, update, delete, drop, alter,
     * truncate or union select statement. Any other string, and null or "", comes back unchanged.
     * matches() must cover the whole string, hence the leading and trailing ".*"; "(?s)" lets
     * them run across line breaks, so a statement on a later line is found too.
     */
    public static String clearDMLStatementfromString(String strInput)
    {
        String returnStr = strInput;
        if(strInput != null && !strInput.isEmpty())
        {
            // Because the text is lower-cased first, "Drop Table x" becomes "drop table x",
            // matches the drop-table pattern, and "" is returned.
            String toLowerCasestr = strInput.toLowerCase();
            if(toLowerCasestr.matches("(?s).*insert\\s.*into\\s.*") || toLowerCasestr.matches("(?s).*update\\s.*\\sset\\s.*") || toLowerCasestr.matches("(?s).*delete\\s.*from.*") || toLowerCasestr.matches("(?s).*drop\\s{1,}(database|schema|procedure|function|index|trigger|view){1}\\s.*") || toLowerCasestr.matches("(?s).*drop\\s.*table\\s.*") | toLowerCasestr.matches("(?s).*alter\\s{1,}(database|schema|procedure|function){1}\\s.*") || toLowerCasestr.matches("(?s).*alter\\s.*(table|view){1}\\s.*") || toLowerCasestr.matches("(?s).*truncate\\s{1,}table\\s.*") || toLowerCasestr.matches("(?s).*\\sunion\\s{1,}select\\s.*"))
                returnStr = "";
        }
        return returnStr;
    }

    /**
     * The shared "profiler" log, which replaceString and encodeURL write to at debug level.
     */
    private static final Logger LOG = Logger.getLogger("profiler");
    /**
     * XML_KEYS, XML_VALS and XML_TEMP are parallel: index x holds a raw character, its entity and
     * its placeholder, and cleanForXML relies on the three arrays staying aligned.
     */
    public static final String XML_KEYS[] = {
        "&", "<", ">", "\"", "'"
    };
    public static final String XML_VALS[] = {
        "&amp;", "&lt;", "&gt;", "&quot;", "&apos;"
    };
    public static final String XML_TEMP[] = {
        "*amp*", "*lssthn*", "*grthn*", "*qt*", "*ps*"
    };

}
