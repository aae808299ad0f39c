/*
 * Holds nothing: the constructor accepts the activity and ignores it.
 */
package com.tordabex.home;

import android.app.Activity;

/**
 * Ties HomeMainFragment to the main screen that shows it; the TK tools tab needs nothing else of
 * that screen.
 */
public class ActivityListener {

    public ActivityListener(Activity activity) {
    }
}
