/*
 * Stand-in for AdMob's AdListener (play-services-ads is not served here, and no ad is ever
 * served): the stand-ins only ever call onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
