/*
 * Adapts a FairBid rewarded placement to AdUnit. loadAd registers this unit as the rewarded
 * listener and requests the placement, and the SDK callbacks set mState (loaded, error, close) and
 * notify the base class through callLoadFinish, callAdFail, callComplete and callClose. showAd
 * works only from the loaded state.
 */
package com.galvonia.yhstore;

import com.facebook.ads.RewardedVideoAd;
import com.galvonia.lib.ADState;
import com.galvonia.lib.AdUnit;
import com.galvonia.lib.RewardAdHandler;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

class FyberAdUnit extends AdUnit implements RewardedListener {
    private static final int AD_SOURCE_ID = 104;
    private RewardedVideoAd mAd;
    public FyberAdUnit(RewardAdHandler handler) {
        super(handler);
    }


    /**
     * 加载广告
     *
     * @param unitId  广告的单元ID
     */
    @Override
    public void loadAd(String unitId, boolean waiting) {
        mUnitId = unitId;
        // The callbacks below ignore their uuid argument, so every event delivered to this
        // listener is treated as belonging to this unit.
        Rewarded.setRewardedListener(this);
        Rewarded.request(mUnitId);
    }

    @Override
    public void showAd() {
        // In start no load has finished, so the show fails and the unit moves to error; any other
        // state except loaded returns silently with no callback.
        if (mState == ADState.start) {
            callAdFail("the ad does not loaded");
            mState = ADState.error;
            return;
        } else if (mState != ADState.loaded) return;

        // A placement that loaded earlier can expire before show, so availability is checked
        // again.
        if (!Rewarded.isAvailable(mUnitId)) {
            callAdFail("the fyber ad is timeout");
            mState = ADState.error;
            return;
        }

        Rewarded.show(mUnitId, mAct);
    }

    @Override
    public void onRequestStart(String uuid) {

    }

    @Override
    public void onAvailable(String uuid) {
        mState = ADState.loaded;
        callLoadFinish();
    }

    @Override
    public void onUnavailable(String uuid) {
        callAdFail("load fyber ad failed");
        mState = ADState.error;
    }

    @Override
    public void onShow(String uuid, ImpressionData impressionData) {

    }

    @Override
    public void onShowFailure(String uuid, ImpressionData impressionData) {

        callAdFail("show fyber ad failed");
        mState = ADState.error;
    }

    @Override
    public void onClick(String s) {

    }

    @Override
    public void onCompletion(String uuid, boolean completed) {
        // The reward fires only for a completed view; close is reported either way, after the
        // completion call.
        if (completed) {
            callComplete();
        }

        mState = ADState.close;
        callClose();
    }

    @Override
    public void onHide(String s) {

    }
}
