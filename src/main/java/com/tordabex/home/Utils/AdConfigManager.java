/*
 * Process-wide holder of the launch ad status: setStatus stores it and getStatus reads it, unless
 * ads are off.
 */
package com.tordabex.home.Utils;

/**
 * Which launch ad to show: 2 the splash ad; -1 (none set, or ads off) and 3 go straight on.
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private int status = -1;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus(boolean adEnabled) {
        // With ads off the stored value is ignored and -1 is returned, whatever was set.
        return adEnabled ? status : -1;
    }
}
