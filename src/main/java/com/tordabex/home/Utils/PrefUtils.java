/*
 * Reads and writes single ints, longs and booleans in one private preferences file, "pref_utils".
 * Each type has a fixed default for a missing key.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's preferences. A missing int reads -1, a missing long 0 and a
 * missing boolean false.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // The -1 default lets callers tell an unset int from a stored 0. A stored -1 looks the
        // same as a missing key.
        return prefs(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory preferences at once, so a following get sees the value. The
        // disk write finishes asynchronously.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A stored 0 cannot be told apart from a missing key.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
