/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel: 10 dp at density
 * 2.75 is 27.5, which becomes 28.
 */
package com.tordabex.home.Utils;

import android.content.Context;

public class DensityUtils {

    /** The number of pixels that dp density-independent pixels take on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
