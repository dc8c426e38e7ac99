/*
 * Stand-in for MobFox's interstitial ad (the MobFox SDK is not served here): no ad is ever
 * served, so every load ends in onInterstitialFailed, posted to the main thread.
 */
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setInventoryHash(String inventoryHash) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports failure on the main thread, where the MobFox SDK instead requests an
     * interstitial ad.
     */
    public void load() {
        final InterstitialAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onInterstitialFailed(InterstitialAd.this, new Exception("No ad available"));
                }
            }
        });
    }

    /**
     * Nothing is ever loaded, so there is nothing to show.
     */
    public void show() {
    }
}
