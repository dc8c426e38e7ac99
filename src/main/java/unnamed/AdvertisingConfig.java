/*
 * Gson binds the advertising section of the config onto this tree. It holds one block per ad
 * network: AdMob, MobFox, and a block under the key liam. It also holds lists giving the network
 * order for banners and interstitials, and an interstitial frequency. Each nested class is a
 * static holder filled from the snake_case keys named in its annotations, and every getter returns
 * the stored value as is. Absent keys leave objects and lists null and ints and flags at zero or
 * false, so callers must check for null before reaching into a nested block.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisingConfig {

    @SerializedName("admob")
    private AdmobConfig admob;

    @SerializedName("mobfox")
    private MobfoxConfig mobfox;

    @SerializedName("liam")
    private LiamConfig liam;

    /**
     * Ordered list of network name strings for banner ads; null when the key is absent.
     */
    @SerializedName("network_order_banner")
    private List<String> networkOrderBanner;

    @SerializedName("network_order_interstitial")
    private List<String> networkOrderInterstitial;

    /**
     * Read as a plain int from JSON; zero when the key is absent.
     */
    @SerializedName("interstitial_frequency")
    private int interstitialFrequency;


    public AdmobConfig getAdmob() {
        return admob;
    }

    public MobfoxConfig getMobfox() {
        return mobfox;
    }

    public LiamConfig getLiam() {
        return liam;
    }

    public List<String> getNetworkOrderBanner() {
        return networkOrderBanner;
    }

    public List<String> getNetworkOrderInterstitial() {
        return networkOrderInterstitial;
    }

    public int getInterstitialFrequency() {
        return interstitialFrequency;
    }

    public static class AdmobConfig {

        @SerializedName("banner_enabled")
        private boolean bannerEnabled;

        @SerializedName("interstitial_enabled")
        private boolean interstitialEnabled;

        /**
         * Nested object holding the banner and interstitial unit id strings.
         */
        @SerializedName("ad_unit_ids")
        private AdUnitIds adUnitIds;


        public boolean isBannerEnabled() {
            return bannerEnabled;
        }

        public boolean isInterstitialEnabled() {
            return interstitialEnabled;
        }

        public AdUnitIds getAdUnitIds() {
            return adUnitIds;
        }

        public static class AdUnitIds {

            @SerializedName("banner")
            private String banner;

            @SerializedName("interstitial")
            private String interstitial;

            public String getBanner() {
                return banner;
            }

            public String getInterstitial() {
                return interstitial;
            }
        }
    }

    public static class MobfoxConfig {

        @SerializedName("banner_enabled")
        private boolean bannerEnabled;

        @SerializedName("interstitial_enabled")
        private boolean interstitialEnabled;

        /**
         * Width and height as ints, read from a nested JSON object.
         */
        @SerializedName("banner_size")
        private BannerSize bannerSize;

        /**
         * Per-format hash strings, read from the nested inventory_hashes object.
         */
        @SerializedName("inventory_hashes")
        private InventoryHashes inventoryHashes;


        public boolean isBannerEnabled() {
            return bannerEnabled;
        }

        public boolean isInterstitialEnabled() {
            return interstitialEnabled;
        }

        public BannerSize getBannerSize() {
            return bannerSize;
        }

        public InventoryHashes getInventoryHashes() {
            return inventoryHashes;
        }

        public static class InventoryHashes {

            @SerializedName("banner")
            private String banner;

            @SerializedName("interstitial")
            private String interstitial;

            public String getBanner() {
                return banner;
            }

            public String getInterstitial() {
                return interstitial;
            }
        }

        public static class BannerSize {

            @SerializedName("width")
            private int width;

            @SerializedName("height")
            private int height;

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }

    /**
     * Only a banner flag is read for this network, with no ids or sizes.
     */
    public static class LiamConfig {

        @SerializedName("banner_enabled")
        private boolean bannerEnabled;

        public boolean isBannerEnabled() {
            return bannerEnabled;
        }
    }
}
