/*
 * Corner-blur editor: the four corner labels index REGIONS, and edit passes the chosen row to
 * FFmpegUtils.blurRegion, which blurs that part of every frame.
 */
package com.tordabex.home;

import android.os.Bundle;

import com.tordabex.home.Utils.FFmpegUtils;

/**
 * Blurs the chosen corner of the video, where a watermark sits.
 */
public class DeleteLogoActivity extends BaseEditorActivity {
    // Left, top, width and height of each corner, as parts of the frame.
    private static final float[][] REGIONS = {{0, 0, 1 / 3f, 0.25f}, {2 / 3f, 0, 1 / 3f, 0.25f},
            {0, 0.75f, 1 / 3f, 0.25f}, {2 / 3f, 0.75f, 1 / 3f, 0.25f}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChoices("左上", "右上", "左下", "右下");
    }

    @Override
    protected String getEditorTitle() {
        return "视频去水印";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        // The index follows the label order: 1 ("右上") is the box a third of the width wide and a
        // quarter of the height high, starting at 2/3 of the width on the top edge.
        float[] region = REGIONS[getChoice()];
        FFmpegUtils.getInstance().blurRegion(in, out, region[0], region[1], region[2], region[3], progress -> {});
    }
}
