// Stand-in for the Play Billing library's PurchaseHistoryRecord: one past purchase. The stand-in
// client's history is always empty, so only a test would build one.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String sku;
    private final String purchaseToken;

    public PurchaseHistoryRecord(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord(sku=" + sku + ", purchaseToken=" + purchaseToken + ")";
    }
}
