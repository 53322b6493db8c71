/*
 * Initializes TalkingData game analytics with the app id from the manifest meta-data key
 * TD_APP_ID. It registers "TD_log_event" so the script can send JSON events. onLog routes the
 * known event types to account, mission, virtual-currency and item calls, and sends any other type
 * as a custom event built from Obj2Map. Store-level events only take effect after a login event
 * has created mAccount.
 */
package com.galvonia.yhstore;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.galvonia.lib.Constants;
import com.galvonia.lib.PayChargeInfo;
import com.galvonia.lib.YMActivity;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.egret.runtime.launcherInterface.INativePlayer;

public class TDLogHandler {

    protected YMActivity mAct;
    /**
     * Set by a login event and updated by store-level events.
     */
    private TDGAAccount mAccount;

    public TDLogHandler(YMActivity act){
        mAct = act;
        ApplicationInfo appInfo = null;
        try {
            appInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing TD_APP_ID key yields an empty app id rather than an exception.
        String appId = appInfo.metaData.getString("TD_APP_ID","");
        TalkingDataGA.init(mAct, appId, Constants.TD_GOOGLE_PLAY_CHANNEL);

        mAct.getNativeAndroid().setExternalInterface("TD_log_event", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                TDLog param = JSON.parseObject(s, TDLog.class);
                onLog(param);
            }
        });
    }

    private void onLog(TDLog log) {
        // log.type must be non-null, since each branch calls equals on it.
        if (log.type.equals(YMLogType.LOGIN)) {
            // 登录
            mAccount = TDGAAccount.setAccount(log.value);
            if (log.value1.equals(Constants.LOGIN_YM)) {
                mAccount.setAccountType(TDGAAccount.AccountType.TYPE1);
            } else if (log.value1.equals(Constants.LOGIN_FB)) {
                mAccount.setAccountType(TDGAAccount.AccountType.TYPE2);
            } else if (log.value1.equals(Constants.LOGIN_GOOGLE)) {
                mAccount.setAccountType(TDGAAccount.AccountType.TYPE3);
            } else if (log.value1.equals(Constants.LOGIN_IOS)) {
                mAccount.setAccountType(TDGAAccount.AccountType.TYPE4);
            }
            // value2 must be an integer string; a parse error here is not caught, because only the
            // custom-event branch has a try.
            mAccount.setLevel(Integer.parseInt(log.value2));
            mAccount.setGameServer(log.server);
        } else if (log.type.equals(YMLogType.STORE_LEVEL)) {
            // 店铺等级
            if (mAccount != null) {
                mAccount.setLevel(Integer.parseInt(log.value));
            }
        } else if (log.type.equals(YMLogType.MAIN_TASK)) {
            // 主线任务
            TDGAMission.onCompleted("main_task " + log.value1);
            TDGAMission.onBegin("main_task " + log.value);
        } else if (log.type.equals(YMLogType.CHARGE_REQUEST)) {
            // 充值请求
            PayChargeInfo info = JSON.parseObject(log.value, PayChargeInfo.class);
            // The currency is always reported as "CNY", whatever the payment type.
            TDGAVirtualCurrency.onChargeRequest(info.orderId,
                    info.productId, info.money, "CNY",
                    info.diamond, info.payType);
        } else if (log.type.equals(YMLogType.CHARGE_SUCCESS)) {
            // 成功
            PayChargeInfo info = JSON.parseObject(log.value, PayChargeInfo.class);
            TDGAVirtualCurrency.onChargeSuccess(info.orderId);
        } else if (log.type.equals(YMLogType.CONSUME)) {
            // 消费
            TDGAItem.onPurchase(log.value1, 1, Double.parseDouble(log.value));
        } else {
            try {
                TalkingDataGA.onEvent(log.type, log.Obj2Map());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
