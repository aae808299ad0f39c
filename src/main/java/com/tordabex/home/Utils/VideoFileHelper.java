package com.tordabex.home.Utils;

import android.content.Context;

import com.tordabex.AssistantApp;

/**
 * The previewed video's way to the album: a video that is not on the device yet is first
 * downloaded into the cache folder.
 */
public class VideoFileHelper {

    public static String getCacheDir() {
        return AssistantApp.getApp().getCacheDir().getPath() + "/video";
    }

    /** Copies the video at url (a path or a web address) into the album; returns where it now is, or null. */
    public static String readVideoFile(Context context, String url) throws Exception {
        return MediaUtils.saveVideoFile(context, url);
    }
}
