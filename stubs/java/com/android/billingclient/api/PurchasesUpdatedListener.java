// Stand-in for the Play Billing purchases listener, which is not served here: the stand-in client never
// reports a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
