package unnamed;

/**
 * Answer to a banner request. BannerView still checks that the ad is present and usable.
 */
public class BannerAdResponse extends BaseResponse2 {

    @pf(a = "ad")
    private Ad ad;

    public Ad getAd() {
        return ad;
    }
}
