/*
 * Stand-in for Play Billing 2.x's PurchasesUpdatedListener (com.android.billingclient 2.x is not served here); see
 * BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
