/*
 * Shows a plain toast with a message, or with the message followed by a path on its own line.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the outcome of a save: the message alone, or the message over the saved path.
 */
public class ResultToast {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Example: msg "Saved" and path "a.mp4" give a toast reading "Saved", then "a.mp4" on the next
     * line.
     */
    public static void showWithPath(Context context, String msg, String path, int duration) {
        show(context, msg + "\n" + path, duration);
    }
}
