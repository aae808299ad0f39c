/*
 * One shared instance looks a package up through the virtual environment's package manager client.
 * It then fills an AppInfo with the package name, label and icon.
 */
package com.tordabex.home.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.lib.client.manager.PackageManagerClient;
import com.tordabex.AssistantApp;
import com.tordabex.home.models.AppInfo;

/**
 * Finds the guest apps of the virtual environment.
 */
public class AppRepository {
    private static final AppRepository INSTANCE = new AppRepository();

    public static AppRepository getInstance() {
        return INSTANCE;
    }

    /** The app with this package, or null when the virtual environment doesn't know it. */
    public AppInfo getAppInfo(String packageName) {
        // A null answer means the virtual environment has no such package, and the method returns
        // null at once.
        ApplicationInfo info = PackageManagerClient.get().getApplicationInfo(packageName, 0, 0);
        if (info == null) {
            return null;
        }
        // The label and icon are loaded through the host app's own PackageManager from the
        // ApplicationInfo the client returned.
        PackageManager pm = AssistantApp.getApp().getPackageManager();
        AppInfo app = new AppInfo();
        app.packageName = info.packageName;
        // loadLabel returns a CharSequence, which is turned into a String for the field.
        app.appName = info.loadLabel(pm).toString();
        app.icon = info.loadIcon(pm);
        return app;
    }
}
