/*
 * Index 1 calls onRecharge and any other index calls onCancel. With no listener set, a tap only
 * closes the dialog, which MessageDialog does before onButton runs.
 */
package com.tordabex.home.dialog;

import android.content.Context;

/**
 * Tells a user that a tool is for members and offers the membership page.
 */
public class RechargeDialog extends MessageDialog {
    private RechargeDialogListener listener;

    public interface RechargeDialogListener {
        void onRecharge();

        void onCancel();
    }

    public RechargeDialog(Context context) {
        // Cancel is index 0 and the membership button is index 1.
        super(context, "该功能为会员专享，开通会员后即可使用", "取消", "开通会员");
    }

    public void setListener(RechargeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(int index) {
        if (listener == null) {
            return;
        }
        if (index == 1) {
            listener.onRecharge();
        } else {
            listener.onCancel();
        }
    }
}
