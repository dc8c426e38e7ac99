/*
 * Stand-in for Play Billing 2.x's BillingClient (com.android.billingclient 2.x is not served
 * here, and no Google Play is at hand): it answers "unpaid". Billing is unavailable, there are no
 * purchases, and a purchase flow ends cancelled. Only a test can change that, through
 * enableTestStore / addTestPurchase / resetTestStore: the store then offers the given products,
 * a purchase flow buys the product (reported as purchased, unacknowledged) and the history lists
 * what was bought. Every answer is posted to the main thread, as Google Play's are.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    // The test store: null while billing is unavailable.
    private static Set<String> offeredSkus;
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests: makes billing available, offering these products.
     */
    public static synchronized void enableTestStore(String... skus) {
        offeredSkus = new LinkedHashSet<>();
        Collections.addAll(offeredSkus, skus);
    }

    /**
     * For tests: makes billing available with this product already bought.
     */
    public static synchronized void addTestPurchase(String sku) {
        if (offeredSkus == null) {
            offeredSkus = new LinkedHashSet<>();
        }
        offeredSkus.add(sku);
        purchases.put(sku, new Purchase(sku));
    }

    /**
     * For tests: back to unavailable billing and no purchases.
     */
    public static synchronized void resetTestStore() {
        offeredSkus = null;
        purchases.clear();
    }

    private static synchronized boolean isAvailable() {
        return offeredSkus != null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private void post(Runnable answer) {
        handler.post(answer);
    }

    private static BillingResult availability() {
        return new BillingResult(isAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final BillingResult result = availability();
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result = availability();
        final List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (isAvailable() && SkuType.INAPP.equals(params.type)) {
                for (String sku : params.skus) {
                    if (offeredSkus.contains(sku)) {
                        details.add(new SkuDetails(sku));
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? details : null);
            }
        });
    }

    /**
     * Buys the product when the test store offers it and it isn't owned yet; else the flow ends
     * as the listener hears: cancelled, or already owned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            String sku = params.skuDetails != null ? params.skuDetails.getSku() : null;
            if (!isAvailable() || !offeredSkus.contains(sku)) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED);
            } else if (purchases.containsKey(sku)) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            } else {
                Purchase purchase = new Purchase(sku);
                purchases.put(sku, purchase);
                bought.add(purchase);
                result = new BillingResult(BillingResponseCode.OK);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought);
                }
            }
        });
        return new BillingResult(isAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases.values()) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(isAvailable() ? code : BillingResponseCode.BILLING_UNAVAILABLE);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final BillingResult result = availability();
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (SkuType.INAPP.equals(skuType)) {
                for (String sku : purchases.keySet()) {
                    records.add(new PurchaseHistoryRecord(sku));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(result, result.getResponseCode() == BillingResponseCode.OK ? records : null);
            }
        });
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
