/*
 * Tests purchases sent through Go_start_charge against the billing stub, which pays nothing unless
 * told to. Each reply is "Go_pay_reply" plus JSON carrying the order as payId and a ret code. The
 * tests expect 0 for a paid or owned item, 10003 for an unpaid one, 10001 for an unknown SKU and
 * 10000 while another charge is running.
 */
package com.galvonia.yhstore;

import static com.galvonia.yhstore.AppLauncher.lastCall;
import static com.galvonia.yhstore.AppLauncher.launch;
import static com.galvonia.yhstore.AppLauncher.page;
import static com.galvonia.yhstore.AppLauncher.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    private MainActivity app;

    private static String charge(String orderId, String goodsId) {
        return "{\"orderId\":\"" + orderId + "\",\"goodsId\":\"" + goodsId + "\"}";
    }

    private JSONObject reply() {
        String call = lastCall(app);
        // Fails with the actual call as its message when the last call is not a pay reply.
        assertTrue(call, call.startsWith("Go_pay_reply "));
        return JSON.parseObject(call.substring("Go_pay_reply ".length()));
    }

    @Before
    public void setUp() {
        app = launch().get();
        page(app, "init_android", "");
    }

    @Test
    public void anUnpaidChargeIsCancelled() {
        page(app, "Go_start_charge", charge("o1", "google.yhstore.yb001"));
        assertEquals(10003, reply().getIntValue("ret"));
        assertEquals("o1", reply().getString("payId"));
    }

    @Test
    public void anUnknownSkuAndABusyChargeFail() {
        page(app, "Go_start_charge", charge("o2", "google.yhstore.none"));
        assertEquals(10001, reply().getIntValue("ret"));
        // o3 is left unsettled, so it is still running when o4 arrives.
        app.getNativeAndroid().callFromPage("Go_start_charge", charge("o3", "google.yhstore.yb001"));
        page(app, "Go_start_charge", charge("o4", "google.yhstore.yb002"));
        // Index 0 is o2's reply; o4's refusal comes next, before o3's own answer, which arrives
        // last.
        JSONObject busy = JSON.parseObject(app.getNativeAndroid().getCallsToPage().get(1).substring("Go_pay_reply ".length()));
        assertEquals(10000, busy.getIntValue("ret"));
        assertEquals("o4", busy.getString("payId"));
        assertEquals("o3", reply().getString("payId"));
    }

    @Test
    public void aPaidChargeAndAnOwnedSkuAreConsumedAndSucceed() {
        // Only the next billing flow is paid; the stub clears the flag when the flow launches.
        BillingClient.payNextPurchase();
        page(app, "Go_start_charge", charge("o5", "google.yhstore.yb003"));
        assertEquals(0, reply().getIntValue("ret"));
        assertEquals("o5", reply().getString("payId"));
        assertTrue(reply().getString("signJson").contains("google.yhstore.yb003"));
        assertFalse(reply().getString("sign").isEmpty());

        // An owned SKU makes the flow report ITEM_ALREADY_OWNED; the app is expected to consume
        // the item and succeed.
        BillingClient.markOwned("google.yhstore.yb004");
        page(app, "Go_start_charge", charge("o6", "google.yhstore.yb004"));
        assertEquals(0, reply().getIntValue("ret"));
        assertEquals("o6", reply().getString("payId"));
        // The earlier consume removed the item, and nothing pays this flow, so the charge ends
        // unpaid.
        page(app, "Go_start_charge", charge("o7", "google.yhstore.yb004"));
        assertEquals(10003, reply().getIntValue("ret"));
    }
}
