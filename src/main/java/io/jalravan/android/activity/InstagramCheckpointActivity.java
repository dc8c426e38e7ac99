/*
 * Loads the URL from the "url" extra in a WebView after clearing all WebView cookies and writing
 * the active session's cookies for the API origin. The same cookies also go as a Cookie header on
 * the first load. shouldOverrideUrlLoading watches each navigation, and any page that doesn't end
 * the checkpoint loads normally. The Up arrow also goes to login, and the refresh item recreates
 * the activity, which repeats the whole setup.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import io.jalravan.android.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.BaseActivity;

/**
 * Shows a checkpoint page with the active session's cookies. It goes back to the login screen
 * when the page asks to dismiss or reaches its "next" URL.
 */
public class InstagramCheckpointActivity extends BaseActivity {

    private String url;

    private LinearLayout bannerContainer;
    private Toolbar toolbar;
    private WebView webView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, InstagramCheckpointActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_checkpoint);

        url = getIntent().getStringExtra("url");

        bannerContainer = findViewById(R.id.banner_container);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.web_view);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The dismiss link is matched by prefix and "next" by exact equality; when the
                // starting URL has no "next", getNextUrl gives null and the equals check never
                // matches.
                if (url.startsWith("instagram://checkpoint/dismiss") || url.equals(getNextUrl())) {
                    accountRepository.navigateToLogin();
                    return true;
                }

                return false;
            }
        });

        // Clearing before syncCookies leaves only the active session's cookies; the load follows
        // both steps.
        clearAllCookies();
        webView.clearCache(true);
        webView.clearHistory();

        syncCookies();

        // The extra headers go with this first request only; later requests rely on the cookies
        // written in syncCookies.
        webView.loadUrl(getIntent().getStringExtra("url"), buildHeaders());

        adManager.loadBanner(bannerContainer);
    }

    /**
     * Reads "next" from the url field holding the starting link, decoded and otherwise as it is.
     * The shouldOverrideUrlLoading parameter of the same name hides the field there but does not
     * affect this lookup.
     */
    private String getNextUrl() {
        return Uri.parse(url).getQueryParameter("next");
    }

    private String buildCookieHeader() {
        // Example: cookies a=1 and b=2 give "a=1;b=2;", in the map's iteration order and with a
        // trailing semicolon; a null map gives an empty string.
        StringBuilder sb = new StringBuilder();
        Map<String, String> cookies = getActiveSession().getCookies();
        if (cookies != null) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }
        }
        return sb.toString();
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", buildCookieHeader());
        return headers;
    }

    private void syncCookies() {
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        Map<String, String> cookies = getActiveSession().getCookies();
        // The API's origin, https://i.instagram.com for the real one.
        Uri api = Uri.parse(ApiClient.getBaseUrl());
        if (cookies != null) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                // Each cookie is set on its own as "name=value" for scheme plus host.
                cookieManager.setCookie(api.getScheme() + "://" + api.getHost(), entry.getKey() + "=" + entry.getValue());
            }
        }

        // A single sync after the loop writes all the cookies at once.
        CookieSyncManager.getInstance().sync();
    }

    private void clearAllCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);

            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(context);
            cookieSyncMgr.startSync();

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMgr.stopSync();
            cookieSyncMgr.sync();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instagram_checkpoint, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                accountRepository.navigateToLogin();
                return true;

            // The refresh id is shared with the challenge screen's menu; recreate repeats the
            // clear, sync and load.
            case R.id.instagram_challenge_menu_refresh:
                recreate();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
