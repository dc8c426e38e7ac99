/*
 * Response to AppsApi.getBannerAd; BannerView checks the ad it holds before showing it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class BannerAdResponse extends AppsApiResponse {

    @SerializedName("ad")
    private Ad ad;

    public Ad getAd() {
        return ad;
    }
}
