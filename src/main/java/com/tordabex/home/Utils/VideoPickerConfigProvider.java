/*
 * Loads picker thumbnails: Glide decodes the local file at absPath, sized to width by height, into
 * the ImageView.
 */
package com.tordabex.home.Utils;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * How the video picker shows each video: a frame of it, loaded by Glide.
 */
public class VideoPickerConfigProvider implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        Glide.with(img.getContext()).load(new File(absPath)).override(width, height).into(img);
    }
}
