package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import stubs.server.StubServer;

/**
 * The remote config the main screen fetches at every start (routing API v1/config), written into
 * the settings the ads, links and follow-me popup read.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    private StubServer server;

    @Before
    public void pointAtTheStandIn() {
        // before ApiConstants first loads in this process, so the routing API base is the stand-in's
        server = TestServer.start();
    }

    private void loadConfig() throws InterruptedException {
        RemoteConfigLoader.start(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && AppPreference.ADS_NETWORK_ORDER_BANNER.getStringList().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("LIAM"), AppPreference.ADS_NETWORK_ORDER_BANNER.getStringList());
    }

    @Test
    public void writesTheServedConfigIntoTheSettings() throws Exception {
        loadConfig();
        assertEquals(3, AppPreference.ADS_INTERSTITIAL_FREQUENCY.getInt());
        assertEquals(320, AppPreference.ADS_MOBFOX_BANNER_SIZE_WIDTH.getInt());
        assertTrue(AppPreference.ADS_LIAM_BANNER_ENABLED.getBoolean());
        assertEquals(server.getBaseUrl() + "/web/terms", AppPreference.ROUTING_TERMS_AND_CONDITIONS.getString());
        assertEquals("grace", AppPreference.SOCIAL_INSTAGRAM_USERNAME.getString());
        assertEquals("2004", AppPreference.SOCIAL_INSTAGRAM_PK.getString());
        assertTrue(AppPreference.STORE_REVIEW_ENABLED.getBoolean());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMissingSectionOrAZeroFrequencyKeepsWhatIsStored() throws Exception {
        Map<String, Object> advertising = (Map<String, Object>) server.config().get("advertising");
        Object frequency = advertising.put("interstitial_frequency", 0);
        Object store = server.config().remove("store");
        AppPreference.ADS_INTERSTITIAL_FREQUENCY.setValue(7);
        AppPreference.STORE_LINK.setValue("https://store.example/kept");
        try {
            loadConfig();
        } finally {
            advertising.put("interstitial_frequency", frequency);
            server.config().put("store", store);
        }
        assertEquals(7, AppPreference.ADS_INTERSTITIAL_FREQUENCY.getInt());
        assertEquals("https://store.example/kept", AppPreference.STORE_LINK.getString());
    }
}
