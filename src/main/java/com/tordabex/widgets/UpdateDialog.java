/*
 * Builds its message from the version, puts skip at index 0 and update at index 1, and lets the
 * caller decide whether it can be cancelled.
 */
package com.tordabex.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.tordabex.bean.UpdateBean;
import com.tordabex.home.dialog.MessageDialog;
import com.tordabex.util.AppInfo;

/**
 * Tells of a new version: update opens its download page; skip keeps this version from being
 * offered again, under the key MainActivity compares.
 */
public class UpdateDialog extends MessageDialog {
    private final UpdateBean update;

    public UpdateDialog(Context context, UpdateBean update, boolean cancelable) {
        super(context, "发现新版本 v" + update.getVersion() + "，是否立即更新？", "跳过此版本", "立即更新");
        this.update = update;
        setCancelable(cancelable);
    }

    @Override
    protected void onButton(int index) {
        if (index == 1) {
            // The URL is opened with ACTION_VIEW, so any app that handles it takes over. If none
            // can, startActivity throws.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
        } else {
            // The stored value joins package name and version with an underscore, so package p and
            // version 2.1 give p_2.1. apply writes it in the background.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString("skip_this_version", AppInfo.getInstance().AppPackageName + "_" + update.getVersion())
                    .apply();
        }
    }
}
