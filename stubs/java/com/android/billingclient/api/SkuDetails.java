/*
 * Stand-in for Play Billing 2.x's SkuDetails (com.android.billingclient 2.x is not served here); see
 * BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    /**
     * Fixed here, unlike the library's formatted store price.
     */
    public String getPrice() {
        return "0.00";
    }

    public String getDescription() {
        return sku;
    }
}
