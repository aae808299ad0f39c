/*
 * Stand-in for the virtual environment's core (the engine can't be had here): the guest apps are
 * the apps installed on the device, found through Android's own PackageManager. A UiCallback set
 * for a launch intent hears whether ActivityManagerClient could start it.
 */
package com.app.lib.client.core;

import android.content.Intent;
import android.os.RemoteException;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class AppCore {
    private static final AppCore INSTANCE = new AppCore();
    private final Map<String, UiCallback> callbacks = new HashMap<>();

    public interface UiCallback {
        void onAppOpened(String packageName, int userId) throws RemoteException;

        void onOpenFailed(String packageName, int userId) throws RemoteException;
    }

    public static AppCore get() {
        return INSTANCE;
    }

    /** The intent that starts the package's launcher activity, or null when it has none. */
    public Intent getLaunchIntent(String packageName, int userId) {
        return Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public void setUiCallback(Intent launchIntent, UiCallback callback) {
        callbacks.put(packageOf(launchIntent), callback);
    }

    /** The callback set for this intent's package, handed out once. */
    public UiCallback takeUiCallback(Intent launchIntent) {
        return callbacks.remove(packageOf(launchIntent));
    }

    public static String packageOf(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }
}
