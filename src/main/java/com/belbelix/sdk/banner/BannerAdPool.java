package com.belbelix.sdk.banner;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbelix.sdk.banner.pool.BannerAdParams;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;

/**
 * Class with static loader methods to load {@link BannerAd}s.
 */
public class BannerAdPool {

    private BannerAdPool() {
        // This is a static util class.
    }

    private static final BannerAdPoolCache<BannerAd, BannerAdParams> bannerPoolCache =
            new BannerAdPoolCache<>(BannerAdCache.getDefault());

    /**
     * Starts the request for an ad for the particular AdPlace ID.
     *
     * @param activity  the {@link Activity} in use.
     * @param adPlaceId the id of the Ad Space you defined in the UI
     * @param bannerView the view that holds the banner.
     * @param bannerSize represents the size of the banner
     * @return the corresponding ad instance.
     * @throws IllegalArgumentException in case the {@code bannerSize} is
     *                                  not among allowed values.
     */
    public static BannerAd load(Activity activity, String adPlaceId,
                                ViewGroup bannerView, BannerSize bannerSize) {
        return load(activity, adPlaceId, bannerView, bannerSize, null);
    }

    /**
     * Starts the request for an ad for the particular AdPlace ID.
     *
     * @param activity  the {@link Activity} in use.
     * @param adPlaceId the id of the Ad Space you defined in the UI
     * @param bannerView the view that holds the banner.
     * @param bannerSize represents the size of the banner
     * @param callback the listeners for ad network events.
     * @return the corresponding ad instance.
     * @throws IllegalArgumentException in case the {@code bannerSize} is
     *                                  not among allowed values.
     */
    public static BannerAd load(Activity activity, String adPlaceId,
                                ViewGroup bannerView, BannerSize bannerSize, BannerAdCallback callback) {

        // Only these three sizes pass. Any other value, null included, throws before anything is
        // cached or loaded.
        if (bannerSize != BannerSize.BANNER_SIZE_320x50 &&
                bannerSize != BannerSize.BANNER_SIZE_728x90 &&
                bannerSize != BannerSize.BANNER_SIZE_300x250) {
            throw new IllegalArgumentException("Wrong bannerSize for BannerAd: " + bannerSize
                    + "; Should be BANNER_SIZE_320x50, BANNER_SIZE_728x90 or BANNER_SIZE_300x250");
        }

        // Remote WebView debugging is turned on only for debuggable apps on KitKat (API 19) or
        // later, where this method exists. Other builds keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A pooled ad for this place id and these params is reused when there is one. Null means a
        // new ad must be built.
        BannerAd ad = bannerPoolCache.get(adPlaceId, new BannerAdParams(activity, bannerView, bannerSize));

        if (ad == null) {
            AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adPlaceId, AdType.BANNER);
            BannerAdLoader bannerLoader = new BannerAdLoader(activity, bannerView, adPlaceId, bannerSize,
                    new BannerViewFactory(), new HierarchyVisibilityChecker(), adUnitStorage);
            ad = new PooledBannerAd(bannerLoader, bannerPoolCache);
            // The cast holds because ad was just created as a PooledBannerAd. Registering it lets
            // later loads with matching params get it back.
            bannerPoolCache.add((PooledBannerAd) ad);
        }

        // The callback is replaced on every load, even with null, so a reused ad reports only to
        // the latest caller.
        ad.setCallback(callback);
        // Every call reloads, whether the ad came from the pool or is new.
        ad.reloadAd();
        return ad;
    }

}
