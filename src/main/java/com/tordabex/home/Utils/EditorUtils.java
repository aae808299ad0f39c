/*
 * Creates the FFmpegUtils singleton early, so the ffmpeg executable is located before any editor
 * runs.
 */
package com.tordabex.home.Utils;

import android.content.Context;

public class EditorUtils {

    /** Readies the ffmpeg binary that the editors run. */
    public static void init(Context context) {
        FFmpegUtils.getInstance();
    }
}
