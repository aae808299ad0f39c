/*
 * Stand-in for the virtual environment's activity manager (the engine can't be had here): a guest
 * activity is started with Android's own startActivity, in a new task, and the UiCallback set for
 * its intent hears whether that worked.
 */
package com.app.lib.client.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.RemoteException;

import com.app.lib.client.core.AppCore;
import com.blankj.utilcode.util.Utils;

public class ActivityManagerClient {
    private static final ActivityManagerClient INSTANCE = new ActivityManagerClient();

    public static ActivityManagerClient get() {
        return INSTANCE;
    }

    public void startActivity(Intent intent, int userId) {
        AppCore.UiCallback callback = AppCore.get().takeUiCallback(intent);
        String packageName = AppCore.packageOf(intent);
        boolean opened;
        try {
            Utils.getApp().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            opened = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            opened = false;
        }
        if (callback == null) {
            return;
        }
        try {
            if (opened) {
                callback.onAppOpened(packageName, userId);
            } else {
                callback.onOpenFailed(packageName, userId);
            }
        } catch (RemoteException ignored) {
        }
    }
}
