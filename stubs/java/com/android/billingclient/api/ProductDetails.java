// Stand-in for the Play Billing product details, which is not served here: the stand-in client reports
// none, so one exists only where it is built by hand.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    public ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
