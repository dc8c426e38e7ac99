package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.Locale;

/**
 * Every call builds a new Retrofit instance and client.
 */
public class ApiClient2 {

    public static AppsApi createService(Context context) {
        return createService(context, null);
    }

    /**
     * A null client builder falls back to a new default one.
     */
    public static AppsApi createService(Context context, ail clientBuilder) {
        return createRetrofit(context, clientBuilder)
                .create(AppsApi.class);
    }

    private static retrofit2.Retrofit createRetrofit(final Context context, ail clientBuilder) {
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();

        if (clientBuilder == null) {
            clientBuilder = new ail();
        }

        // Adds JSON accept, language, locale, user agent and the host package name to every
        // request. The context is held for the life of the client.
        aii interceptor = new aii() {
            @Override
            public aiq a(aii.a chain) throws IOException {
                aio.a requestBuilder = chain.a().e();
                requestBuilder.a("Accept", "application/json");
                requestBuilder.a("Accept-Language", getAcceptLanguage());
                requestBuilder.a("Accept-Locale", getAcceptLocale());
                requestBuilder.a("User-Agent", getUserAgent(context));
                requestBuilder.a("X-Package", context.getPackageName());
                return chain.a(requestBuilder.b());
            }
        };
        builder.a(clientBuilder
                .z()
                .a(interceptor)
                .a());

        builder.baseUrl("https://apps.example/api/");
        builder.a(alv.a());

        return builder.a();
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
