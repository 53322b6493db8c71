/*
 * Loads and shows one Google Mobile Ads rewarded video, mapping SDK callbacks onto the shared
 * ADState values and the AdUnit callbacks. loadAd sets muting and starts a load whose callback
 * moves the unit to the loaded state or to error. showAd checks the state, then shows the ad with
 * a per-show callback that reports reward, close and show failures.
 */
package com.galvonia.yhstore;

import androidx.annotation.NonNull;

import com.galvonia.lib.ADState;
import com.galvonia.lib.AdUnit;
import com.galvonia.lib.Constants;
import com.galvonia.lib.RewardAdHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class GORewardVideoUnit extends AdUnit {
    private static final int AD_SOURCE_ID = Constants.GO_AD_SOURCE_ID;
    /**
     * Replaced by a new ad object on every loadAd call.
     */
    private RewardedAd mAd;
    public GORewardVideoUnit(RewardAdHandler handler) {
        super(handler);
    }

    @Override
    public void loadAd(String unitId, boolean muted) {
        mUnitId = unitId;
        mAd = new RewardedAd(mAct, mUnitId);
        // Applies app-wide and runs before the init check, so it takes effect even when the load
        // then fails.
        MobileAds.setAppMuted(muted);
        if(!mAdHandler.isInit()) {
            callAdFail("init SDK失败");
            mState = ADState.error;
            return;
        }

        // The load callback sets the state that showAd later checks; an error code is passed on as
        // its decimal text.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                mState = ADState.loaded;
                callLoadFinish();
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                callAdFail(""+errorCode);
                mState = ADState.error;
            }
        };
        mAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    public void showAd() {
        // Same gating as the Audience Network unit: start fails, other states that are not
        // "loaded" are ignored, and an ad the SDK no longer holds counts as a timeout.
        if(mState == ADState.start) {
            callAdFail("the ad does not loaded");
            mState = ADState.error;
            return;
        }
        if(mState != ADState.loaded) {
            return;
        }
        if(!mAd.isLoaded()) {
            callAdFail("the ad is timeout");
            mState = ADState.error;
            return;
        }
        // A new callback object is made for each show.
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
                mState = ADState.close;
                callClose();
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rwd) {
                // The reward arrives through its own event, separate from closing, so callComplete
                // and callClose come as two separate calls.
                callComplete();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                callAdFail(""+errorCode);
                // A failed show ends in the error state, so a later showAd is ignored until
                // another load.
                mState = ADState.error;
            }
        };
        mAd.show(mAct, adCallback);
    }
}
