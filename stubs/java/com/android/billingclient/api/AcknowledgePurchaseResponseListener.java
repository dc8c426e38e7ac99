/*
 * Stand-in for Play Billing 2.x's AcknowledgePurchaseResponseListener (com.android.billingclient 2.x is not served here); see
 * BillingClient.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
