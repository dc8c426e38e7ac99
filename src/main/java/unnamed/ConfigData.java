package unnamed;

/**
 * Top-level config sections, one per JSON key. Any section absent from the response stays null, so
 * callers check before chaining getters.
 */
public class ConfigData {

    @pf(a = "advertising")
    private AdvertisingConfig advertising;

    @pf(a = "analytics")
    private AnalyticsConfig analytics;

    @pf(a = "addons")
    private AddonsConfig addons;

    @pf(a = "iab")
    private IabConfig iab;

    @pf(a = "instagram")
    private InstagramConfig instagram;

    @pf(a = "routing")
    private RoutingConfig routing;

    @pf(a = "store")
    private StoreConfig store;

    @pf(a = "social")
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
