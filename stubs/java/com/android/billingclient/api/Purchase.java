// Stand-in for the Play Billing purchase, which is not served here: the stand-in client reports none,
// so one exists only where it is built by hand.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final boolean autoRenewing;
    private final boolean acknowledged;

    public Purchase(List<String> products, boolean autoRenewing, boolean acknowledged) {
        this.products = products;
        this.autoRenewing = autoRenewing;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
