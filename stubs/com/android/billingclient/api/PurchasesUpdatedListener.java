// Stand-in for the Play Billing library's PurchasesUpdatedListener: the client's listener for the outcome of a purchase flow (purchases is null when none was made).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
