/*
 * Stand-in for Google Mobile Ads (not served by any registry here; an ad service is not rebuilt):
 * only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public static final int ERROR_CODE_AD_REUSED = 1;
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
