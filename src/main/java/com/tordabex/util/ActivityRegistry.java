/*
 * A static list that activities add themselves to and remove themselves from. getActivities
 * returns a new list, so callers can iterate over it while screens open or close.
 */
package com.tordabex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they were opened.
 */
public class ActivityRegistry {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void register(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void unregister(Activity activity) {
        // Removing an activity that was never registered changes nothing. Registering twice adds
        // two entries, and one call removes only the first.
        ACTIVITIES.remove(activity);
    }

    public static List<Activity> getActivities() {
        return new ArrayList<>(ACTIVITIES);
    }
}
