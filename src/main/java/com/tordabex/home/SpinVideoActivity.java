/*
 * Rotation editor: launch passes the path as the "video" extra, and edit runs
 * FFmpegUtils.rotate90, whose transpose=1 filter turns each frame a quarter turn clockwise, so a
 * 1920x1080 video comes out 1080x1920.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;

import com.tordabex.home.Utils.FFmpegUtils;

/**
 * Turns the video 90 degrees clockwise.
 */
public class SpinVideoActivity extends BaseEditorActivity {
    public static void launch(Context context, String path) {
        context.startActivity(new Intent(context, SpinVideoActivity.class).putExtra("video", path));
    }

    @Override
    protected String getEditorTitle() {
        return "视频旋转";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        FFmpegUtils.getInstance().rotate90(in, out, progress -> {});
    }
}
