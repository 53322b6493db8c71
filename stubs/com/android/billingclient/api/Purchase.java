/*
 * Stand-in for Google Play Billing (not served by any registry here; a billing service is not
 * rebuilt): only what the app calls. It answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

/** A paid purchase: the same fields as a history record. */
public class Purchase extends PurchaseHistoryRecord {
    Purchase(String originalJson, String signature) {
        super(originalJson, signature);
    }
}
