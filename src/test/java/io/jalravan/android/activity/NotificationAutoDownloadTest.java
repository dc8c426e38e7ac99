/*
 * Feeds hand-built status-bar notifications to the app's notification listener. It checks that
 * these start live recordings and newest-post saves for chosen users. That only happens when the
 * matching preference flags, Wi-Fi state or mobile data setting, and a once-a-minute tray fetch
 * limit allow it. Setup points storage at a temporary folder, binds the recording service and
 * grants storage. It then signs in and only after that creates the listener. Robolectric records
 * service starts without running them, so tests either hand the started intents to the recorder or
 * call onStartCommand on it directly.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.LiveStreamsTest.deliverStartedServices;
import static io.jalravan.android.activity.LiveStreamsTest.notification;
import static io.jalravan.android.activity.LiveStreamsTest.savedFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import io.jalravan.android.R;
import io.jalravan.android.service.CustomNotificationListenerService;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;
import unnamed.ApiClient;
import unnamed.AppPreference;
import unnamed.AutoDownloadInstagramUser;
import unnamed.AutoDownloadInstagramUserDao;
import unnamed.TestServer;

/** Instagram's notifications, read by the app's notification listener, start downloads of chosen users. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAutoDownloadTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private StubServer server;
    /**
     * The bound recording service instance; started intents are delivered to it by hand.
     */
    private LiveStreamDownloadService recorder;
    private CustomNotificationListenerService listener;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndListen() {
        server = TestServer.start();
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        recorder = MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Created after sign-in, so an account exists by the time notifications arrive.
        listener = Robolectric.setupService(CustomNotificationListenerService.class);
    }

    private void post(String packageName, String tickerText) {
        // Only the ticker text is set, since that line is what these tests vary. The same package
        // name is used as both the package and the op package.
        Notification n = new Notification();
        n.tickerText = tickerText;
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private static void chooseUser(long pk, String username, boolean liveStreams, boolean posts) {
        // Chooses a user per pk, with separate switches for recording live streams and saving
        // posts.
        AutoDownloadInstagramUserDao.getInstance().save(new AutoDownloadInstagramUser().setPk(pk).setUsername(username)
                .setAutoDownloadLiveStreams(liveStreams).setAutoDownloadPosts(posts));
    }

    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as either connected or disconnected. The two booleans mark the network
        // available and set it to the same connected state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void anInstagramNotificationRecordsAChosenUsersLiveBroadcast() throws Exception {
        AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.setValue(true);
        chooseUser(2005, "heidi", true, false);
        wifi(true);
        server.startLive(LiveStreamsTest.HEIDI_LIVE, 2);
        post("com.instagram.android", "heidi started a live video. Watch it before it ends!");
        // The listener starts the recording service. Robolectric only records that start, so the
        // test peeks at the intent without consuming it.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).peekNextStartedService();
        assertTrue(intent.getBooleanExtra("from_notification", false));
        // Runs the recorded starts on the bound recorder.
        deliverStartedServices(recorder);

        // The notification id is Long.hashCode of the pk. For 2005, the upper 32 bits are zero, so
        // the id is 2005.
        assertEquals(app.getString(R.string.notification_user_live, "heidi"),
                notification(Long.valueOf(2005).hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        File saved = savedFile(LiveStreamsTest.HEIDI_LIVE, new File(storage.getRoot(), "Saved Live Streams/heidi"));
        // The saved name holds the username, a numeric time, the broadcast's number and a trailing
        // 1.
        assertTrue(saved.getName(), saved.getName().matches("heidi~\\d+~17850001~1\\.mp4"));
    }

    @Test
    public void onlyInstagramNotificationsFetchTheTrayAtMostOncePerMinuteForChosenUsers() {
        // Holds the time of the last tray fetch; it is 0 until a fetch happens.
        AppPreference lastFetch = AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_LAST_REELS_TRAY_FETCH_TIMESTAMP;
        AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.setValue(true);
        AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_NON_CONFIGURED.setValue(true);
        chooseUser(2005, "heidi", false, false);
        server.startLive(LiveStreamsTest.HEIDI_LIVE, 15);

        // A notification from another app's package is ignored, so no fetch time is recorded.
        post("com.whatsapp", "heidi started a live video.");
        assertEquals(0, lastFetch.getLong());
        // fetched, but heidi's own choice (no live streams) overrides the default for other users
        post("com.instagram.android", "heidi started a live video.");
        long fetched = lastFetch.getLong();
        assertTrue(fetched > 0);
        // Waits for the fetch's HTTP call to finish before the user is deleted, so its result does
        // not race with the deletion.
        waitFor(() -> ApiClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        AutoDownloadInstagramUserDao.getInstance().deleteById(2005);
        post("com.instagram.android", "heidi started a live video.");
        // Within a minute of the last fetch, a notification does not fetch again, and the
        // timestamp is unchanged.
        assertEquals(fetched, lastFetch.getLong());
        // a minute later: heidi, no longer chosen either way, gets the default
        lastFetch.setValue(fetched - 60000);
        post("com.instagram.android", "heidi started a live video.");
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // Exactly one recording start results.
        assertNull(shadowOf(app).getNextStartedService());

        // Without Wi-Fi, a recording a notification started needs the mobile data setting.
        wifi(false);
        // The start intent is handed to the recorder directly, with Wi-Fi now off.
        recorder.onStartCommand(start, 0, 1);
        assertEquals(app.getString(R.string.toast_stories_coming_soon),
                notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Nothing is recorded: there is no notification under heidi's pk, and no foreground
        // notification.
        assertNull(notification(2005));
        assertNull(shadowOf(recorder).getLastForegroundNotification());
    }

    @Test
    public void anInstagramPostNotificationSavesAChosenUsersNewestPost() throws Exception {
        AppPreference.POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION.setValue(true);
        chooseUser(2001, "dave", false, true);
        post("com.instagram.android", "dave just posted a photo.");
        // The saved-post notification's id is the hash code of the media id string, so the test
        // polls for it.
        waitFor(() -> notification("4101_2001".hashCode()) != null);

        Notification saved = notification("4101_2001".hashCode());
        assertEquals(app.getString(R.string.notification_saved_story, "dave"), saved.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("default_channel", saved.getChannelId());
        Intent[] stack = shadowOf(saved.contentIntent).getSavedIntents();
        // The content intent's stack opens tab 0 at index 1, and carries the saved file paths at
        // index 2.
        assertEquals(0, stack[1].getIntExtra("tab_position", -1));
        File file = new File(stack[2].getStringArrayListExtra("files").get(0));
        assertEquals(new File(storage.getRoot(), "Saved Posts/dave"), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches("dave~\\d+~4101_2001\\.jpg"));
        // The saved image is identical to the server's source file.
        assertTrue(FileUtils.contentEquals(new File("stubs/server/media/p1.jpg"), file));
    }
}
