/*
 * Turns a seconds-since-1970 string into text with the given pattern; a non-numeric string makes
 * parseLong throw.
 */
package com.tordabex.home.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Formats a time given in whole seconds since 1970 with the pattern, in local time. */
    public static String format(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
