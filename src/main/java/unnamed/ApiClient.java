package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the Instagram API, and the Gson that honours JsonKey and JsonField.
 */
public class ApiClient {

    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonKey key = field.getAnnotation(JsonKey.class);
            JsonField name = field.getAnnotation(JsonField.class);
            return key != null ? key.value() : name != null ? name.value() : field.getName();
        }
    }).create();

    private static ApiClient instance;

    // No cookie jar: cookies live in SessionState.
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance() {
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
        client.connectionPool().evictAll();
    }

    /**
     * Read on every request, so a change of AppPreference.INSTAGRAM_API applies at once.
     */
    public static String getBaseUrl() {
        return AppPreference.INSTAGRAM_API.getString();
    }
}
