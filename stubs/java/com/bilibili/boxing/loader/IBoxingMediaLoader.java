/*
 * Stand-in for Boxing's IBoxingMediaLoader (the library can't be had here): how the picker shows a
 * media file's thumbnail.
 */
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {

    void displayThumbnail(ImageView img, String absPath, int width, int height);
}
