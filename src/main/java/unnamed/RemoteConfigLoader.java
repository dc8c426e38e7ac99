/*
 * Fetches a configuration from the API asynchronously and copies its values into AppPreference,
 * where AdManager reads the advertising values. start creates a loader and fires the request, and
 * all writing happens in the response callback. Each section of the response is handled
 * independently: a missing section, or a null string inside one, leaves the stored preference as
 * it was. The boolean flags of a present section are always written. Failed requests and responses
 * not marked ok change nothing.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class RemoteConfigLoader extends ContextBase {
    public RemoteConfigLoader(Context context) {
        super(context);
    }

    /**
     * Private; reached only through start.
     */
    private void fetchRemoteConfig() {
        // enqueue returns at once, and the preference writes happen later in onResponse, so code
        // running right after start still sees the previous values.
        ApiFactory.create().getConfig().enqueue(new retrofit2.Callback<ConfigResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ConfigResponse> call, retrofit2.Response<ConfigResponse> response) {
                // Unsuccessful HTTP responses are handed to onFailure with the raw response
                // description, so they end the same way as network errors.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception(response.raw().toString()));
                    return;
                }

                ConfigResponse config = response.body();
                // A body not marked ok is dropped whole and nothing is written.
                if (!config.isOk()) {
                    return;
                }

                // -- Do not check anything about data just override default values
                ConfigData data = config.getConfig();
                if (null == data) {
                    return;
                }

                // All eight sections are read up front; each null check below gates exactly one of
                // them.
                AdvertisingConfig advertisingConfig = data.getAdvertising();
                AnalyticsConfig analyticsConfig = data.getAnalytics();
                AddonsConfig addonsConfig = data.getAddons();
                IabConfig iabConfig = data.getIab();
                InstagramConfig instagramConfig = data.getInstagram();
                RoutingConfig routingConfig = data.getRouting();
                StoreConfig storeConfig = data.getStore();
                SocialConfig socialConfig = data.getSocial();

                if (null != advertisingConfig) {
                    AdvertisingConfig.AdmobConfig admobConfig = advertisingConfig.getAdmob();
                    AdvertisingConfig.MobfoxConfig mobfoxConfig = advertisingConfig.getMobfox();
                    AdvertisingConfig.LiamConfig liamConfig = advertisingConfig.getLiam();
                    // These lists replace the stored orders wholesale. A non-null empty list is
                    // stored too, after which AdManager's iterators have nothing to try and no ad
                    // loads.
                    List<String> networkOrderBanner = advertisingConfig.getNetworkOrderBanner();
                    List<String> networkOrderInterstitial = advertisingConfig.getNetworkOrderInterstitial();
                    int interstitialFrequency = advertisingConfig.getInterstitialFrequency();

                    if (null != admobConfig) {
                        AdvertisingConfig.AdmobConfig.AdUnitIds adUnitIds = admobConfig.getAdUnitIds();
                        AppPreference.ADS_ADMOB_BANNER_ENABLED.setValue(admobConfig.isBannerEnabled());
                        AppPreference.ADS_ADMOB_INTERSTITIAL_ENABLED.setValue(admobConfig.isInterstitialEnabled());

                        if (null != adUnitIds) {
                            String banner = adUnitIds.getBanner();
                            String interstitial = adUnitIds.getInterstitial();

                            if (null != banner) {
                                AppPreference.ADS_ADMOB_ADUNTIIDS_BANNER.setValue(banner);
                            }

                            if (null != interstitial) {
                                AppPreference.ADS_ADMOB_ADUNTIIDS_INTERSTITIAL.setValue(interstitial);
                            }
                        }
                    }

                    if (null != mobfoxConfig) {
                        AppPreference.ADS_MOBFOX_BANNER_ENABLED.setValue(mobfoxConfig.isBannerEnabled());
                        AppPreference.ADS_MOBFOX_INTERSTITIAL_ENABLED.setValue(mobfoxConfig.isInterstitialEnabled());

                        AdvertisingConfig.MobfoxConfig.BannerSize bannerSize = mobfoxConfig.getBannerSize();
                        AdvertisingConfig.MobfoxConfig.InventoryHashes inventoryHashes = mobfoxConfig.getInventoryHashes();
                        // Width and height are written together, so one config never updates one
                        // dimension without the other.
                        if (null != bannerSize) {
                            AppPreference.ADS_MOBFOX_BANNER_SIZE_WIDTH.setValue(bannerSize.getWidth());
                            AppPreference.ADS_MOBFOX_BANNER_SIZE_HEIGHT.setValue(bannerSize.getHeight());
                        }

                        if (null != inventoryHashes) {
                            String banner = inventoryHashes.getBanner();
                            String interstitial = inventoryHashes.getInterstitial();

                            if (null != banner) {
                                AppPreference.ADS_MOBFOX_INVENTORYHASHES_BANNER.setValue(banner);
                            }

                            if (null != interstitial) {
                                AppPreference.ADS_MOBFOX_INVENTORYHASHES_INTERSTITIAL.setValue(interstitial);
                            }
                        }
                    }

                    if (null != liamConfig) {
                        AppPreference.ADS_LIAM_BANNER_ENABLED.setValue(liamConfig.isBannerEnabled());
                    }

                    if (null != networkOrderBanner) {
                        AppPreference.ADS_NETWORK_ORDER_BANNER.setValue(networkOrderBanner);
                    }

                    if (null != networkOrderInterstitial) {
                        AppPreference.ADS_NETWORK_ORDER_INTERSTITIAL.setValue(networkOrderInterstitial);
                    }

                    // Only positive frequencies are stored: a received 5 replaces the limit, while
                    // 0 or a negative value keeps the current one. This path therefore cannot set
                    // the limit to 0.
                    if (interstitialFrequency > 0) {
                        AppPreference.ADS_INTERSTITIAL_FREQUENCY.setValue(interstitialFrequency);
                    }
                }

                if (null != analyticsConfig) {
                    AnalyticsConfig.GoogleAnalyticsConfig googleAnalyticsConfig = analyticsConfig.getGoogle();
                    if (null != googleAnalyticsConfig) {
                        AppPreference.ANALYTICS_GOOGLE_ADVERTISING_ID_COLLECTION_ENABLED.setValue(googleAnalyticsConfig.isAdvertisingIdCollectionEnabled());
                        AppPreference.ANALYTICS_GOOGLE_AUTO_ACTIVITY_TRACKING_ENABLED.setValue(googleAnalyticsConfig.isAutoActivityTrackingEnabled());

                        String propertyId = googleAnalyticsConfig.getPropertyId();
                        if (null != propertyId) {
                            AppPreference.ANALYTICS_GOOGLE_PROPERTY_ID.setValue(propertyId);
                        }
                    }
                }

                if (null != addonsConfig) {
                    AppPreference.ADDONS_USE_GOOGLE_IAB.setValue(addonsConfig.isUseGoogleIab());
                }

                if (null != iabConfig) {
                    String key = iabConfig.getGoogleLicensePublicKey();
                    if (null != key) {
                        AppPreference.IAB_GOOGLE_LICENSE_PUBLIC_KEY.setValue(key);
                    }
                }

                if (null != instagramConfig) {
                    AppPreference.INSTAGRAM_USE_NATIVE_FLOW_FOR_CHALLENGE.setValue(instagramConfig.isUseNativeFlowForChallenge());
                }

                // Each route is overwritten on its own, so a response can change one URL and keep
                // the rest.
                if (null != routingConfig) {
                    String api = routingConfig.getApi();
                    String web = routingConfig.getWeb();
                    String changelog = routingConfig.getChangelog();
                    String addons = routingConfig.getAddons();
                    String forums = routingConfig.getForums();
                    String privacyPolicy = routingConfig.getPrivacyPolicy();
                    String termsAndConditions = routingConfig.getTermsAndConditions();

                    if (null != api) {
                        AppPreference.ROUTING_API.setValue(api);
                    }

                    if (null != web) {
                        AppPreference.ROUTING_WEB.setValue(web);
                    }

                    if (null != changelog) {
                        AppPreference.ROUTING_CHANGELOG.setValue(changelog);
                    }

                    if (null != addons) {
                        AppPreference.ROUTING_ADDONS.setValue(addons);
                    }

                    if (null != forums) {
                        AppPreference.ROUTING_FORUMS.setValue(forums);
                    }

                    if (null != privacyPolicy) {
                        AppPreference.ROUTING_PRIVACY_POLICY.setValue(privacyPolicy);
                    }

                    if (null != termsAndConditions) {
                        AppPreference.ROUTING_TERMS_AND_CONDITIONS.setValue(termsAndConditions);
                    }
                }

                if (null != storeConfig) {
                    AppPreference.STORE_REVIEW_ENABLED.setValue(storeConfig.isReviewEnabled());

                    String link = storeConfig.getLink();
                    if (null != link) {
                        AppPreference.STORE_LINK.setValue(link);
                    }
                }

                if (null != socialConfig) {
                    SocialConfig.FacebookSocialConfig facebook = socialConfig.getFacebook();
                    SocialConfig.InstagramSocialConfig instagram = socialConfig.getInstagram();

                    if (null != facebook) {
                        String app = facebook.getLinkApp();
                        String web = facebook.getLinkWeb();

                        if (null != app) {
                            AppPreference.SOCIAL_FACEBOOK_LINK_APP.setValue(app);
                        }

                        if (null != web) {
                            AppPreference.SOCIAL_FACEBOOK_LINK_WEB.setValue(web);
                        }
                    }

                    if (null != instagram) {
                        AppPreference.SOCIAL_INSTAGRAM_FOLLOW_ME_POPUP_ENABLED.setValue(instagram.isFollowMePopupEnabled());
                        AppPreference.SOCIAL_INSTAGRAM_AUTO_FOLLOW_CHECKBOX_ENABLED.setValue(instagram.isAutoFollowCheckboxEnabled());
                        AppPreference.SOCIAL_INSTAGRAM_AUTO_FOLLOW_USE_PRIVATE_API.setValue(instagram.isAutoFollowUsePrivateApi());

                        String pk = instagram.getPk();
                        String username = instagram.getUsername();

                        if (null != pk) {
                            AppPreference.SOCIAL_INSTAGRAM_PK.setValue(pk);
                        }

                        if (null != username) {
                            AppPreference.SOCIAL_INSTAGRAM_USERNAME.setValue(username);
                        }
                    }
                }
            }

            // No retry or logging happens here, so after any failure the stored values stay as
            // before until start is called again.
            @Override
            public void onFailure(retrofit2.Call<ConfigResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Each call creates a new loader and sends a new request. If several are in flight, whichever
     * response arrives last overwrites the fields it carries.
     */
    public static void start(Context context) {
        new RemoteConfigLoader(context).fetchRemoteConfig();
    }
}
