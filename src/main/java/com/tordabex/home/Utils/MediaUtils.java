/*
 * Copies a video file into the public Movies folder under its own file name, returning the new
 * path, or null when there is nothing to copy or the copy fails.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class MediaUtils {

    /**
     * Copies the video into the shared Movies folder and returns where it now is; null when there
     * is no such video or it could not be copied. A video already in that folder is its own answer.
     */
    public static String saveVideoFile(Context context, String path) {
        File video = new File(path);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), video.getName());
        // File.equals compares paths. A video already at the target path is not copied onto
        // itself; it only has to exist as a file.
        if (saved.equals(video)) {
            return video.isFile() ? saved.getPath() : null;
        }
        // isFile is tested first, so a missing path or a directory returns null without any copy
        // being tried.
        return video.isFile() && FileUtils.copy(video, saved) ? saved.getPath() : null;
    }
}
