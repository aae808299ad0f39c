/*
 * A lazily created singleton reads the host app's package name and version name once and keeps
 * them in final fields.
 */
package com.tordabex.util;

import android.content.pm.PackageManager;

import com.tordabex.AssistantApp;

/**
 * The app's own package name and version name.
 */
public class AppInfo {
    private static AppInfo instance;

    public final String AppPackageName;
    public final String AppVersionName;

    private AppInfo() {
        AppPackageName = AssistantApp.getApp().getPackageName();
        String version;
        try {
            version = AssistantApp.getApp().getPackageManager().getPackageInfo(AppPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version becomes an empty string, never null.
            version = "";
        }
        AppVersionName = version;
    }

    /**
     * Synchronized so two threads cannot each build an instance on first use.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }
}
