/*
 * Loads and shows one Audience Network rewarded video, mapping SDK events onto the shared ADState
 * values and the AdUnit callbacks. loadAd must run and reach the loaded state before showAd will
 * show anything. The unit itself is the listener for loading, errors, completion and closing.
 */
package com.galvonia.yhstore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galvonia.lib.ADState;
import com.galvonia.lib.AdUnit;
import com.galvonia.lib.Constants;
import com.galvonia.lib.RewardAdHandler;

class FBRewardVideoUnit extends AdUnit implements RewardedVideoAdListener {
    private static final int AD_SOURCE_ID = Constants.FB_AD_SOURCE_ID;
    /**
     * Replaced by a new ad object on every loadAd call.
     */
    private RewardedVideoAd mAd;
    public FBRewardVideoUnit(RewardAdHandler handler) {
        super(handler);
    }

    @Override
    public void loadAd(String unitId, boolean muted) {
        mUnitId = unitId;
        mAd = new RewardedVideoAd(mAct, mUnitId);
        // The ad object is built before this check, so after an init failure it exists but has no
        // listener and was never loaded.
        if(!mAdHandler.isInit()) {
            callAdFail("init SDK失败");
            mState = ADState.error;
            return;
        }
        mAd.setAdListener(this);
        mAd.loadAd();
    }

    @Override
    public void showAd() {
        // A show before any load reports a failure. Other states that are not "loaded", such as
        // error or close, are ignored without a callback, and a loaded state whose ad the SDK no
        // longer holds reports a timeout.
        if(mState == ADState.start) {
            callAdFail("the ad does not loaded");
            mState = ADState.error;
            return;
        }
        if(mState != ADState.loaded) {
            return;
        }
        if(!mAd.isAdLoaded()) {
            callAdFail("the ad is timeout");
            mState = ADState.error;
            return;
        }
        // The listener is set again before show, so show events come back to this unit.
        mAd.setAdListener(this);
        mAd.show();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion triggers the reward callback; closing is reported separately, through
        // onRewardedVideoClosed.
        callComplete();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        callAdFail(""+adError.toString());
        // The state changes after the callback, so code run inside callAdFail still sees the
        // previous state.
        mState = ADState.error;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        mState = ADState.loaded;
        callLoadFinish();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onRewardedVideoClosed() {
        // After closing, the unit is no longer "loaded", so a later showAd does nothing until
        // another load.
        mState = ADState.close;
        callClose();
    }
}
