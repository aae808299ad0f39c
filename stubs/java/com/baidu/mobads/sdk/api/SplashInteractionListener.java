/*
 * Stand-in for the Baidu ad SDK's SplashInteractionListener (the SDK can't be had here): what a
 * splash ad reports.
 */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdDismissed();

    void onAdPresent();

    void onAdClick();

    void onAdFailed(String reason);

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADLoaded();
}
