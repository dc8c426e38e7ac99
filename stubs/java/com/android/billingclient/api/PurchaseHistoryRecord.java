/*
 * Stand-in for Play Billing 2.x's PurchaseHistoryRecord (com.android.billingclient 2.x is not served here); see
 * BillingClient.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
