/*
 * An immutable pair fixed in the constructor: the tool's name and its icon as an int resource id.
 */
package com.tordabex.home.bean;

/**
 * One of the other video tools: its name and icon.
 */
public class VideoOtherToolsBean {
    private final String name;
    private final int iconRes;

    public VideoOtherToolsBean(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
