/*
 * Finishes every registered activity except the given one and any MainActivity, so leaving the
 * given screen lands on the main screen.
 */
package com.tordabex.home.Utils;

import android.app.Activity;

import com.tordabex.home.MainActivity;
import com.tordabex.util.ActivityRegistry;

public class NavigationUtils {

    /**
     * Before the way back to the main screen: closes the open screens other than the main screen
     * and the one that leaves, which finishes itself.
     */
    public static void prepareForMain(Activity activity) {
        for (Activity open : ActivityRegistry.getActivities()) {
            // Compares by identity; the caller's own activity is left for it to finish itself.
            if (open != activity && !(open instanceof MainActivity)) {
                open.finish();
            }
        }
    }
}
