/*
 * Holds constant strings, including the keys under which preference values are stored, so every
 * reader and writer names a value the same way.
 */
package com.tordabex.home.Utils;

/**
 * Names of the values the app keeps in its preferences, and the WeChat app secret.
 */
public class AppConfigKeys {
    public static final String KEY_SHOW_RANDOM_MASK = "show_random_mask";
    public static final String KEY_SHOW_LOAD_MASK = "show_load_mask";
    public static final String KEY_SUBMIT_VIDEO_URL = "submit_video_url";
    public static final String USER_ICON_KEY = "user_icon";
    public static final String HOT_ICON_KEY = "hot_icon";
    public static final String wxSecret = "YOUR_WX_SECRET";
}
