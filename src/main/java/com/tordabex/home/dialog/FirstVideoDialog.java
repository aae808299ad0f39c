/*
 * shouldShow reads a preference flag under KEY, and show resets it to 0 as soon as the dialog
 * appears. Each time the flag is set to 1, the dialog is therefore shown once.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

import com.tordabex.AssistantApp;
import com.tordabex.home.Utils.PrefUtils;

/**
 * Greets a new member once, after the first payment, with the way to the video tools.
 */
public class FirstVideoDialog extends MessageDialog {
    private static final String KEY = "show_first_video_dialog";
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    /** True once a payment has asked for this dialog and it has not been shown yet. */
    public static boolean shouldShow() {
        return PrefUtils.getInt(AssistantApp.getApp(), KEY) == 1;
    }

    public FirstVideoDialog(Activity activity) {
        super(activity, "会员已开通，快去首页体验视频工具吧", "我知道了");
        // The dialog's own dismiss listener reads dismissListener at dismiss time, so
        // setDismissListener may be called after construction.
        setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show() {
        super.show();
        // The flag is cleared when the dialog is shown, not when it is tapped, so closing it any
        // other way still counts as shown.
        PrefUtils.putInt(getContext(), KEY, 0);
    }

    @Override
    protected void onButton(int index) {
    }
}
