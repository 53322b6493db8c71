/*
 * Rewarded-video handler for the Google Mobile Ads source. It starts the SDK when built and tracks
 * readiness with its own flag, which the SDK's completion callback sets. It also makes a
 * GORewardVideoUnit for each ad unit.
 */
package com.galvonia.yhstore;

import android.util.Log;

import com.galvonia.lib.AdUnit;
import com.galvonia.lib.Constants;
import com.galvonia.lib.RewardAdHandler;
import com.galvonia.lib.YMActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ad source 101, matching AD_SOURCE_ID in GORewardVideoUnit.
 */
public class GoRewardVideoHandler extends RewardAdHandler {
    /**
     * False from construction until the SDK reports that initialization has finished.
     */
    private boolean mIsInit;
    public GoRewardVideoHandler(YMActivity act) {
        super(act, Constants.GO_AD_SOURCE_ID);
        mIsInit = false;
        // Starts initialization at once, so the SDK can finish before the first load.
        initAdSdk();
    }

    @Override
    public void initAdSdk() {
        // Checks only the completion flag, so a call made before the SDK finishes starts
        // initialize again.
        if(mIsInit)
            return;
        MobileAds.initialize(mAct, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                Log.i("ad", "success init");
                // Set only in the completion callback, so isInit stays false until the SDK calls
                // back.
                mIsInit = true;
            }
        });
    }

    @Override
    public boolean isInit() {
        // A unit that loads before this turns true fails with its init message.
        return mIsInit;
    }

    @Override
    protected AdUnit createAdUnit() {
        return new GORewardVideoUnit(this);
    }
}
