/*
 * Three buttons map by index to listener calls: 0 is WeChat sign-in, 1 is account sign-in and 2 is
 * paying without signing in.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

/**
 * Asks a user who has not signed in with WeChat to sign in before paying, or to pay anyway.
 */
public class LoginDialog extends MessageDialog {
    private LoginListener listener;

    public interface LoginListener {
        void onConfirm();

        void onWeChatLogin();

        void onAccountLogin();
    }

    public LoginDialog(Activity activity) {
        super(activity, "登录后购买，会员权益不会丢失", "微信登录", "账号登录", "直接购买");
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(int index) {
        // With no listener set, a tap only closes the dialog.
        if (listener == null) {
            return;
        }
        if (index == 0) {
            listener.onWeChatLogin();
        } else if (index == 1) {
            listener.onAccountLogin();
        } else {
            listener.onConfirm();
        }
    }
}
