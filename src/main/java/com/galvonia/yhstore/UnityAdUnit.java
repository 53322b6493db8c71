/*
 * Adapts one Unity Ads placement to AdUnit. loadAd records the placement id, fails if the SDK is
 * not initialized, swaps this unit into the SDK listener list, then reports loaded at once or
 * requests a load. Each registered listener sees every placement's events, so every callback first
 * filters on mUnitId before changing mState and notifying the base class. showAd proceeds only
 * from loaded and checks readiness again.
 */
package com.galvonia.yhstore;

import com.galvonia.lib.ADState;
import com.galvonia.lib.AdUnit;
import com.galvonia.lib.RewardAdHandler;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.properties.AdsProperties;

class UnityAdUnit extends AdUnit implements IUnityAdsListener {

    /**
     * 构造函数
     *
     * @param handler 广告处理器
     */
    public UnityAdUnit(RewardAdHandler handler) {
        super(handler);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        UnityAdUnit listener = null;

        // Assumes every registered listener is a UnityAdUnit; the cast throws otherwise.
        for (IUnityAdsListener un : AdsProperties.getListeners()) {
            listener = (UnityAdUnit)un;
            // An earlier unit for the same placement is removed, so one listener per placement
            // receives its events.
            if (listener.getUnitId().equals(mUnitId)) {
                break;
            }
            // Reset so that finishing the loop without a match leaves nothing to remove.
            listener = null;
        }
        if(listener != null) UnityAds.removeListener(listener);

        UnityAds.addListener(this);
    }

    /**
     * 加载广告
     *
     * @param unitId  广告的单元ID
     */
    @Override
    public void loadAd(String unitId, boolean waiting) {
        mUnitId = unitId;
        if (!mAdHandler.isInit()) {
            callAdFail("init SDK失败");
            mState = ADState.error;
            return;
        }

        setListener();

        // A placement that is already ready is reported loaded at once, without waiting for
        // onUnityAdsReady.
        if (UnityAds.isReady(mUnitId)) {
            mState = ADState.loaded;
            callLoadFinish();
        } else {
            UnityAds.load(mUnitId);
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void showAd() {
        if (mState == ADState.start) {
            callAdFail("the ad does not loaded");
            mState = ADState.error;
            return;
        } else if (mState != ADState.loaded) return;

        // Readiness can lapse between load and show, so it is checked before showing.
        if (UnityAds.getPlacementState(mUnitId) != UnityAds.PlacementState.READY) {
            callAdFail("the ad is timeout");
            mState = ADState.error;
            return;
        }
        UnityAds.show(mAct, mUnitId);
    }

    @Override
    public void onUnityAdsReady(String s) {
        if (!mUnitId.equals(s)) return;
        mState = ADState.loaded;
        callLoadFinish();
    }

    @Override
    public void onUnityAdsStart(String s) {
        if (!mUnitId.equals(s)) return;
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        if (!mUnitId.equals(s)) return;
        // Only COMPLETED grants the reward; skipped or errored finishes still close.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            callComplete();
        }

        mState = ADState.close;
        callClose();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        if (!mUnitId.equals(s)) return;
        callAdFail(unityAdsError.toString());
        mState = ADState.error;
    }
}
