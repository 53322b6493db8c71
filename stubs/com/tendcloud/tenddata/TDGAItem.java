/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here; its server is
 * not here): it records each call with its values as one log line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.record("item onPurchase " + item + " " + itemNumber + " " + priceInVirtualCurrency);
    }
}
