package com.belbelix.sdk.interstitial;

import android.app.Activity;

import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

/**
 * Class with static loader methods to load {@link InterstitialAd}s.
 */
public class InterstitialAdPool {

    private InterstitialAdPool() {
        // This is a static util class.
    }

    private static final InterstitialAdPoolCache<InterstitialAd, InterstitialAdParams> interstitialPoolCache =
            new InterstitialAdPoolCache<>(InterstitialAdCache.getDefault());

    /**
     * Returns a pooled ad for the place id, or a new one that has been added to the pool. The
     * callback is always overwritten, with null too, so a reused ad reports only to the latest
     * caller.
     */
    private static InterstitialAd obtainAd(Activity activity, String adPlaceId,
                                           InterstitialAdCallback callback) {
        // first try the cache
        InterstitialAd ad = interstitialPoolCache.get(adPlaceId, new InterstitialAdParams(activity));

        if (ad == null) {
            InterstitialAdLoader interstitialLoader =
                    new InterstitialAdLoader(activity, adPlaceId);
            ad = new PooledInterstitialAd(interstitialLoader, interstitialPoolCache);
            // The cast holds because ad was just created as a PooledInterstitialAd.
            interstitialPoolCache.add((PooledInterstitialAd) ad);
        }

        ad.setCallback(callback);
        return ad;
    }

    /**
     * Starts the request for an ad for the particular AdPlace ID.
     *
     * @param activity  the {@link Activity} in use.
     * @param adPlaceId the id of the Ad Space you defined in the UI
     * @return the corresponding ad instance.
     */
    public static InterstitialAd load(Activity activity, String adPlaceId) {
        return load(activity, adPlaceId, null);
    }

    /**
     * Starts the request for an ad for the particular AdPlace ID.
     *
     * @param activity  the {@link Activity} in use.
     * @param adPlaceId the id of the Ad Space you defined in the UI
     * @param callback  the listeners for ad network events.
     * @return the corresponding ad instance.
     */
    public static InterstitialAd load(Activity activity, String adPlaceId,
                                      InterstitialAdCallback callback) {
        InterstitialAd ad = obtainAd(activity, adPlaceId, callback);

        // Every load reloads, whether the ad came from the pool or is new.
        ad.reloadAd();
        return ad;
    }

}
