package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteApisTest {

    private StubServer server;

    @Before
    public void pointAtTheStandIn() {
        server = TestServer.start();
    }

    @Test
    public void theRoutingApiServesTheConfig() throws Exception {
        ConfigResponse response = ApiFactory.create().getConfig().execute().body();
        assertTrue(response.isOk());
        assertTrue(response.getConfig().getRouting().getApi().startsWith(server.getBaseUrl()));
    }

    @Test
    public void theAppsApiPagesItsApps() throws Exception {
        AppsApi api = AppsApiClient.createService(RuntimeEnvironment.getApplication());
        Page<App> first = api.getApps(1).execute().body().getAndroidApps();
        assertFalse(first.getData().isEmpty());
        assertEquals(1L, first.getCurrentPage());
        assertTrue(first.getLastPage() > 1);
        Page<App> last = api.getApps(first.getLastPage()).execute().body().getAndroidApps();
        assertFalse(last.getData().isEmpty());
        assertFalse(first.getData().get(0).getPackageName().equals(last.getData().get(0).getPackageName()));
    }
}
