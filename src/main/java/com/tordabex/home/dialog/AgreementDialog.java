/*
 * Shows a fixed consent message with disagree at index 0 and agree at index 1. The tapped index
 * becomes one of two listener calls.
 */
package com.tordabex.home.dialog;

import android.content.Context;

/**
 * The user agreement and privacy policy, asked on the first launch; it closes only through its
 * buttons.
 */
public class AgreementDialog extends MessageDialog {
    private AgreementDialogListener listener;

    public interface AgreementDialogListener {
        void onDisagree();

        void onAgree();
    }

    public AgreementDialog(Context context) {
        super(context, "欢迎使用KF工具箱！请您仔细阅读《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意全部条款。",
                "不同意", "同意");
        setCancelable(false);
    }

    public void setListener(AgreementDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(int index) {
        // With no listener set, a tap still closes the dialog, because MessageDialog dismisses it
        // first, but nothing else happens.
        if (listener == null) {
            return;
        }
        // Any index other than 1 counts as disagreement.
        if (index == 1) {
            listener.onAgree();
        } else {
            listener.onDisagree();
        }
    }
}
