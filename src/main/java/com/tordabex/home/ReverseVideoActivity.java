/*
 * Reverse editor: launch passes the path as the "video" extra, and edit runs FFmpegUtils.reverse,
 * which turns both picture and sound around in one re-encode.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;

import com.tordabex.home.Utils.FFmpegUtils;

/**
 * Makes the video play backwards.
 */
public class ReverseVideoActivity extends BaseEditorActivity {
    public static void launch(Context context, String path) {
        context.startActivity(new Intent(context, ReverseVideoActivity.class).putExtra("video", path));
    }

    @Override
    protected String getEditorTitle() {
        return "视频倒放";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        // Progress is discarded; the call blocks until ffmpeg ends.
        FFmpegUtils.getInstance().reverse(in, out, progress -> {});
    }
}
