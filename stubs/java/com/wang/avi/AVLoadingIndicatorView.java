/*
 * Stand-in for AVLoadingIndicatorView (the library can't be had here): a small indeterminate
 * progress spinner, shown and hidden with setVisibility.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is always the platform spinner, whereas the library draws the indicator style it is
        // given.
        setIndeterminate(true);
    }
}
