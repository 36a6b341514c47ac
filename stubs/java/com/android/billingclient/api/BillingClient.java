// Stand-in for the Play Billing client, which is not served here: it "connects" at once with an OK
// result and always answers unpaid (no purchases, no product details). Only what
// dk.dalnodor.macros.billing.BillingClientWrapper calls.
package com.android.billingclient.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), Collections.emptyList());
    }

    public void queryProductDetailsAsync(List<String> productIds, String productType, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), Collections.emptyList());
    }

    public static class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
