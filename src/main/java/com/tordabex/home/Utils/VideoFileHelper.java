/*
 * Puts a previewed video into the shared Movies folder. A web address is first downloaded into the
 * cache's "video" folder, named after the last segment of its URL path. MediaUtils.saveVideoFile
 * then copies the local file.
 */
package com.tordabex.home.Utils;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.tordabex.AssistantApp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The previewed video's way to the album: a video on the web is first downloaded into the cache
 * folder.
 */
public class VideoFileHelper {

    public static String getCacheDir() {
        return AssistantApp.getApp().getCacheDir().getPath() + "/video";
    }

    /** Copies the video at url (a path or a web address) into the album; returns where it now is, or null. */
    public static String readVideoFile(Context context, String url) throws Exception {
        String path = url;
        // Any string starting with "http" is downloaded, https included; anything else is taken as
        // a local path.
        if (url.startsWith("http")) {
            // Only the URL's path is used, so a query is dropped. A path ending "/v/clip.mp4?x=1"
            // gives "clip.mp4".
            File file = new File(getCacheDir(), new File(new URL(url).getPath()).getName());
            // Network and write failures propagate as exceptions to the caller.
            try (InputStream in = new URL(url).openStream()) {
                FileIOUtils.writeFileFromIS(file, in);
            }
            path = file.getPath();
        }
        return MediaUtils.saveVideoFile(context, path);
    }
}
