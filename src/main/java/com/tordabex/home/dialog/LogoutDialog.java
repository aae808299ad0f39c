/*
 * Index 0 is cancel and does nothing beyond the close MessageDialog performs. Only index 1 with a
 * listener set calls onConfirm.
 */
package com.tordabex.home.dialog;

import android.content.Context;

/**
 * Asks whether to log out; the confirm button reaches the listener.
 */
public class LogoutDialog extends MessageDialog {
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public LogoutDialog(Context context) {
        super(context, "确定要退出登录吗？", "取消", "退出登录");
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(int index) {
        // The listener is read at tap time, so it may be set after construction.
        if (index == 1 && listener != null) {
            listener.onConfirm();
        }
    }
}
