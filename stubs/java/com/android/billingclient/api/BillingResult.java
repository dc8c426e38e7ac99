/*
 * Stand-in for Play Billing 2.x's BillingResult (com.android.billingclient 2.x is not served here); see
 * BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
