/*
 * Stand-in for Google Play Billing (not served by any registry here; a billing service is not
 * rebuilt): only what the app calls. It answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
