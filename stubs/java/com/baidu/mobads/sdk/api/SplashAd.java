/*
 * Stand-in for the Baidu ad SDK's SplashAd (the SDK and its ad service can't be had here): there
 * is never an ad, so loadAndShow reports onAdFailed on the main thread, as the SDK does when no
 * ad comes.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashInteractionListener listener;

    /**
     * adId and parameters are ignored here, whereas the Baidu SDK sends them with its ad request.
     */
    public SplashAd(Context context, String adId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(RelativeLayout container) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdFailed("no ad");
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
