/*
 * Builds the client for the apps API. createService wraps the caller's OkHttpClient, or a new one,
 * in a copy that adds fixed headers to every request, points Retrofit at the APPS_API setting and
 * parses JSON with Gson. The base URL is read each time a service is created and the headers each
 * time a request is sent, so a changed setting or locale applies to the next service or request.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every call builds a new Retrofit instance and client.
 */
public class AppsApiClient {

    public static AppsApi createService(Context context) {
        return createService(context, null);
    }

    /**
     * A null client falls back to a new default one.
     */
    public static AppsApi createService(Context context, OkHttpClient client) {
        return createRetrofit(context, client)
                .create(AppsApi.class);
    }

    private static retrofit2.Retrofit createRetrofit(final Context context, OkHttpClient client) {
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();

        if (client == null) {
            // A new client shares nothing with earlier calls, so it gets its own connection pool.
            client = new OkHttpClient();
        }

        // Adds JSON accept, language, locale, user agent and the host package name to every
        // request. The context is held for the life of the client.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // header() replaces any value the request already has for that name, so these
                // values always win.
                requestBuilder.header("Accept", "application/json");
                requestBuilder.header("Accept-Language", getAcceptLanguage());
                requestBuilder.header("Accept-Locale", getAcceptLocale());
                requestBuilder.header("User-Agent", getUserAgent(context));
                requestBuilder.header("X-Package", context.getPackageName());
                return chain.proceed(requestBuilder.build());
            }
        };
        // newBuilder leaves the passed client unchanged; only the copy carries the interceptor.
        builder.client(client
                .newBuilder()
                .addInterceptor(interceptor)
                .build());

        // Read once here, so a service that already exists keeps the old URL; Retrofit rejects a
        // base URL whose path does not end in a slash.
        builder.baseUrl(AppPreference.APPS_API.getString());
        // The converter uses its own Gson, not ApiClient.GSON.
        builder.addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }

    private static String getAcceptLanguage() {
        String language = Locale.getDefault().getLanguage();
        // English is added as a lower-priority fallback
        return !language.equals(Locale.ENGLISH.getLanguage()) ? language + ";q=1, en;q=0.9" : language;
    }

    private static String getAcceptLocale() {
        // Locale.toString uses an underscore, as in "en_US".
        return Locale.getDefault().toString();
    }

    private static String getUserAgent(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, "480dpi; 1080x1920".
        String userAgentScreenSize = String.format("%sdpi; %sx%s", displayMetrics.densityDpi, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The result has the form "AppsSDK/1.10.1 (model; Android release#incremental#sdk; 480dpi;
        // 1080x1920)".
        return String.format("AppsSDK/%s (%s; Android %s#%s#%s; %s)", "1.10.1", Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.VERSION.SDK_INT, userAgentScreenSize);
    }
}
