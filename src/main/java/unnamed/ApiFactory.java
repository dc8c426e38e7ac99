/*
 * Builds Retrofit clients for ApiService against the routing API base URL, decoding JSON with
 * Gson. Each create call wraps the given OkHttpClient, or a new default one, with an interceptor.
 * That interceptor stamps every request with Accept, language, locale, user agent and package-name
 * headers, computed at send time. The helper methods supply those header values and normalise the
 * base URL so that relative paths such as v1/config resolve under it.
 */
package unnamed;

import android.os.Build;
import android.util.DisplayMetrics;

import io.jalravan.android.JalraVanApplication;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    private static Retrofit createClient(OkHttpClient client) {
        Retrofit.Builder builder = new Retrofit.Builder();

        if (client == null) {
            client = new OkHttpClient();
        }

        // Adds the app's default headers to every request
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();

                builder.header("Accept", "application/json");
                builder.header("Accept-Language", acceptLanguage());
                builder.header("Accept-Locale", acceptLocale());
                builder.header("User-Agent", buildUserAgent());
                builder.header("X-JalraVan-Package", JalraVanApplication.getInstance().getPackageName());

                return chain.proceed(builder.build());
            }
        };
        // newBuilder leaves the caller's client as it was and builds a copy with the interceptor
        // added, so the headers apply only to this service.
        client = client.newBuilder().addInterceptor(interceptor).build();

        builder.client(client);
        // Retrofit rejects a base URL without a trailing slash, hence the normalisation.
        builder.baseUrl(ensureTrailingSlash(ApiConstants.routingApiUrl));

        builder.addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }

    private static String buildUserAgent() {
        DisplayMetrics displayMetrics = JalraVanApplication.getInstance().getResources().getDisplayMetrics();

        String screenSize = StringFormatter.format("%sdpi; %sx%s", displayMetrics.densityDpi,
                displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Result looks like JalraVan/<version> (<model>; Android <release>#<incremental>#<sdk>;
        // 420dpi; 1080x1920).
        return StringFormatter.format("JalraVan/%s (%s; Android %s#%s#%s; %s)",
                JalraVanApplication.getVersionName(),
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                Build.VERSION.SDK_INT,
                screenSize);
    }

    private static String acceptLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Non-English locales list their language first with English as a fallback: German gives
        // de;q=1, en;q=0.9, while English sends just en.
        if (!language.equals(Locale.ENGLISH.getLanguage())) {
            language += ";q=1, en;q=0.9";
        }

        return language;
    }

    private static String acceptLocale() {
        // Locale's toString joins language and country with an underscore, e.g. en_US.
        return Locale.getDefault().toString();
    }

    private static String ensureTrailingSlash(String url) {
        if (!url.endsWith("/")) {
            url += "/";
        }

        return url;
    }

    public static ApiService create(OkHttpClient client) {
        return createClient(client).create(ApiService.class);
    }

    public static ApiService create() {
        return createClient(null).create(ApiService.class);
    }
}
