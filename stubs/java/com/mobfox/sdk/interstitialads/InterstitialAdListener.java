/*
 * Stand-in for MobFox's interstitial listener (the MobFox SDK is not served here).
 */
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {

    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialShown(InterstitialAd ad);

    void onInterstitialFinished();

    void onInterstitialFailed(InterstitialAd ad, Exception e);

    void onInterstitialClosed(InterstitialAd ad);

    void onInterstitialClicked(InterstitialAd ad);
}
