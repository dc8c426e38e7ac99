/*
 * Checks the live-streams tab of the main screen and the recorder service behind it, against the
 * test server's reels tray. Each test signs alice in, selects the tab and reads its list back
 * through rows. It taps or long-presses tiles found by tile, and deliverStartedServices passes the
 * intents those taps queue to the bound LiveStreamDownloadService. Recordings land in the
 * temporary storage folder, where savedFile, probe and notification check the file, its stream
 * lengths and the notifications that were posted.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;

import io.jalravan.android.R;
import io.jalravan.android.fragment.LiveStreamsFragment;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;
import unnamed.AppPreference;
import unnamed.TestServer;

/** The live-streams tab: broadcasts live now and replays, from the reels tray. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamsTest {

    /**
     * The broadcast id given to the server's startLive; it also appears in the saved file name
     * and, through its hashCode, as the id of the saved notification.
     */
    static final long HEIDI_LIVE = 17850001;

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private StubServer server;
    private LiveStreamDownloadService recorder;

    @Before
    public void pointAtTheStandIn() {
        server = TestServer.start();
        // The saved and cache folders are looked up under this temporary root, so every test
        // starts with them empty.
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        // The bound service is kept so that started intents can be handed to it and its foreground
        // state read.
        recorder = MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
    }

    /** Hands the recorder the intents the app started it with (Robolectric starts no service by itself). */
    static void deliverStartedServices(LiveStreamDownloadService service) {
        Intent intent;
        // Drains the queue in start order; the assert makes any other started service fail the
        // test rather than be fed to the recorder.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(LiveStreamDownloadService.class.getName(), intent.getComponent().getClassName());
            // Every delivery uses flags 0 and start id 1, and the result of onStartCommand is
            // ignored.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The only file in {@code dir}, once the notification that broadcast {@code id} was saved is posted (up to a minute). */
    static File savedFile(long id, File dir) throws InterruptedException {
        // The notification id is the Long hashCode of the broadcast id. For ids below 2^31, such
        // as 17850001, this is the id itself, because the high 32 bits are zero.
        for (int i = 0; i < 600 && notification(Long.valueOf(id).hashCode()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one file must be in the folder; with none or several the test fails here instead
        // of returning an arbitrary one.
        assertEquals(1, dir.list().length);
        return dir.listFiles()[0];
    }

    /** ffprobe's account of a saved file: each stream's kind and whole seconds, e.g. {video=4, audio=6}. */
    static Map<String, Long> probe(File file) throws Exception {
        // Error output is merged into the stream that is read, so an ffprobe error text makes the
        // parse below throw instead of passing unnoticed.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
        Map<String, Long> streams = new LinkedHashMap<>();
        // With csv=p=0 each stream prints as "type,duration": for example "video,4.021" gives
        // video=4 and "audio,5.6" gives audio=6. A second stream of the same type replaces the
        // first.
        for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+")) {
            streams.put(line.split(",")[0], Math.round(Double.parseDouble(line.split(",")[1])));
        }
        // The output is read to its end before waiting, so the process cannot block on a full
        // pipe.
        p.waitFor();
        return streams;
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Only the list's attached child views are searched, so the tile must be on screen; the error
     * lists every row to show what was there instead.
     */
    static View tile(MainActivity activity, String username) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvUsername);
            if (name != null && name.getText().toString().equals(username)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + username + " in " + rows(activity));
    }

    static MainActivity liveStreamsTab() {
        MainActivity activity = MainActivityTest.signedInMainActivity("alice", "alice-pass");
        ((BottomBar) activity.findViewById(R.id.bottomBar)).selectTabWithId(R.id.action_live_streams);
        return activity;
    }

    /**
     * Picks the LiveStreamsFragment whose view exists, and returns null before the tab has built
     * it.
     */
    static LiveStreamsFragment fragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveStreamsFragment && f.getView() != null) {
                return (LiveStreamsFragment) f;
            }
        }
        return null;
    }

    static RecyclerView list(MainActivity activity) {
        // Returns null while the fragment has no view, which rows treats as an empty list.
        return fragment(activity) == null ? null : fragment(activity).getView().findViewById(R.id.recyclerview);
    }

    /** Starts heidi's broadcast now, for the given seconds, and pulls the list to refresh. */
    static void heidiGoesLive(StubServer server, final MainActivity activity, double seconds) {
        // Waits for the first load so the refresh below reaches a fragment with a view, then waits
        // until the live section label appears.
        waitFor(() -> !rows(activity).isEmpty());
        server.startLive(HEIDI_LIVE, seconds);
        // Calls the refresh handler directly, as the pull gesture would.
        fragment(activity).onRefresh();
        waitFor(() -> rows(activity).contains(activity.getString(R.string.live_streams_label)));
    }

    /** Each row of the list as "label" or "@user|count|status" (count "-" when hidden). */
    static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tvLabel);
            // A row with a label view is a section header; every other row is a user tile.
            if (label != null) {
                rows.add(label.getText().toString());
            } else {
                // The count is shown as "-" when its layer is invisible or gone, which gives rows
                // such as "@dave|-|00:20".
                rows.add(text(row, R.id.tvUsername) + "|"
                        + (row.findViewById(R.id.countLayer).getVisibility() == View.VISIBLE ? text(row, R.id.tvCount) : "-")
                        + "|" + text(row, R.id.tvStatus));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBroadcastsLiveNowAndTheReplays() {
        final MainActivity activity = liveStreamsTab();
        heidiGoesLive(server, activity, 10);
        List<String> rows = rows(activity);
        // The expected order is the live label, heidi's tile, the replays label, then dave's
        // replay.
        assertEquals(activity.getString(R.string.live_streams_label), rows.get(0));
        assertEquals("@heidi|42|" + activity.getString(R.string.status_failed), rows.get(1));
        assertEquals(activity.getString(R.string.live_replays_label), rows.get(2));
        // dave's replay: no viewers shown, and the length of its embedded manifest
        assertEquals("@dave|-|00:20", rows.get(3));
        assertTrue(list(activity).isShown());

        // A long press opens the user's profile in the Instagram app.
        tile(activity, "@heidi").performLongClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.instagram.com/_u/heidi/", profile.getDataString());
        assertEquals("com.instagram.android", profile.getPackage());
    }

    @Test
    public void tappingALiveBroadcastRecordsItUntilItEnds() throws Exception {
        final MainActivity activity = liveStreamsTab();
        heidiGoesLive(server, activity, 4);
        tile(activity, "@heidi").performClick();
        // The tap only queues the service intent; delivering it is what makes the recorder act on
        // it.
        deliverStartedServices(recorder);
        // While the four-second broadcast is being recorded, the status shows the downloading text
        // with 0.
        waitFor(() -> rows(activity).contains("@heidi|42|" + activity.getString(R.string.status_downloading, 0)));
        Notification running = shadowOf(recorder).getLastForegroundNotification();
        assertEquals(activity.getString(R.string.notification_story_service_running), running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("low_importance", running.getChannelId());

        File saved = savedFile(HEIDI_LIVE, new File(storage.getRoot(), "Saved Live Streams/heidi"));
        // The name joins the user, a number, the broadcast id and a trailing 1 with "~".
        assertTrue(saved.getName(), saved.getName().matches("heidi~\\d+~17850001~1\\.mp4"));
        Map<String, Long> streams = probe(saved);
        assertEquals(Long.valueOf(4), streams.get("video"));
        // Audio is only required to be at least four seconds, since its reported length can exceed
        // the video's.
        assertTrue(streams.toString(), streams.get("audio") >= 4);
        // The user's cache folder is emptied once the file is saved.
        assertEquals(0, new File(storage.getRoot(), "Cache/Live Streams/heidi").list().length);
        waitFor(() -> shadowOf(recorder).isForegroundStopped());
        assertTrue(shadowOf(recorder).isForegroundStopped());
        assertTrue(rows(activity).toString(), rows(activity).contains("@heidi|42|" + activity.getString(R.string.status_expired)));

        // Saved: a notification that opens the recording in the viewer, over the user's saved live streams.
        Notification done = notification(Long.valueOf(HEIDI_LIVE).hashCode());
        assertEquals(activity.getString(R.string.notification_saved, "heidi"), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("default_channel", done.getChannelId());
        Intent[] stack = shadowOf(done.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        // The notification's back stack is the main screen, then an intent carrying tab_position
        // 2, then the viewer opened on the saved file.
        assertEquals(2, stack[1].getIntExtra("tab_position", -1));
        assertEquals(SavedMediaViewerActivity.class.getName(), stack[2].getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), stack[2].getStringArrayListExtra("files").get(0));
    }

    @Test
    public void tappingAgainWhileRecordingStopsAndSavesWhatWasCaptured() throws Exception {
        final MainActivity activity = liveStreamsTab();
        heidiGoesLive(server, activity, 20);
        tile(activity, "@heidi").performClick();
        deliverStartedServices(recorder);
        final File cache = new File(storage.getRoot(), "Cache/Live Streams/heidi");
        // Waits up to about 30 seconds for the first .m4v segment in the cache, so the second tap
        // stops a recording that has already captured something.
        for (int i = 0; i < 300 && FileUtils.listFiles(cache, new String[] {"m4v"}, true).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // A second tap on the same tile while it is recording queues the stop.
        tile(activity, "@heidi").performClick();
        deliverStartedServices(recorder);

        File saved = savedFile(HEIDI_LIVE, new File(storage.getRoot(), "Saved Live Streams/heidi"));
        // Stopped early, the saved video is shorter than the 20-second broadcast.
        assertTrue(probe(saved).toString(), probe(saved).get("video") < 20);
        waitFor(() -> rows(activity).contains("@heidi|42|" + activity.getString(R.string.status_expired)));
        assertTrue(rows(activity).toString(), rows(activity).contains("@heidi|42|" + activity.getString(R.string.status_expired)));
    }

    @Test
    public void tappingAReplaySavesItWhole() throws Exception {
        final MainActivity activity = liveStreamsTab();
        // dave's replay is in the tray from the start, so no startLive call is needed.
        waitFor(() -> rows(activity).contains("@dave|-|00:20"));
        tile(activity, "@dave").performClick();
        deliverStartedServices(recorder);

        // This is the replay's broadcast id, which savedFile uses to find its notification.
        File saved = savedFile(17850002, new File(storage.getRoot(), "Saved Live Streams/dave"));
        assertTrue(saved.getName(), saved.getName().matches("dave~\\d+~17850002~1\\.mp4"));
        // The whole 20 seconds are saved, matching the 00:20 shown on the tile.
        assertEquals(Long.valueOf(20), probe(saved).get("video"));
        assertEquals(activity.getString(R.string.notification_saved, "dave"),
                notification(Long.valueOf(17850002).hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
