/*
 * Index 0 keeps waiting by only closing the dialog. Index 1 finishes the activity passed to the
 * constructor.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

/**
 * Asked when leaving during a parse: cancelling closes the screen, which stops the parse.
 */
public class ParseCancelDialog extends MessageDialog {
    private final Activity activity;

    public ParseCancelDialog(Activity activity) {
        super(activity, "视频正在解析中，确定要取消吗？", "继续等待", "取消解析");
        this.activity = activity;
    }

    @Override
    protected void onButton(int index) {
        if (index == 1) {
            activity.finish();
        }
    }
}
