/*
 * Bridges the game's script layer to Google Play Billing for one-time in-app products.
 * Construction builds a billing client and connects it. Once setup reports OK, it loads product
 * details for a fixed id list into a map. It also registers "<payType>_start_charge" so the script
 * can start a charge. The request being charged is held in mCurChargeInfo, which works as a
 * single-slot lock: while it is set, new requests are refused. Purchases that the library reports,
 * or that purchase history finds, are consumed, and each successful consume sends the signed
 * purchase back on "<payType>_pay_reply", the same channel that carries failure codes.
 */
package com.galvonia.yhstore;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvonia.lib.Constants;
import com.galvonia.lib.PayChargeInfo;
import com.galvonia.lib.YMActivity;
import com.galvonia.lib.YMUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class GoogleChargeHelper implements PurchasesUpdatedListener {

    private static final String TAG = "go_pay";
    /**
     * Only these ids can be charged, because startChargeImpl looks up the goods id in the map
     * filled by querying exactly this list; the last entry is Google Play's static test product
     * id.
     */
    private static final String[] SKU_NAMES = new String[]{
            "google.yhstore.yb001",
            "google.yhstore.yb002",
            "google.yhstore.yb003",
            "google.yhstore.yb004",
            "google.yhstore.yb005",
            "google.yhstore.yb006",

            "google.yhstore.vip001",
            "google.yhstore.vip002",

            "android.test.purchased",
    };

    private YMActivity mAct;

    /**
     * Prefix for both script interface names, giving "<payType>_start_charge" and
     * "<payType>_pay_reply".
     */
    private String mPayType = Constants.PAY_GOOGLE;
    private BillingClient mBillingClient;
    /**
     * Keyed by product id and filled asynchronously by querySkus; it stays null until billing
     * setup succeeds.
     */
    private Map<String,SkuDetails> mSkuMap;
    /**
     * Null means idle; callFail and sendChargeSuccess read its orderId as payId, so they may only
     * run while it is set.
     */
    private PayChargeInfo mCurChargeInfo;

    public GoogleChargeHelper(YMActivity act) {
        this.mAct = act;
        init();
    }

    private void init() {
        // 创建 BillingClient
        mBillingClient = BillingClient.newBuilder(mAct)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // 启动 Google Play 结算系统连接
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int res = billingResult.getResponseCode();
                // Products are queried only on OK; on any other setup result mSkuMap stays null,
                // and every charge then fails with 10001.
                if(res== BillingClient.BillingResponseCode.OK) {
                    querySkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // 开始充值
        mAct.getNativeAndroid().setExternalInterface(mPayType + "_start_charge", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String callbackParam) {
                try {
                    // Any exception, such as malformed JSON, is dropped without a reply, and the
                    // string code returned by startChargeImpl is not passed back; the script
                    // learns outcomes only through pay_reply.
                    startChargeImpl(callbackParam);
                } catch (Exception e) {
                }
            }
        });
    }

    private void querySkus() {
        // The map is replaced before the query answers, so a charge made in that gap finds no
        // product.
        mSkuMap = new HashMap<>();
        List<String> skuList = new ArrayList<>(SKU_NAMES.length);
        Collections.addAll(skuList, SKU_NAMES);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // The response code is not checked, so a non-null list is stored whatever
                        // the result; a null list leaves the map empty.
                        if (skuDetailsList == null) {
                            return;
                        }
                        for(SkuDetails skuDetail : skuDetailsList){
                            mSkuMap.put(skuDetail.getSku(),skuDetail);
                        }
                    }
                });
    }

    /**
     * Returns a code as a string: "0" when the purchase flow opens or the item is already owned,
     * "10000" while another charge is pending, "10001" for an unknown product and "10002" when the
     * flow fails to launch.
     */
    public String startChargeImpl(String chargeInfo) {
        YMUtil.log(TAG,"start charge param is "+chargeInfo);
        PayChargeInfo info = JSON.parseObject(chargeInfo, PayChargeInfo.class);
        if (!isAvailable()) {
            // callFail reads payId from mCurChargeInfo, so it holds the rejected request while
            // replying, and then the pending charge again.
            PayChargeInfo pending = mCurChargeInfo;
            mCurChargeInfo = info;
            final int wrongCode = 10000;
            callFail(wrongCode, "current charge is not available ");
            YMUtil.log(TAG,"current charge is not available ");
            mCurChargeInfo = pending;
            return String.valueOf(wrongCode);
        }
        // The slot is claimed before the lookup so that callFail can read orderId; each failure
        // path below clears it again after replying.
        mCurChargeInfo = info;
        String skuId = info.goodsId;
        // 结算连接未完成时尚无商品列表
        SkuDetails skuDetails = mSkuMap == null ? null : mSkuMap.get(skuId);
        if(skuDetails==null){
            YMUtil.log(TAG,"could not find the sku "+skuId);
            final int wrongCode = 10001;
            callFail(wrongCode, "could not find the sku "+skuId);
            // Cleared after callFail, not before, because callFail dereferences mCurChargeInfo.
            mCurChargeInfo = null;
            return String.valueOf(wrongCode);
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // This only tells whether the purchase UI opened; the purchase result arrives later in
        // onPurchasesUpdated, which is why the slot stays set on OK.
        BillingResult result = mBillingClient.launchBillingFlow(mAct, billingFlowParams);
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            return String.valueOf(code);
        }
        // An already-owned item is an earlier purchase that was never consumed; the history query
        // consumes it and sends the success reply later, so the script is told OK now.
        if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == code) {
            queryPurchase();
            return String.valueOf(BillingClient.BillingResponseCode.OK);
        }
        mCurChargeInfo = null;
        final int wrongCode = 10002;
        callFail(wrongCode, "fail to " + result.getDebugMessage());
        return String.valueOf(wrongCode);
    }

    /**
     * Every in-app record in the purchase history is consumed, not just the one matching the
     * current goods id.
     */
    private void queryPurchase(){
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                   if(list!=null){
                        for(PurchaseHistoryRecord record : list) {
                            // The wrapper supplies the token, originalJson and signature fields
                            // used by consumeProducts and sendChargeSuccess.
                            GoPurchaseWrapper purchase = GoPurchaseWrapper.create(record);
                            consumeProducts(purchase);
                        }
                    }
                }
            }
        });
    }

    private void consumeProducts(final GoPurchaseWrapper purchase) {
        // 构建消费响应监听器
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // A success reply is sent only once consumption succeeds; a failed consume sends
                // nothing to the script.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    sendChargeSuccess(purchase);
                }
            }
        };
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.token).build(), listener);
    }

    /**
     * 充值失败
     */
    private void callFail(int errorCode, String reason) {
        JSONObject obj = new JSONObject();
        obj.put("ret", errorCode);
        obj.put("errMsg", reason);
        // Precondition: mCurChargeInfo is non-null; every caller sets it first.
        obj.put("payId", mCurChargeInfo.orderId);
        String str = obj.toJSONString();
        mAct.getEgretHelper().callJS(mPayType + "_pay_reply", str);
    }

    /**
     * 充值成功，发送回条
     */
    private void sendChargeSuccess(GoPurchaseWrapper purchase) {
        String message = purchase.originalJson;
        String signature = purchase.signature;
        // Reply shape for the script: signJson is the purchase's original JSON, sign its
        // signature, payId the order id, and ret 0 for success.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("signJson", message);
        jsonObject.put("sign", signature);
        jsonObject.put("payId", mCurChargeInfo.orderId);
        jsonObject.put("ret", 0);
        String sendToPayParam = jsonObject.toJSONString();
        YMUtil.log(TAG, "sendToPayParam:  " + sendToPayParam);
        mAct.getEgretHelper().callJS(mPayType+"_pay_reply",sendToPayParam);
        // Clearing after the reply frees the helper for the next charge.
        mCurChargeInfo = null;
    }

    /**
     * 当前是否可充值
     */
    public boolean isAvailable() {
        return mCurChargeInfo == null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // OK with a list consumes each purchase, and USER_CANCELED replies 10003. Every other case
        // replies 10004, including OK with a null list.
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && list != null) {
            // 处理购买遍历购买结果
            for (Purchase purchase : list) {
                GoPurchaseWrapper wrapper = GoPurchaseWrapper.create(purchase);
                consumeProducts(wrapper);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            final int wrongCode = 10003;

            callFail(wrongCode, "fail to " + billingResult.getDebugMessage());
            mCurChargeInfo = null;

        } else {
            final int wrongCode = 10004;
            callFail(wrongCode, "fail to " + billingResult.getDebugMessage());
            mCurChargeInfo = null;
        }
    }
}
