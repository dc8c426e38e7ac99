/*
 * Stand-in for Play Billing 2.x's BillingClientStateListener (com.android.billingclient 2.x is not served here); see
 * BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
