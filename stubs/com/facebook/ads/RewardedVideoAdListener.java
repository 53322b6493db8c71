/*
 * Stand-in for Facebook Audience Network (not served by any registry here; an ad service is not
 * rebuilt): only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
