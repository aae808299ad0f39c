/*
 * Loads drawable resources through Glide, bound to the given context. Type 1 forces GIF decoding;
 * any other value uses Glide's default load.
 */
package com.tordabex.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /** Loads a drawable into the view; type 1 plays it as an animated GIF. */
    public static void load(Context context, ImageView view, int drawableRes, int type) {
        if (type == 1) {
            Glide.with(context).asGif().load(drawableRes).into(view);
        } else {
            Glide.with(context).load(drawableRes).into(view);
        }
    }
}
