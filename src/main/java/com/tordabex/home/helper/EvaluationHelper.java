/*
 * Uses the Once library so the exit prompt appears only once, and shows EvaluationDialog. The
 * dialog's rate action sends the user to the market page for this app's own package name.
 */
package com.tordabex.home.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tordabex.home.dialog.EvaluationDialog;
import com.tordabex.util.ToastUtils;

import jonathanfinerty.once.Once;

public class EvaluationHelper {

    public interface EvaluationCallback {
        void onSuccess();
    }

    public interface ExitCallback {
        void onSuccess();
    }

    /**
     * On the first exit since the app was installed, asks for a rating (rating reaches the
     * callback) and returns true; afterwards asks nothing and returns false.
     */
    public static boolean showExitDialog(Activity activity, ExitCallback callback) {
        // Checks for a mark made since install. The mark is set before the dialog is shown, so
        // even a prompt closed without rating is never asked again.
        if (Once.beenDone(Once.THIS_APP_INSTALL, "exit_evaluation")) {
            return false;
        }
        Once.markDone("exit_evaluation");
        // A method reference adapts ExitCallback to EvaluationCallback, so the exit callback runs
        // only after the market page has actually been opened.
        show(activity, callback::onSuccess);
        return true;
    }

    /**
     * Shows the rating dialog; its rate button opens the app's page in the app market and then
     * reaches the callback. Without a market a toast says so.
     */
    public static void show(Context context, EvaluationCallback callback) {
        new EvaluationDialog(context, () -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                // Runs only after startActivity returns, so a missing market skips the callback
                // and shows the toast instead.
                callback.onSuccess();
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("未找到应用市场");
            }
        }).show();
    }
}
