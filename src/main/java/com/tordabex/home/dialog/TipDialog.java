/*
 * The title and message are joined by a newline into the single message that MessageDialog shows.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

/**
 * Asks before going on: a title, a message, cancel and confirm.
 */
public class TipDialog extends MessageDialog {
    /**
     * Required: it is final and called without a null check, so a null listener makes either
     * button throw.
     */
    private final TipDialogListener listener;

    public interface TipDialogListener {
        void onConfirm();

        void onCancel();
    }

    public TipDialog(Activity activity, String title, String msg, TipDialogListener listener) {
        super(activity, title + "\n" + msg, "取消", "确定");
        this.listener = listener;
    }

    @Override
    protected void onButton(int index) {
        if (index == 1) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
