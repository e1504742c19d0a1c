// Stand-in for the Play Billing library's BillingClient: a client of a store where this user owns
// nothing. The connection sets up OK, there are no purchases and no purchase history, the catalog
// lists only products a test registers (addProductForTest), every purchase flow ends without a
// purchase (USER_CANCELED) and consuming fails with ITEM_NOT_OWNED. Callbacks run synchronously on
// the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    private static final String TAG = "BillingClient";

    /** The store's in-app catalog, by sku; empty unless a test adds products. */
    private static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test-only: lists a product in the stand-in store's catalog (replacing one with the same sku). */
    public static void addProductForTest(SkuDetails skuDetails) {
        synchronized (catalog) {
            catalog.put(skuDetails.getSku(), skuDetails);
        }
    }

    /**
     * Setup is reported on the calling thread before this returns; the library connects
     * asynchronously and reports later.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "Connected");
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        Log.d(TAG, "Connection ended");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.d(TAG, "queryPurchases " + skuType + ": none owned");
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        Log.d(TAG, "queryPurchaseHistory " + skuType + ": empty");
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""),
                new ArrayList<PurchaseHistoryRecord>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.d(TAG, "consume " + params.getPurchaseToken() + ": not owned");
        listener.onConsumeResponse(
                new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user"),
                params.getPurchaseToken());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            synchronized (catalog) {
                for (String sku : params.getSkusList()) {
                    SkuDetails details = catalog.get(sku);
                    if (details != null) {
                        found.add(details);
                    }
                }
            }
        }
        Log.d(TAG, "querySkuDetails " + params.getSkusList() + ": " + found);
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase flow ended without a purchase");
        Log.d(TAG, "Billing flow for " + params.getSkuDetails().getSku() + ": " + result);
        // The listener gets the cancel before this returns; the library shows the purchase screen
        // and reports afterwards.
        purchasesUpdatedListener.onPurchasesUpdated(result, null);
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
