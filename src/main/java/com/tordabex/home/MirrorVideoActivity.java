/*
 * Mirror editor: launch passes the video path as the "video" extra to BaseEditorActivity, and edit
 * runs FFmpegUtils.mirror, an hflip re-encode, ignoring its progress.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;

import com.tordabex.home.Utils.FFmpegUtils;

/**
 * Flips the video left to right.
 */
public class MirrorVideoActivity extends BaseEditorActivity {
    public static void launch(Context context, String path) {
        context.startActivity(new Intent(context, MirrorVideoActivity.class).putExtra("video", path));
    }

    @Override
    protected String getEditorTitle() {
        return "视频镜像";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        FFmpegUtils.getInstance().mirror(in, out, progress -> {});
    }
}
