/*
 * Checks AdManager against preferences that choose the ad networks and their order, with the main
 * looper driven by hand so each network's failure callback runs one at a time. Banners replace one
 * another in a single container slot until a network fills it. Interstitials go through a
 * persisted call counter. An enabled remove-ads add-on stops both.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.mobfox.sdk.bannerads.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/**
 * The ads every screen shows: a banner waterfall in the configured network order, ending at the
 * app's own banner from the apps API, and interstitials capped by the configured frequency.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Shared by all tests, so each can run queued main-thread tasks singly or all at once and ask
     * whether any are pending.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    @Test
    public void theBannerWaterfallTriesEachNetworkInOrderAndShowsTheAppsOwnBanner() throws Exception {
        // The base URL is kept to check where the app's own banner links to.
        String base = TestServer.start().getBaseUrl();
        AppPreference.ADS_NETWORK_ORDER_BANNER.setValue(Arrays.asList("ADMOB", "MOBFOX", "LIAM"));
        AppPreference.ADS_ADMOB_BANNER_ENABLED.setValue(true);
        AppPreference.ADS_MOBFOX_BANNER_ENABLED.setValue(true);
        AppPreference.ADS_LIAM_BANNER_ENABLED.setValue(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mainLooper.idle();
        LinearLayout container = new LinearLayout(activity);

        new AdManager(activity).loadBanner(container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // One task is the AdMob failure callback; running it swaps the AdMob view for the MobFox
        // one. The child count staying 1 shows each network replaces the previous view rather than
        // adding a view beside it.
        mainLooper.runOneTask(); // AdMob serves nothing
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Banner);
        mainLooper.runOneTask(); // nor does MobFox
        assertEquals(1, container.getChildCount());
        BannerView banner = (BannerView) container.getChildAt(0);

        // The app's own banner loads its content over the network, so this polls up to 200 times
        // 25 ms, about 5 seconds, idling the looper until the content and its click listener are
        // attached.
        for (int i = 0; i < 200 && !banner.getChildAt(0).hasOnClickListeners(); i++) {
            Thread.sleep(25);
            mainLooper.idle();
        }
        banner.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith(base + "/web/banner/"));
    }

    @Test
    public void anInterstitialIsRequestedOnceInFrequencyPlusOneCalls() {
        AppPreference.ADS_INTERSTITIAL_FREQUENCY.setValue(2);
        AppPreference.ADS_NETWORK_ORDER_INTERSTITIAL.setValue(Arrays.asList("LIAM", "ADMOB"));
        AppPreference.ADS_ADMOB_INTERSTITIAL_ENABLED.setValue(true);
        AdManager ads = new AdManager(Robolectric.buildActivity(Activity.class).setup().get());
        mainLooper.idle();

        ads.showInterstitial();
        ads.showInterstitial();
        // With frequency 2, the first two calls only raise the counter to 2 and post nothing.
        assertTrue(mainLooper.isIdle());
        assertEquals(2, AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt());
        ads.showInterstitial(); // LIAM has no interstitial, so AdMob is asked
        // The third call resets the counter to 0 and posts a request, so frequency 2 means one
        // request on every third call.
        assertFalse(mainLooper.isIdle());
        assertEquals(0, AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt());

        mainLooper.idle();
        // Called directly with false, a request is posted while the counter stays at 0.
        ads.showInterstitialAd(false);
        assertFalse(mainLooper.isIdle());
        assertEquals(0, AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt());
    }

    @Test
    public void theRemoveAdsAddOnTurnsEveryAdOff() {
        AppPreference.ADS_NETWORK_ORDER_BANNER.setValue(Collections.singletonList("ADMOB"));
        AppPreference.ADS_ADMOB_BANNER_ENABLED.setValue(true);
        AppPreference.ADS_NETWORK_ORDER_INTERSTITIAL.setValue(Collections.singletonList("ADMOB"));
        AppPreference.ADS_ADMOB_INTERSTITIAL_ENABLED.setValue(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mainLooper.idle();
        new AddonManager(activity).enableAddon("io.jalravan.android.remove_ads");
        LinearLayout container = new LinearLayout(activity);

        AdManager ads = new AdManager(activity);
        ads.loadBanner(container);
        ads.showInterstitial();
        // With the add-on enabled, no banner view is added and the interstitial call leaves the
        // counter untouched.
        assertEquals(0, container.getChildCount());
        assertTrue(mainLooper.isIdle());
        assertEquals(0, AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt());
    }
}
