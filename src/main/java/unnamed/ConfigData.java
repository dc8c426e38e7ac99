/*
 * Gson binds the config object of the config response onto one typed holder per section:
 * advertising, analytics, addons, iab, instagram, routing, store and social. Each getter returns
 * the parsed section, or null when the server left that key out, so callers must check before
 * reading nested settings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ConfigData {

    @SerializedName("advertising")
    private AdvertisingConfig advertising;

    @SerializedName("analytics")
    private AnalyticsConfig analytics;

    @SerializedName("addons")
    private AddonsConfig addons;

    @SerializedName("iab")
    private IabConfig iab;

    @SerializedName("instagram")
    private InstagramConfig instagram;

    @SerializedName("routing")
    private RoutingConfig routing;

    @SerializedName("store")
    private StoreConfig store;

    @SerializedName("social")
    private SocialConfig social;



    public AdvertisingConfig getAdvertising() {
        return advertising;
    }

    public AnalyticsConfig getAnalytics() {
        return analytics;
    }

    public AddonsConfig getAddons() {
        return addons;
    }

    public IabConfig getIab() {
        return iab;
    }

    public InstagramConfig getInstagram() {
        return instagram;
    }

    public RoutingConfig getRouting() {
        return routing;
    }

    public StoreConfig getStore() {
        return store;
    }

    public SocialConfig getSocial() {
        return social;
    }
}
