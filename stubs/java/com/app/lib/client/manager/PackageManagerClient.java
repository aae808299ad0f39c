/*
 * Stand-in for the virtual environment's package manager (the engine can't be had here): it
 * answers from Android's own PackageManager, with null for a package that isn't installed.
 */
package com.app.lib.client.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

public class PackageManagerClient {
    private static final PackageManagerClient INSTANCE = new PackageManagerClient();

    public static PackageManagerClient get() {
        return INSTANCE;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        try {
            return Utils.getApp().getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
