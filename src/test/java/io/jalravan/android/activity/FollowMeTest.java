/*
 * Proves the follow popup acts on the account pk from the server's remote config. The test sets
 * that pk to 1003, signs alice (1001) in, waits until the app has stored the pk, then starts the
 * main screen again and accepts the popup. The server's follow record is checked before and after,
 * and the finally block puts the old pk back so the shared config map is left as it was found.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import unnamed.AppPreference;
import unnamed.TestServer;

/**
 * The "follow me" popup: once the remote config has turned it on, the next start of the main
 * screen offers it, and accepting it with the box ticked follows the account the config names.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowMeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void acceptingThePopupFollowsTheConfiguredAccount() {
        StubServer server = TestServer.start();
        MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
        Map<String, Object> instagram = (Map<String, Object>) ((Map<String, Object>) server.config().get("social")).get("instagram");
        Object pk = instagram.put("pk", "1003");
        try {
            assertFalse(server.follows(1001, 1003));
            MainActivityTest.signedInMainActivity("alice", "alice-pass");
            // Waiting here means the pk is in preferences before the second main screen below is
            // built and offers the popup.
            waitFor(() -> "1003".equals(AppPreference.SOCIAL_INSTAGRAM_PK.getString()));

            Robolectric.buildActivity(MainActivity.class).setup();
            MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(popup.isPromptCheckBoxChecked());
            popup.getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(AppPreference.SEEN_WELCOME_POPUP.getBoolean());
            // The follow reaches the server only after the click returns, so the server is polled
            // until it records it.
            waitFor(() -> server.follows(1001, 1003));
            assertTrue(server.follows(1001, 1003));
        } finally {
            instagram.put("pk", pk);
        }
    }
}
