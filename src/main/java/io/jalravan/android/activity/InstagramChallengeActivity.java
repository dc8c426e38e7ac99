/*
 * Runs a web challenge in a WebView seeded with a saved session, then turns the result back into
 * an account. createIntent passes the challenge URL and the session JSON. onCreate clears the
 * WebView's cookies and cache, restoreSession writes the session's cookies for the API host, and
 * only then is the URL loaded, so the page sees just that session. When the page navigates to the
 * web home URL, the WebView's cookies for the API origin are merged into the session state, and
 * CurrentUserRequest checks that state. A returned user is stored through saveAccount; any other
 * outcome shows an error message.
 */
package io.jalravan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import io.jalravan.android.R;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiStatus;
import unnamed.ChallengeInfo;
import unnamed.CurrentUserRequest;
import unnamed.BaseActivity;
import unnamed.ResponseCallback;
import unnamed.SessionState;
import unnamed.User;
import unnamed.UserResponse;

public class InstagramChallengeActivity extends BaseActivity {

    private LinearLayout bannerContainer;
    private Toolbar toolbar;
    private WebView webView;

    /**
     * url is the challenge page to load; session is the serialized session JSON for
     * restoreSession, and it may be null.
     */
    private String url;
    private String session;

    public static Intent createIntent(Context context, ChallengeInfo challenge, String session) {
        Intent intent = new Intent(context, InstagramChallengeActivity.class);
        intent.putExtra("url", challenge.getUrl());
        intent.putExtra("session", session);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_challenge);

        url = getIntent().getStringExtra("url");
        session = getIntent().getStringExtra("session");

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
                // Only an exact, case-insensitive match on the home URL with its trailing slash
                // counts as the challenge being passed. Returning true stops the WebView from
                // loading that page. The web host is the API's, with "www." for "i."
                // (https://www.instagram.com/ for https://i.instagram.com/api).
                Uri api = Uri.parse(ApiClient.getBaseUrl());
                if (url.equalsIgnoreCase(api.getScheme() + "://" + api.getEncodedAuthority().replaceFirst("^i\\.", "www.") + "/")) {
                    //// Get cookies from the webview
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookies are read for scheme plus host, the origin the API's cookies live
                    // under.
                    String cookieValue = cookieManager.getCookie(api.getScheme() + "://" + api.getHost());
                    List<Pair<String, String>> pairs = parseCookies(cookieValue);

                    final SessionState sessionState = getSession();

                    //// Merge current session cookies with this new cookies
                    Map<String, String> cookies = sessionState.getCookies();
                    // The WebView's values overwrite same-named cookies already in the session.
                    // Example: session x=1, y=2 and WebView x=3 give x=3, y=2.
                    for (Pair<String, String> pair : pairs) {
                        cookies.put(pair.first, pair.second);
                    }
                    sessionState.addCookies(cookies);

                    // The merged session is checked by fetching the current user before anything
                    // is saved.
                    new CurrentUserRequest(sessionState).execute(new ResponseCallback<UserResponse>() {
                        @Override
                        public void onSuccess(ApiStatus status, final UserResponse response) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.isOk()) {
                                        User user = response.getUser();
                                        if (user != null) {
                                            saveAccount(sessionState, user);
                                        } else {
                                            // onFailure here is the callback's own, so a missing
                                            // user, a failed response and a parse error all end in
                                            // showErrorMessage.
                                            onFailure(new Exception("User is Null from CurrentUserAccountsResponse"));
                                        }
                                    } else {
                                        onFailure(new Exception(response.getMessage()));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final Throwable error) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(error.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onParseError(ApiStatus status, final Throwable parseError) {
                            // Parse errors are logged to Crashlytics before their cause goes to
                            // onFailure.
                            Crashlytics.logException(parseError);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onFailure(parseError.getCause());
                                }
                            });
                        }
                    });

                    return true;
                }

                // Any other URL loads normally in the WebView.
                return false;
            }
        });

        // Order matters: cookies are cleared before restoreSession writes the session's, because
        // clearing afterwards would wipe them, and the load comes last so the page starts with
        // them.
        clearCookies();
        webView.clearCache(true);
        webView.clearHistory();

        restoreSession();

        webView.loadUrl(url);

        adManager.loadBanner(bannerContainer);
    }

    private void clearCookies() {
        // API 22 and later use removeAllCookies and flush; earlier versions wrap the removal in
        // CookieSyncManager's start, stop and sync calls.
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

    private void restoreSession() {
        // With no session JSON, the WebView starts with no cookies after the clear in onCreate.
        if (session == null) {
            return;
        }

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        final SessionState sessionState = getSession();
        sessionState.loadFromJson(session);

        Map<String, String> cookieMap = sessionState.getCookies();
        String apiHost = Uri.parse(ApiClient.getBaseUrl()).getHost();
        for (Map.Entry<String, String> cookie : cookieMap.entrySet()) {
            HttpCookie httpCookie = new HttpCookie(cookie.getKey(), cookie.getValue());
            // Version 0 gives the plain "name=value" of a Set-Cookie header, written for the API
            // host (i.instagram.com); the default, version 1, would quote the value.
            httpCookie.setVersion(0);
            cookieManager.setCookie(apiHost, httpCookie.toString());
            // Syncing after each cookie pushes it to storage on the CookieSyncManager path.
            CookieSyncManager.getInstance().sync();
        }
    }

    private List<Pair<String, String>> parseCookies(String value) {
        List<Pair<String, String>> result = new ArrayList<>();
        // The WebView holds no cookie for the host: nothing to merge.
        if (value == null) {
            return result;
        }

        // Example: "a=1; b=x=y" gives ("a", "1") and ("b", "x=y"), because only the first '='
        // splits name from value and both sides are trimmed.
        String[] cookies = value.split(";");
        for (String cookie : cookies) {
            String[] pair = cookie.split("=", 2);
            String key = pair[0].trim();
            String cookieValue = pair[1].trim();

            result.add(new Pair<>(key, cookieValue));
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.instagram_challenge, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up arrow goes back to the login screen and the event is consumed.
            case android.R.id.home:
                accountRepository.navigateToLogin();
                return true;

            case R.id.instagram_challenge_menu_refresh:
                // recreate reruns onCreate, so cookies are cleared again, the session restored and
                // the challenge URL reloaded.
                recreate();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
