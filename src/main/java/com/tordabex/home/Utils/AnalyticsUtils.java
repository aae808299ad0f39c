/*
 * Forwards a named event with one label to Umeng's MobclickAgent.
 */
package com.tordabex.home.Utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    public static void trackEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
