package com.melnoto.utils.prefs;

import java.util.prefs.Preferences;

/**
 * Preferences Utility.
 */
public class PreferenceUtils {

    private static final String ROOT_PATH = "/com/telletix/stm";

    /**
     * Returns the system preferences node for the given key below the
     * application root, or the root node itself if the key is null.
     *
     * @param key The node name relative to the application root
     * @return The requested preferences
     * @throws IllegalArgumentException If the key does not form a valid node path
     */
    public static Preferences getPreferences(final String key) {

        // A null key selects the root node. Otherwise the key is appended after a slash, so it
        // must not begin or end with "/".
        return Preferences.systemRoot().node(key == null ? ROOT_PATH : ROOT_PATH + "/" + key);
    }
}
