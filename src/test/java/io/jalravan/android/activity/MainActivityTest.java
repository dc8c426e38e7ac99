package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;

import io.jalravan.android.R;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.InstagramAccount;
import unnamed.SavedMediaItemDao;
import unnamed.SessionState;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pointAtTheStandIn() {
        TestServer.start();
        bindRecorderService();
    }

    /** Robolectric binds no service by itself: hand the fragments the real recorder's binder. */
    static void bindRecorderService() {
        LiveStreamDownloadService service = Robolectric.setupService(LiveStreamDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LiveStreamDownloadService.class), service.onBind(null));
    }

    static MainActivity signedInMainActivity(String username, String password) {
        final InstagramLoginActivity login = signIn(username, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void collectTexts(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    @Test
    public void showsThreeTabsAndTheFollowedUsersStories() {
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        BottomBar bottomBar = activity.findViewById(R.id.bottomBar);
        assertEquals(3, bottomBar.getChildCount());
        for (int tab : new int[] {R.id.action_search, R.id.action_reels, R.id.action_live_streams}) {
            assertTrue(bottomBar.findViewById(tab) != null);
        }

        final List<String> usernames = new ArrayList<>();
        waitFor(() -> {
            usernames.clear();
            collectTexts(activity.getWindow().getDecorView(), R.id.tvUsername, usernames);
            return !usernames.isEmpty();
        });
        assertTrue(usernames.toString(), usernames.contains("@dave"));
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToSignInWithAMessage() {
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        InstagramAccount account = SavedMediaItemDao.getInstance().findById(1001);
        SessionState session = new SessionState();
        session.loadFromJson(account.getInstagramSession());
        session.addCookies(Collections.singletonMap("sessionid", "expired"));
        account.setInstagramSession(session.toJson());
        SavedMediaItemDao.getInstance().save(account);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InstagramLoginActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_invalid_account), ShadowToast.getTextOfLatestToast());
        assertNull(SavedMediaItemDao.getInstance().findById(1001));

        InstagramLoginActivity again = Robolectric.buildActivity(InstagramLoginActivity.class).setup().get();
        assertEquals("alice", ((EditText) again.findViewById(R.id.username)).getText().toString());
    }
}
