/*
 * Shows toasts through the application context, so callers need no activity. showError uses the
 * long duration.
 */
package com.tordabex.util;

import android.widget.Toast;

import com.tordabex.AssistantApp;

public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(AssistantApp.getApp(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int messageRes) {
        // The resource id is turned into text first and then shown with the short duration.
        show(AssistantApp.getApp().getString(messageRes));
    }

    public static void showLong(String message) {
        Toast.makeText(AssistantApp.getApp(), message, Toast.LENGTH_LONG).show();
    }

    public static void showError(String message) {
        showLong(message);
    }
}
