/*
 * Copies the original JSON, signature and token from either a billing Purchase or a
 * PurchaseHistoryRecord into one plain object. Callers can then handle current purchases and
 * history records in the same way.
 */
package com.galvonia.yhstore;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

public class GoPurchaseWrapper {
    /**
     * Public fields, filled only by the two factory methods.
     */
    public String originalJson;
    public String signature;
    public String token;
    public static GoPurchaseWrapper create(Purchase purchase) {
        GoPurchaseWrapper purc = new GoPurchaseWrapper();
        purc.originalJson = purchase.getOriginalJson();
        purc.signature = purchase.getSignature();
        purc.token = purchase.getPurchaseToken();
        return purc;
    }
    public static GoPurchaseWrapper create(PurchaseHistoryRecord purchaseHistoryRecord) {
        GoPurchaseWrapper purc = new GoPurchaseWrapper();
        purc.originalJson = purchaseHistoryRecord.getOriginalJson();
        purc.signature = purchaseHistoryRecord.getSignature();
        purc.token = purchaseHistoryRecord.getPurchaseToken();
        return purc;
    }
}
