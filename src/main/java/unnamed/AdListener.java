/*
 * Ad callbacks with empty defaults; BannerView calls them on load, failure and click.
 */
package unnamed;

public abstract class AdListener {
    public void onAdFailed() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
}
