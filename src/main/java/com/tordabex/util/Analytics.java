/*
 * Forwards a named event, with its context, to Umeng's MobclickAgent.
 */
package com.tordabex.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Analytics {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
