/*
 * Loads banner and interstitial ads by walking an ordered list of ad network names read from
 * AppPreference, moving to the next network whenever one reports failure. loadBanner and
 * showInterstitialAd each build an iterator over the configured order and an AdCallback. That
 * callback's onFailed pulls the next name and calls the matching per-network loader again, so
 * failure handling drives the fallback chain. Both entry points do nothing when the remove-ads
 * addon is enabled. Loaded banners are kept in fields so destroy can release them and empty the
 * container that loadBanner stored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

import java.util.Iterator;

public class AdManager extends ContextBase {
    /**
     * Each of these three fields holds the last banner created by its network branch in
     * loadBannerNetwork, overwritten on every load, so destroy can reach it.
     */
    private com.google.android.gms.ads.AdView admobBanner;
    private com.mobfox.sdk.bannerads.Banner mobfoxBanner;
    private BannerView liamBanner;
    /**
     * Set by loadBanner only after the remove-ads check, so it stays null when ads are removed.
     */
    private LinearLayout bannerContainer;

    public AdManager(Context context) {
        super(context);
    }

    /**
     * Every step is guarded by a null check, so calling this before any banner loaded, or after
     * the remove-ads addon blocked loading, simply skips the missing parts.
     */
    public void destroy() {
        if (this.admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }

        if (mobfoxBanner != null) {
            mobfoxBanner.onPause();
            mobfoxBanner = null;
        }

        if (liamBanner != null) {
            liamBanner.disable();
        }

        // Emptying the container detaches the current banner view from the layout, and dropping
        // the reference leaves no view held here.
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer = null;
        }
    }

    public void loadBanner(final LinearLayout layout) {
        // Checked before anything is stored, so with the remove-ads addon enabled neither the
        // container nor any banner field changes.
        if (new AddonManager(context).hasRemoveAds()) {
            return;
        }

        this.bannerContainer = layout;
        // The iterator is shared by every retry: each onFailed call consumes the next network
        // name, so the chain ends when the list runs out or at a network that never reports
        // failure. Example: order [ADMOB, MOBFOX] with ADMOB disabled calls onFailed at once,
        // which clears the layout and tries MOBFOX.
        final Iterator<String> iterator = AppPreference.ADS_NETWORK_ORDER_BANNER.getStringList().iterator();
        final AdCallback callback = new AdCallback() {
            @Override
            public void onFailed() {
                // Each branch adds its banner before loading, so clearing here removes the failed
                // network's view before the next one is added. Passing this keeps the same
                // callback for the next attempt.
                layout.removeAllViews();
                if (iterator.hasNext()) {
                    loadBannerNetwork(layout, iterator.next(), this);
                }
            }
        };
        // An empty order list loads nothing and leaves the layout untouched.
        if (iterator.hasNext()) {
            loadBannerNetwork(layout, iterator.next(), callback);
        }
    }

    /**
     * Each branch either starts a load or calls onFailed synchronously, so a disabled network or
     * an unrecognised name is skipped at once within the same call stack. With a null callback a
     * failure ends the chain without trying anything else.
     */
    private void loadBannerNetwork(final LinearLayout layout, String network, final AdCallback callback) {
        switch (network) {
            case "MOBFOX":
                if (AppPreference.ADS_MOBFOX_BANNER_ENABLED.getBoolean()) {
                    // Width and height come from preferences that RemoteConfigLoader writes as a
                    // pair.
                    Banner banner = new com.mobfox.sdk.bannerads.Banner(context, AppPreference.ADS_MOBFOX_BANNER_SIZE_WIDTH.getInt(), AppPreference.ADS_MOBFOX_BANNER_SIZE_HEIGHT.getInt());
                    banner.setInventoryHash(AppPreference.ADS_MOBFOX_INVENTORYHASHES_BANNER.getString());
                    // Only no-fill and error move the chain on; load, click, close and finish
                    // events are ignored, so a loaded banner ends the chain.
                    banner.setListener(new BannerListener() {
                        @Override
                        public void onBannerLoaded(View view) {
                        }

                        @Override
                        public void onNoFill(View view) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onBannerError(View view, Exception e) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onBannerClicked(View view) {

                        }

                        @Override
                        public void onBannerClosed(View view) {

                        }

                        @Override
                        public void onBannerFinished() {

                        }
                    });
                    // The view is added before load so it is already in the layout when content
                    // arrives; on failure the banner callback removes it with removeAllViews.
                    layout.addView(banner);
                    banner.load();

                    mobfoxBanner = banner;
                } else if (callback != null) {
                    callback.onFailed();
                }

                break;
            case "LIAM":
                if (AppPreference.ADS_LIAM_BANNER_ENABLED.getBoolean()) {
                    final BannerView banner = new BannerView(context);
                    // On failure this banner is disabled before the chain moves on, in addition to
                    // being removed from the layout by the banner callback.
                    banner.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailed() {
                            banner.disable();

                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    });
                    layout.addView(banner);
                    banner.loadAd();

                    liamBanner = banner;
                } else if (callback != null) {
                    callback.onFailed();
                }

                break;
            case "ADMOB":
                if (AppPreference.ADS_ADMOB_BANNER_ENABLED.getBoolean()) {
                    com.google.android.gms.ads.AdView banner = new com.google.android.gms.ads.AdView(context);
                    banner.setAdUnitId(AppPreference.ADS_ADMOB_ADUNTIIDS_BANNER.getString());
                    // SMART_BANNER lets the size follow the screen width rather than fixed
                    // preference dimensions as in the MOBFOX branch.
                    banner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    banner.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    });
                    layout.addView(banner);

                    com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().build();
                    // An exception thrown by loadAd is handled like a load failure, so the next
                    // network is tried.
                    try {
                        banner.loadAd(request);
                    } catch (Exception xc) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    // The break inside the if keeps the disabled path below from running for an
                    // enabled network.
                    admobBanner = banner;
                    break;
                }

                // A disabled ADMOB entry reaches this point and counts as a failure.
                if (callback != null) {
                    callback.onFailed();
                }

                break;
            // Unrecognised names count as failures, so they are skipped in the configured order.
            default:
                if (callback != null) {
                    callback.onFailed();
                }

                break;
        }
    }

    /**
     * Frequency-limited entry point; showInterstitialAd(false) bypasses the limit.
     */
    public void showInterstitial() {
        showInterstitialAd(true);
    }

    public void showInterstitialAd(boolean handleFrequency) {
        if (new AddonManager(context).hasRemoveAds()) {
            return;
        }

        // With maxFrequency 3, calls that find the counter at 0, 1 and 2 only increment it. The
        // fourth call sees 3, resets it to 0 and goes on to the networks, so one call in every
        // maxFrequency + 1 shows an ad. A max of 0 or less lets every call through, and with
        // handleFrequency false the counter is left alone.
        if (handleFrequency) {
            int frequency = AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt();
            int maxFrequency = AppPreference.ADS_INTERSTITIAL_FREQUENCY.getInt();

            // -- Prevent interstitial spamming
            if (frequency < maxFrequency) {
                AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.setValue(frequency + 1);
                return;
            } else {
                AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.setValue(0);
            }
        }

        // Same fallback chain as loadBanner but with no layout to clear. No interstitial is kept
        // in a field, so destroy has nothing to release for them.
        final Iterator<String> iterator = AppPreference.ADS_NETWORK_ORDER_INTERSTITIAL.getStringList().iterator();
        final AdCallback callback = new AdCallback() {
            @Override
            public void onFailed() {
                if (iterator.hasNext()) {
                    loadInterstitialNetwork(iterator.next(), this);
                }
            }
        };
        if (iterator.hasNext()) {
            loadInterstitialNetwork(iterator.next(), callback);
        }
    }

    /**
     * Only MOBFOX and ADMOB have branches; any other name, including LIAM, counts as a failure and
     * the next network is tried.
     */
    private void loadInterstitialNetwork(String network, final AdCallback callback) {
        switch (network) {
            case "MOBFOX":
                if (AppPreference.ADS_MOBFOX_INTERSTITIAL_ENABLED.getBoolean()) {
                    String inventoryHash = AppPreference.ADS_MOBFOX_INVENTORYHASHES_INTERSTITIAL.getString();
                    final InterstitialAd ad = new InterstitialAd(context);
                    ad.setListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                            // The ad is shown as soon as it loads, so a successful load both ends
                            // the chain and displays it.
                            interstitialAd.show();
                        }

                        @Override
                        public void onInterstitialShown(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onInterstitialFinished() {

                        }

                        @Override
                        public void onInterstitialFailed(InterstitialAd interstitialAd, Exception e) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onInterstitialClosed(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onInterstitialClicked(InterstitialAd interstitialAd) {

                        }
                    });
                    ad.setInventoryHash(inventoryHash);
                    ad.load();
                } else if (callback != null) {
                    callback.onFailed();
                }

                break;
            case "ADMOB":
                if (AppPreference.ADS_ADMOB_INTERSTITIAL_ENABLED.getBoolean()) {
                    String id = AppPreference.ADS_ADMOB_ADUNTIIDS_INTERSTITIAL.getString();
                    final com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(context);
                    ad.setAdUnitId(id);
                    ad.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int code) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            // isLoaded is checked again before show, so show runs only for an ad
                            // that reports itself loaded.
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        }
                    });

                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                    ad.loadAd(adRequest);
                } else if (callback != null) {
                    callback.onFailed();
                }

                break;
            default:
                if (callback != null) {
                    callback.onFailed();
                }

                break;
        }
    }

    /**
     * Carries only a failure signal; success is never reported back, so the chain simply stops at
     * the first network that does not call onFailed.
     */
    private interface AdCallback {
        void onFailed();
    }
}
