package com.melnoto.utils.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Perform the action of the unix grep utility.
 *
*/
public class Grep {

    /**
     * Searches a file, line by line, and checks to see if any lines match the
     * regular expression.
     *
     * @param inputFile The file to search.
     * @param regex The regular expression in java format.
     *
     * @return True if a match was found, false otherwise.
     *
     * @throws IOException if anything goes wrong.
     * @see Pattern regular expression syntax to learn more about what you
     * can put in the regular expression.
     */
    public static boolean matches(File inputFile, String regex) throws IOException {
        // A null group list means only the yes/no result is produced.
        return matches(inputFile, regex, null);
    }

    /**
     * Searches a file, line by line, and checks to see if any lines match the
     * regular expression. This method also copies any captured groups as defined
     * by <code>regex</code>.
     *
     * @param inputFile The file to search.
     * @param regex The regular expression in java format.
     * @param copyGroups If not null then any captured groups will be copied into this list.
     *
     * @return True if a match was found, false otherwise.
     *
     * @throws IOException if anything goes wrong.
     * @see Pattern regular expression syntax to learn more about what you
     * can put in the regular expression.
     */
    public static boolean matches(File inputFile, String regex, List copyGroups) throws IOException {
        // The stream opened here is closed by the overload below, through its reader.
        return matches(new FileInputStream(inputFile), regex, copyGroups);
    }

    public static boolean matches(InputStream input, String regex) throws IOException {
        return matches(input, regex, null);
    }

    /**
     * Closes the given stream in every case, whether a line matched, none did or reading failed.
     */
    public static boolean matches(InputStream input, String regex, List copyGroups) throws IOException {
        BufferedReader reader = null;

        try {
            // Bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(input));

            // An invalid regex throws here before any line is read; the finally block still closes
            // the stream.
            Pattern pattern = Pattern.compile(regex);
            String line = null;
            Matcher matcher;

            while ((line = reader.readLine()) != null) {
                matcher = pattern.matcher(line);

                // matches() needs the whole line to match, not just a part of it.
                if (matcher.matches()) {
                    if (copyGroups != null) {
                        int groupCount = matcher.groupCount();

                        if (groupCount > 0) {
                            for (int g = 1; g <= groupCount; g++) {
                                copyGroups.add(matcher.group(g));
                            }
                        }
                    }

                    // Stops at the first matching line; later lines are never read.
                    return true;
                }
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return false;
    }
}
