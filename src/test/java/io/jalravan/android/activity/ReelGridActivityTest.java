/*
 * Robolectric tests for ReelGridActivity, the grid of one user's reel that opens from the main
 * screen's stories tab. Before each test, TestServer is started and the recorder service is bound.
 * Each test then goes through openReel, which signs alice in, taps the reel in the tray and builds
 * the grid from the intent the main activity started. The tests check the new badges and how the
 * resend-email menu item clears them, the sort sheet and the preference it stores, the
 * view-profile intent, and the download of a selection into a temporary folder.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.MainActivityTest.reelsPage;
import static io.jalravan.android.activity.MainActivityTest.savedStories;
import static io.jalravan.android.activity.MainActivityTest.signedInMainActivity;
import static io.jalravan.android.activity.MainActivityTest.trayUsernames;
import static io.jalravan.android.activity.Ui.clickable;
import static io.jalravan.android.activity.Ui.dialog;
import static io.jalravan.android.activity.Ui.press;
import static io.jalravan.android.activity.Ui.snackbar;
import static io.jalravan.android.activity.Ui.texts;
import static io.jalravan.android.activity.Ui.textViews;
import static io.jalravan.android.activity.Ui.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import io.jalravan.android.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreference;
import unnamed.TestServer;
import unnamed.User;

@RunWith(RobolectricTestRunner.class)
public class ReelGridActivityTest {

    /**
     * A fresh folder for each test, which only the download test uses as the storage directory, so
     * files saved by one test never show up in another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void pointAtTheStandIn() {
        // Runs before every test, so TestServer is up and storage is allowed before openReel signs
        // in.
        TestServer.start();
        MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
    }

    /** Signs alice in and taps the user's reel in the stories tab. */
    static ReelGridActivity openReel(String username) {
        MainActivity main = signedInMainActivity("alice", "alice-pass");
        trayUsernames(main);
        // The tray label carries an @ prefix, so a username such as "dave" is matched as "@dave".
        clickable(withText(reelsPage(main), "@" + username)).performClick();
        // The intent that the tap queued on the main activity is taken and used to build
        // ReelGridActivity, so the grid gets exactly the extras the app put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        final ReelGridActivity grid = Robolectric.buildActivity(ReelGridActivity.class, intent).setup().get();
        // Returns only after at least one tvTime cell is bound, so callers can read the grid right
        // away.
        waitFor(() -> !texts(grid.findViewById(R.id.recycler_view), R.id.tvTime).isEmpty());
        return grid;
    }

    /**
     * Reads the tvTime labels of the recycler's cells in on-screen order; dave's reel shows oldest
     * first by default, as in 3 hours ago, 2 hours ago, 1 hour ago.
     */
    static List<String> times(ReelGridActivity grid) {
        return texts(grid.findViewById(R.id.recycler_view), R.id.tvTime);
    }

    @Test
    public void theGridShowsTheReelsStoriesAsNewUntilAllAreMarkedSeen() {
        final ReelGridActivity grid = openReel("dave");
        assertEquals("@dave", grid.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("3 hours ago", "2 hours ago", "1 hour ago"), times(grid));
        assertEquals(3, textViews(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).size());

        // The resend-email item marks all of dave's stories as seen; the badges clear
        // asynchronously, so the test waits for them to disappear before it checks the toast.
        shadowOf(grid).clickMenuItem(R.id.menu_resend_email);
        waitFor(() -> textViews(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).isEmpty());
        assertEquals(grid.getString(R.string.resend_email_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(0, textViews(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).size());
        // Marking the stories as seen removes only the badges; all three cells stay in the grid.
        assertEquals(3, times(grid).size());
    }

    @Test
    public void theSortSheetTurnsTheOrderAroundAndViewProfileOpensTheUser() {
        final ReelGridActivity grid = openReel("dave");
        shadowOf(grid).clickMenuItem(R.id.menu_sort);
        Ui.click(grid, grid.getString(R.string.menu_newest_to_oldest));
        // The choice is stored as NEWEST_TO_OLDEST in STORIES_VIEWER_SORT_ORDER and can be checked
        // at once, while the reordering of the grid still has to be waited for.
        assertEquals("NEWEST_TO_OLDEST", AppPreference.STORIES_VIEWER_SORT_ORDER.getString());
        waitFor(() -> times(grid).get(0).equals("1 hour ago"));
        assertEquals(Arrays.asList("1 hour ago", "2 hours ago", "3 hours ago"), times(grid));

        shadowOf(grid).clickMenuItem(R.id.menu_view_profile);
        // The profile intent carries the User as a serializable extra under "user".
        Intent profile = shadowOf(grid).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("dave", ((User) profile.getSerializableExtra("user")).getUsername());
    }

    @Test
    public void theSelectedStoriesAreSaved() throws Exception {
        // Storage points at the temporary folder before the grid opens, so the downloads land
        // where savedStories reads them.
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final ReelGridActivity grid = openReel("dave");
        List<TextView> cells = textViews(grid.findViewById(R.id.recycler_view), R.id.tvTime);
        // The long click on the first cell starts selection mode and the plain click on the third
        // adds it, so two stories are selected, the oldest and the newest; Ui.settle between the
        // clicks lets the action mode come up.
        clickable(cells.get(0)).performLongClick();
        Ui.settle();
        clickable(cells.get(2)).performClick();
        Ui.settle();
        // The download action sits in the action mode bar on the decor view, not in the activity's
        // options menu.
        clickable(grid.getWindow().getDecorView().findViewById(R.id.menu_action_mode_download)).performClick();
        // The confirmation question carries the selected count, 2 here, and is matched by that
        // formatted text before the positive button is pressed.
        press(dialog(grid.getString(R.string.dialog_message_download_stories, 2)), DialogAction.POSITIVE);

        // The snackbar text expected for this selection is download_summary formatted with 2 and
        // 0; by the time it shows, the downloading dialog must be gone.
        final String summary = grid.getString(R.string.download_summary, 2, 0);
        waitFor(() -> summary.equals(snackbar(grid)));
        assertEquals(summary, snackbar(grid));
        assertFalse(Ui.showing(grid.getString(R.string.dialog_title_downloading_stories)));
        // Only the two selected stories, from the first and third cells, are on disk, and
        // savedStories lists them in this order.
        assertEquals(Arrays.asList("dave~T~3101_2001.jpg", "dave~T~3103_2001.jpg"), savedStories(storage.getRoot(), "dave"));
    }
}
