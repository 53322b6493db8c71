/*
 * Stand-in for Google Mobile Ads (not served by any registry here; an ad service is not rebuilt):
 * only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shown || !loaded) {
                    callback.onRewardedAdFailedToShow(shown ? RewardedAdCallback.ERROR_CODE_AD_REUSED
                            : RewardedAdCallback.ERROR_CODE_NOT_READY);
                    return;
                }
                // No ad is displayed: opened, reward and closed arrive in one step, where the SDK
                // waits for the user to watch and close the ad.
                shown = true;
                loaded = false;
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
