package unnamed;

import stubs.server.StubServer;

/**
 * One stand-in server for the whole test run (the routing API's base is read once per process),
 * and the app's settings pointed at it.
 */
public final class TestServer {

    private static StubServer server;

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        AppPreference.INSTAGRAM_API.setValue(server.getInstagramApiUrl());
        AppPreference.ROUTING_API.setValue(server.getRoutingApiUrl());
        AppPreference.APPS_API.setValue(server.getAppsApiUrl());
        return server;
    }
}
