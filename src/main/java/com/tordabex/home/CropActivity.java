/*
 * Crop editor on top of BaseEditorActivity: onCreate offers five ratio labels, and edit maps the
 * chosen index through RATIOS to FFmpegUtils.cropToRatio.
 */
package com.tordabex.home;

import android.os.Bundle;

import com.tordabex.home.Utils.FFmpegUtils;

/**
 * Crops the video to the chosen ratio, around its centre.
 */
public class CropActivity extends BaseEditorActivity {
    /**
     * Rows follow the label order given to showChoices, so choice 3 ("16:9") is {16, 9}; the two
     * lists must be changed together.
     */
    private static final int[][] RATIOS = {{1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChoices("1:1", "4:3", "3:4", "16:9", "9:16");
    }

    @Override
    protected String getEditorTitle() {
        return "自由裁剪";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        int[] ratio = RATIOS[getChoice()];
        // Progress is ignored; the call blocks until ffmpeg ends.
        FFmpegUtils.getInstance().cropToRatio(in, out, ratio[0], ratio[1], progress -> {});
    }
}
