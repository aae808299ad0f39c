/*
 * Cover editor: launch hands the video path and its thumbnail paths to BaseEditorActivity as the
 * "video" and "tns" extras, and edit makes the thumbnail selected in thumbnailAdapter the cover
 * through FFmpegUtils.setCover.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import com.tordabex.home.Utils.FFmpegUtils;

/**
 * Makes the thumbnail chosen among the video's ones its cover.
 */
public class FrontCoverVideoActivity extends BaseEditorActivity {
    public static void launch(Context context, String videoPath, ArrayList<String> thumbnails) {
        context.startActivity(new Intent(context, FrontCoverVideoActivity.class)
                .putExtra("video", videoPath).putStringArrayListExtra("tns", thumbnails));
    }

    @Override
    protected String getEditorTitle() {
        return "更改封面";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        // The selected thumbnail path becomes the attached picture; the video's streams are
        // copied, not re-encoded.
        FFmpegUtils.getInstance().setCover(in, out, thumbnailAdapter.getSelected(), progress -> {});
    }
}
