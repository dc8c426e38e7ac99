/*
 * Shows one banner ad image that reloads on a timer. loadAd requests an ad through AppsApiClient
 * unless the view is disabled or paused, then posts a delayed call back to itself on the main
 * thread. onResponse checks the body and the ad step by step, and either hands the ad to showAd or
 * reports failure through onFailure. showAd loads the image with Picasso, makes a tap open the
 * ad's click URL, and reports these events to the optional AdListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.R;

public class BannerView extends LinearLayout implements retrofit2.Callback<BannerAdResponse> {

    private ImageView bannerImage;
    private AdListener adListener;

    /**
     * While this is true, loadAd skips the request but still schedules the next refresh.
     */
    private boolean paused = false;
    private boolean autoRefresh = true;
    /**
     * A value of 0 or below stops scheduling; 60 gives a delay of TimeUnit.SECONDS.toMillis(60) =
     * 60000 ms.
     */
    private int autoRefreshInterval = 60; // in seconds

    public BannerView(Context context) {
        super(context);
        setupImageView();
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Log.d("AppsSDK.BannerView", String.format("setEnabled: %s", enabled));
    }

    /**
     * A refresh that is already posted still runs loadAd once. That call finds the view disabled,
     * so it sends no request, and it schedules nothing more because autoRefresh is now false.
     */
    public void disable() {
        setEnabled(false);
        setAutoRefresh(false);
    }

    /**
     * Sets the ad listener for this BannerView.
     * @param adListener Ad Listener for this BannerView.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads a banner ad into this BannerView.
     */
    public void loadAd() {
        Log.d("AppsSDK.BannerView", "loadAd");

        boolean enabled = isEnabled();
        boolean paused = this.paused;

        boolean shouldLoadAd = !paused && enabled;

        if (!enabled) {
            Log.d("AppsSDK.BannerView", "loadAd: disabled, not loading ad");
        }

        if (paused) {
            Log.d("AppsSDK.BannerView", "loadAd: paused, so not loading ad");
        }

        // The request runs asynchronously; its result comes back later to onResponse or onFailure
        // on this object.
        if (shouldLoadAd) {
            AppsApiClient.createService(getContext())
                .getBannerAd()
                .enqueue(this);
        }

        // Runs whether or not a request was sent, so a paused or disabled view keeps scheduling
        // reloads while autoRefresh is on and the interval is positive.
        scheduleAutoRefresh();
    }

    /**
     * Set if auto refresh is enabled or not.
     * Defaults to true.
     * @param autoRefresh bool
     */
    public void setAutoRefresh(boolean autoRefresh) {
        Log.d("AppsSDK.BannerView", String.format("setAutoRefresh: %s", autoRefresh));
        this.autoRefresh = autoRefresh;
    }

    /**
     * Sets the interval at which the ad should auto refresh.
     * Only used if auto refresh is enabled.
     * Defaults to 60 seconds.
     * @param autoRefreshInterval int in seconds
     */
    public void setAutoRefreshInterval(int autoRefreshInterval) {
        Log.d("AppsSDK.BannerView", String.format("setAutoRefreshInterval: %s", autoRefreshInterval));
        this.autoRefreshInterval = autoRefreshInterval;
    }

    private void setupImageView() {
        // setup image view for ad image
        Log.d("AppsSDK.BannerView", "Setting up ImageView");
        ImageView imageView = new ImageView(getContext());
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.apps_sdk_banner_view_default_height);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight));
        addView(imageView);
        bannerImage = imageView;
    }

    private void scheduleAutoRefresh() {
        Log.d("AppsSDK.BannerView", "scheduleAutoRefresh");
        if (!autoRefresh) {
            Log.d("AppsSDK.BannerView", "scheduleAutoRefresh: auto refresh is disabled");
            return;
        }
        if (autoRefreshInterval <= 0) {
            Log.d("AppsSDK.BannerView", "scheduleAutoRefresh: auto refresh interval was too low");
            return;
        }
        // The Runnable calls loadAd, which schedules again, so each run sets up the next one until
        // auto refresh is turned off or the interval is no longer positive.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, TimeUnit.SECONDS.toMillis(autoRefreshInterval));
    }

    @Override
    public void onResponse(retrofit2.Call<BannerAdResponse> call, retrofit2.Response<BannerAdResponse> response) {
        Log.d("AppsSDK.BannerView", "onResponse");

        // Each check below turns a bad reply into a call to onFailure with its own message and
        // then returns, so showAd only receives a banner ad with non-empty image and click URLs.
        BannerAdResponse bannerAdResponse = response.body();
        if (bannerAdResponse == null) {
            onFailure(call, new Exception("BannerAdResponse is Null"));
            return;
        }
        // When isOk() is false, the response's getMessage() text becomes the exception message.
        if (!bannerAdResponse.isOk()) {
            onFailure(call, new Exception(bannerAdResponse.getMessage()));
            return;
        }
        final Ad ad = bannerAdResponse.getAd();
        if (ad == null) {
            onFailure(call, new Exception("Ad is Null"));
            return;
        }
        if (!ad.isBanner()) {
            onFailure(call, new Exception("Ad is not of type Banner"));
            return;
        }
        if (TextUtils.isEmpty(ad.getImageUrl())) {
            onFailure(call, new Exception("Ad has empty Image Url"));
            return;
        }
        if (TextUtils.isEmpty(ad.getClickUrl())) {
            onFailure(call, new Exception("Ad has empty Click Url"));
            return;
        }

        showAd(ad);
    }

    /**
     * Retrofit calls this for request errors, and onResponse calls it for rejected replies; in
     * both cases only onAdFailed is reported, and any ad already shown stays in place.
     */
    @Override
    public void onFailure(retrofit2.Call<BannerAdResponse> call, Throwable t) {
        Log.d("AppsSDK.BannerView", "onFailure", t);
        if (adListener != null) {
            adListener.onAdFailed();
        }
    }

    private void showAd(final Ad ad) {
        Log.d("AppsSDK.BannerView", "internalLoadAd");

        // load ad into banner image
        JalraVanApplication.getPicasso()
            .load(ad.getImageUrl())
            .into(bannerImage);

        // setup click event to open "click_url"
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AppsSDK.BannerView", "onClick");
                // Any exception from starting the viewer, such as when no app handles the URL, is
                // swallowed, and the tap is still reported to the listener below.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl())));
                } catch (Exception e) {
                    // ignored
                }
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });

        // onAdLoaded fires as soon as the Picasso request is issued, which can be before the image
        // has finished downloading.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
