/*
 * Rewarded-video handler for the Audience Network source. It starts the SDK when built, reports
 * readiness from the SDK's own state and makes a FBRewardVideoUnit for each ad unit.
 */
package com.galvonia.yhstore;

import com.facebook.ads.AudienceNetworkAds;
import com.galvonia.lib.AdUnit;
import com.galvonia.lib.Constants;
import com.galvonia.lib.RewardAdHandler;
import com.galvonia.lib.YMActivity;

/**
 * Ad source 102, matching AD_SOURCE_ID in FBRewardVideoUnit.
 */
public class FBRewardVideoHandler extends RewardAdHandler {
    public FBRewardVideoHandler(YMActivity act) {
        super(act, Constants.FB_AD_SOURCE_ID);
        // Started at construction, so the SDK is usually ready before the first load.
        AudienceNetworkAds.initialize(mAct);
    }

    @Override
    public void initAdSdk() {
        // Skips a second initialize when the SDK already reports itself ready.
        if(AudienceNetworkAds.isInitialized(mAct))
            return;
        AudienceNetworkAds.initialize(mAct);
    }

    @Override
    public boolean isInit() {
        return AudienceNetworkAds.isInitialized(mAct);
    }

    @Override
    protected AdUnit createAdUnit() {
        return new FBRewardVideoUnit(this);
    }
}
