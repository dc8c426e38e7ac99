/*
 * Covers sign-in from the login screen: a plain password, a refused password, an empty field, a
 * two-factor code, challenges in dialogs and on a web page, and a checkpoint page. Its static
 * helpers are shared with the other activity tests. signIn fills the form and taps login without
 * waiting, waitFor pumps the main looper until a condition holds, and enterCode answers the code
 * dialog. Results are read from the next started activity, the stored preferences and
 * InstagramAccountDao.
 */
package io.jalravan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient;
import unnamed.AppPreference;
import unnamed.ChallengeInfo;
import unnamed.InstagramAccountDao;
import unnamed.SessionState;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class InstagramLoginActivityTest {

    @Before
    public void pointAtTheStandIn() {
        TestServer.start();
    }

    /**
     * Returns as soon as the click is made, so anything the login does afterwards must be awaited
     * by the caller.
     */
    static InstagramLoginActivity signIn(String username, String password) {
        InstagramLoginActivity activity = Robolectric.buildActivity(InstagramLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    /**
     * Each round runs the tasks posted to the main looper, then sleeps 20 ms so background work
     * can post more, and 300 rounds give about six seconds. It returns after the last round
     * whether or not the condition held, so callers assert the outcome themselves. The final idle
     * runs whatever was posted during the last sleep.
     */
    static void waitFor(Condition condition) {
        for (int i = 0; i < 300 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The exception is wrapped unchecked so that callers and Condition lambdas need
                // not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Condition {
        boolean met();
    }

    /**
     * Peeks without removing the intent, so repeated calls, such as a waitFor condition followed
     * by an assert, see the same intent.
     */
    private static Intent nextActivity(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void signsInAndGoesOnToTheMainScreen() {
        final InstagramLoginActivity activity = signIn("alice", "alice-pass");
        waitFor(() -> nextActivity(activity) != null);
        assertEquals(MainActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        // The login screen finishes itself when it hands over to the main screen.
        assertTrue(activity.isFinishing());
        assertEquals(1001L, AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());
        assertEquals("alice", InstagramAccountDao.getInstance().findById(1001).getUsername());

        // Signed in, the launcher goes straight on.
        InstagramLoginActivity again = Robolectric.buildActivity(InstagramLoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextActivity(again).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        final InstagramLoginActivity activity = signIn("alice", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("The password you entered is incorrect. Please try again.", dialog.getContentView().getText().toString());
        assertNull(nextActivity(activity));
        // A refused password must leave no stored account behind.
        assertTrue(InstagramAccountDao.getInstance().getAll().isEmpty());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // No waiting is needed: the empty password is refused during the click itself, so the
        // field error is already set when the click returns.
        InstagramLoginActivity activity = signIn("alice", "");
        assertEquals(activity.getString(R.string.login_error_password_required),
                ((EditText) activity.findViewById(R.id.password)).getError().toString());
        assertNull(nextActivity(activity));
    }

    /**
     * Polls for a showing MaterialDialog whose positive button is visible and which has an input
     * field exactly when withInput is true. This keeps a confirmation dialog from being mistaken
     * for the code prompt, and the reverse.
     */
    private static MaterialDialog waitForDialog(final boolean withInput) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && (((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null) == withInput
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void enterCode(String code) {
        MaterialDialog dialog = waitForDialog(true);
        dialog.getInputEditText().setText(code);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void twoFactorSignInAsksForTheCode() {
        final InstagramLoginActivity activity = signIn("bob", "bob-pass");
        enterCode("123456");
        waitFor(() -> nextActivity(activity) != null);
        assertEquals(MainActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        assertEquals(1002L, AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());
    }

    @Test
    public void aChallengeIsPassedWithTheCodeInTheAppsOwnDialogs() {
        final InstagramLoginActivity activity = signIn("carol", "carol-pass");
        // The first dialog has no input and is only confirmed; the code prompt follows after it.
        waitForDialog(false).getActionButton(DialogAction.POSITIVE).performClick();
        enterCode("654321");
        waitFor(() -> nextActivity(activity) != null);
        assertEquals(MainActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        assertEquals("carol", InstagramAccountDao.getInstance().findById(1003).getUsername());
    }

    @Test
    public void aChallengeOnTheWebPageKeepsTheSessionsCookiesAndSavesTheAccountAgain() {
        MainActivityTest.allowStorage();
        MainActivityTest.bindRecorderService();
        MainActivity main = MainActivityTest.signedInMainActivity("alice", "alice-pass");
        String base = TestServer.start().getBaseUrl();
        String sessionId = main.getActiveSession().getCookies().get("sessionid");
        // The challenge's url points at the server's web challenge page for 1001, and the screen
        // that opens is built below from the intent the main screen started.
        main.startChallenge(ApiClient.GSON.fromJson("{\"url\": \"" + base + "/challenge/1001/web/\"}", ChallengeInfo.class), true);
        final InstagramChallengeActivity challenge = Robolectric.buildActivity(InstagramChallengeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the page gets the session's cookies as they are
        String cookies = CookieManager.getInstance().getCookie("http://" + Uri.parse(base).getHost());
        // Cookies come back as a single "name=value; name=value" string, so it is split before
        // looking for the exact sessionid pair.
        assertTrue(cookies, Arrays.asList(cookies.split("; ")).contains("sessionid=" + sessionId));

        WebView page = challenge.findViewById(R.id.web_view);
        // Returning true means the app itself handles the load of the site's root, which leads to
        // the main screen being started.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "/"));
        waitFor(() -> nextActivity(challenge) != null);
        assertEquals(MainActivity.class.getName(), nextActivity(challenge).getComponent().getClassName());
        SessionState saved = new SessionState();
        saved.loadFromJson(InstagramAccountDao.getInstance().findById(1001).getInstagramSession());
        // The account is saved again with the same sessionid cookie it had before the challenge.
        assertEquals(sessionId, saved.getCookies().get("sessionid"));
    }

    @Test
    public void aCheckpointOpensItsPageWhoseLinksGoBackToSignIn() throws Exception {
        final InstagramLoginActivity activity = signIn("judy", "judy-pass");
        waitFor(() -> nextActivity(activity) != null);
        assertEquals(InstagramCheckpointActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        InstagramCheckpointActivity checkpoint = Robolectric.buildActivity(InstagramCheckpointActivity.class, nextActivity(activity)).setup().get();
        WebView page = checkpoint.findViewById(R.id.web_view);
        // The loaded URL is the server's checkpoint page for 1004 with a next parameter.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestServer.start().getBaseUrl() + "/checkpoint/1004/?next="));

        String html;
        // The page is fetched directly over HTTP to get the links it holds.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // "This was me" (the link's next URL) and "Dismiss" (the app's own URL)
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        List<String> followed = new ArrayList<>();
        while (links.find()) {
            assertTrue(links.group(1), shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.group(1)));
            // getNextStartedActivity removes the intent it returns, so each link is matched to the
            // login screen start that it alone caused.
            assertEquals(InstagramLoginActivity.class.getName(), shadowOf(checkpoint).getNextStartedActivity().getComponent().getClassName());
            followed.add(links.group(1));
        }
        assertEquals(Arrays.asList(TestServer.start().getBaseUrl() + "/?hl=en&src=checkpoint", "instagram://checkpoint/dismiss"), followed);
        // Following a link also finishes the checkpoint screen.
        assertTrue(checkpoint.isFinishing());
    }
}
