/*
 * Only the first button, index 0, reaches retryListener; index 1 only closes the dialog. The
 * listener is optional and is read at tap time, so it can be set after construction.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

/**
 * Tells that the payment did not go through and offers to pay again.
 */
public class PurchaseFailDialog extends MessageDialog {
    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }

    public PurchaseFailDialog(Activity activity) {
        super(activity, "支付未完成，是否重新支付？", "重新支付", "取消");
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    protected void onButton(int index) {
        if (index == 0 && retryListener != null) {
            retryListener.onRetry();
        }
    }
}
