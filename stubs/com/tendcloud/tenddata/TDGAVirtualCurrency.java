/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here; its server is
 * not here): it records each call with its values as one log line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        // Unlike the real SDK, nothing here pairs this with the success call of the same orderId.
        TalkingDataGA.record("onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType
                + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("onChargeSuccess " + orderId);
    }
}
