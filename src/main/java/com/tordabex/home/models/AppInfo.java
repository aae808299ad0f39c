/*
 * Public mutable fields with no logic. AppRepository fills all three for each package it finds.
 */
package com.tordabex.home.models;

import android.graphics.drawable.Drawable;

/**
 * A guest app of the virtual environment: its name, package and icon.
 */
public class AppInfo {
    public String packageName;
    public String appName;
    public Drawable icon;
}
