/*
 * Reward-ad handler that initializes Unity Ads on construction and creates UnityAdUnit instances;
 * isInit reports the SDK's actual state, which UnityAdUnit.loadAd checks before loading.
 */
package com.galvonia.yhstore;

import com.galvonia.lib.AdUnit;
import com.galvonia.lib.RewardAdHandler;
import com.galvonia.lib.YMActivity;
import com.unity3d.ads.UnityAds;

public class UnityAdHandler extends RewardAdHandler {


    public UnityAdHandler(YMActivity act, int orderno) {
        super(act,103, orderno);
        initAdSdk();
    }

    @Override
    public void initAdSdk() {
        if(!UnityAds.isInitialized()) {
            // The first three characters of the bundle value are dropped, so a value "abc12345"
            // yields the id "12345".
            String id = mAct.getEgretHelper().getStringFromBundle("UNITY_AD_ID").substring(3);
            UnityAds.initialize(mAct, id, false, true);
        }
    }

    @Override
    public boolean isInit() {
        return UnityAds.isInitialized();
    }

    @Override
    protected AdUnit createAdUnit() {
        return new UnityAdUnit(this);
    }
}
