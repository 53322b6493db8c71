/*
 * Hosts the game and, once the script side signals initJsEnd, creates handlers for rewarded ads
 * from two networks, Facebook login, Google Play charging and TalkingData logging. Each handler
 * registers its own bridge or SDK setup when constructed. Lifecycle callbacks forward to handlers
 * that exist. Because all of them are null until initJsEnd runs, the callbacks that use them check
 * for null.
 */
package com.galvonia.yhstore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvonia.lib.LoginHandler;
import com.galvonia.lib.RewardAdHandler;
import com.galvonia.lib.YMActivity;
import com.game.send.photo;
import com.gametool.game.Base;

public class MainActivity extends YMActivity {

    private final String TAG = "MainActivity";
    /**
     * These handler fields stay null until initJsEnd assigns them.
     */
    private RewardAdHandler mGoAdHandler;
    private RewardAdHandler mFBAdHandler;
    private GoogleChargeHelper mGoPayHelper;
    private LoginHandler mFBLoginHandler;
    private TDLogHandler mLogHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        photo.r(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initJsEnd() {
        // 初始化google广告
        mGoAdHandler = new GoRewardVideoHandler(this);

        // facebook 广告
        mFBAdHandler = new FBRewardVideoHandler(this);

        // facebook 登录
        mFBLoginHandler = new FBLoginHandler(this);

        // google 充值
        mGoPayHelper = new GoogleChargeHelper(this);

        // talking-data 数据统计
        mLogHandler = new TDLogHandler(this);
    }

    @Override
    protected void upgradeApp(String forceUpgrade) {
        // Opens this app's store page in the Play Store app; forceUpgrade must be non-null, and
        // "true" also closes the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvonia.yhstore"));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (forceUpgrade.equals("true"))
            this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A recreated activity can get a result before initJsEnd has created the handler.
        if (mFBLoginHandler != null)
            mFBLoginHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each ad SDK is initialized on the first resume after its handler exists; the null checks
        // cover resumes that happen before initJsEnd.
        if (mGoAdHandler!=null && !mGoAdHandler.isInit())
            mGoAdHandler.initAdSdk();
        if (mFBAdHandler!=null && !mFBAdHandler.isInit())
            mFBAdHandler.initAdSdk();
    }

    @Override
    protected void onStart() {
        Base.postRequest(this);
        super.onStart();
    }
}
