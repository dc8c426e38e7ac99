/*
 * Holds one shared OkHttpClient, created on the first getInstance call, a shared Gson, and a base
 * URL taken from settings.
 */
package unnamed;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the Instagram API, and the Gson that reads its answers.
 */
public class ApiClient {

    public static final Gson GSON = new Gson();

    private static ApiClient instance;

    // No cookie jar: cookies live in SessionState.
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance() {
        // getInstance is synchronized, so two threads calling it first at the same time still get
        // the same instance.
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Drops the pooled connections, e.g. after a logout.
     */
    public void reset() {
        // The pooled connections are closed; the client itself stays usable and opens new
        // connections on the next request.
        client.connectionPool().evictAll();
    }

    /**
     * Read on every request, so a change of AppPreference.INSTAGRAM_API applies at once.
     */
    public static String getBaseUrl() {
        return AppPreference.INSTAGRAM_API.getString();
    }
}
