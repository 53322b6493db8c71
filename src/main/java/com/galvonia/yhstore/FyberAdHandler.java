/*
 * Reward-ad handler that starts the FairBid SDK and creates FyberAdUnit instances.
 */
package com.galvonia.yhstore;

import com.galvonia.lib.AdUnit;
import com.galvonia.lib.RewardAdHandler;
import com.galvonia.lib.YMActivity;
import com.fyber.FairBid;

public class FyberAdHandler extends RewardAdHandler {


    /**
     * 104 matches AD_SOURCE_ID in FyberAdUnit. The SDK is started here, on construction.
     */
    public FyberAdHandler(YMActivity act, int orderno) {
        super(act,104, orderno);
        initAdSdk();
    }

    @Override
    public void initAdSdk() {
        FairBid.start("YOUR_FAIRBID_APP_ID",mAct);
    }

    @Override
    protected AdUnit createAdUnit() {
        return new FyberAdUnit(this);
    }

    @Override
    public boolean isInit() {
        // Reports ready unconditionally, without checking whether FairBid.start has finished.
        return true;
    }
}
