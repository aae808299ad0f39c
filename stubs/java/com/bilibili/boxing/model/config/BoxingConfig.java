/*
 * Stand-in for Boxing's BoxingConfig (the library can't be had here): what the picker picks and
 * the icon it marks videos with.
 */
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    private int videoDurationRes;

    public enum Mode {
        VIDEO
    }

    /** Only videos are picked here, so the mode is not kept. */
    public BoxingConfig(Mode mode) {
    }

    public BoxingConfig withVideoDurationRes(int res) {
        videoDurationRes = res;
        return this;
    }

    public int getVideoDurationRes() {
        return videoDurationRes;
    }
}
