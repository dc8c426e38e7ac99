/*
 * Exercises the user profile screen against TestServer: signing in, fetching a user's info,
 * building UserActivity from it, then checking each tab, the toolbar menu actions and what they
 * store in the DAOs, preferences and storage folder. The @Before step starts the server and
 * prepares the recorder service and storage before each test; openUser runs the sign-in and builds
 * the screen for one user. Loading is asynchronous, so tests poll with waitFor before asserting,
 * and menu actions are followed by Ui.settle so snackbars, dialogs and started intents exist when
 * read.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.MainActivityTest.savedStories;
import static io.jalravan.android.activity.Ui.clickable;
import static io.jalravan.android.activity.Ui.dialog;
import static io.jalravan.android.activity.Ui.press;
import static io.jalravan.android.activity.Ui.snackbar;
import static io.jalravan.android.activity.Ui.texts;
import static io.jalravan.android.activity.Ui.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import io.jalravan.android.R;
import io.jalravan.android.fragment.StoryGridFragment;
import io.jalravan.android.fragment.UserPostsFragment;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreference;
import unnamed.AutoDownloadInstagramUser;
import unnamed.BroadcastInfo;
import unnamed.FavouriteInstagramUser;
import unnamed.FavouriteInstagramUserDao;
import unnamed.AutoDownloadInstagramUserDao;
import unnamed.TestServer;
import unnamed.User;
import unnamed.UserInfoRequest;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /**
     * Each test that saves files points STORAGE_DIRECTORY here, so its results can be found and
     * are gone after the test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void pointAtTheStandIn() {
        // The server has to be running before any test signs in or loads a profile.
        TestServer.start();
        MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
    }

    /** Signs alice in and opens the profile of the user with this pk, as the app's user screens do. */
    private static UserActivity openUser(long pk) throws Exception {
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        // The sign-in screen starting its next activity is the sign that the session is ready for
        // the request below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The user is fetched through the signed-in session with the real request, so the screen
        // receives the same user object it would get inside the app.
        User user = new UserInfoRequest(login.getActiveSession(), pk).execute().getUser();
        return Robolectric.buildActivity(UserActivity.class, UserActivity.createIntent(login, user)).setup().get();
    }

    /**
     * performIdentifierAction runs the same handler a tap on the item runs; settling afterwards
     * lets its snackbar, dialog or started intent appear.
     */
    private static void menu(UserActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Ui.settle();
    }

    /**
     * Finds the first fragment of the given class and returns its view, or null when no such page
     * has been created.
     */
    private static View page(UserActivity activity, Class<?> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View root(UserActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void theTabsShowThePostsTheStoryWithHighlightsAndTheLiveReplays() throws Exception {
        final UserActivity activity = openUser(2001);
        assertEquals("Dave Dune", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Posts load asynchronously, so the test waits for the first caption row before reading
        // it.
        waitFor(() -> !texts(root(activity), R.id.expandable_text).isEmpty());
        assertEquals("@dave: Morning light", texts(root(activity), R.id.expandable_text).get(0));

        Ui.click(activity, activity.getString(R.string.tab_title_stories));
        waitFor(() -> withText(root(activity), "Best of") != null);
        // The stories tab lists the story section, the owner, then the highlights section with
        // each highlight's title.
        for (String row : new String[] {"Story", "Dave Dune", "Highlights", "Holiday", "Best of"}) {
            assertTrue(row, withText(root(activity), row) != null);
        }

        Ui.click(activity, activity.getString(R.string.tab_title_live));
        waitFor(() -> withText(root(activity), activity.getString(R.string.post_live_header)) != null);
        // Searching only inside the live page keeps the username in the posts tab from being
        // counted.
        assertEquals(Arrays.asList("@dave"), texts(page(activity, StoryGridFragment.class), R.id.tvUsername));

        // A tap hands the replay to the recorder; a long press opens the owner in Instagram.
        View replay = clickable(withText(page(activity, StoryGridFragment.class), "@dave"));
        replay.performClick();
        Intent recording = shadowOf(activity).getNextStartedService();
        // Service starts with no action are skipped; the loop pops intents from the queue until
        // the first one that carries an action, which should be the recording request.
        while (recording.getAction() == null) {
            recording = shadowOf(activity).getNextStartedService();
        }
        assertEquals(LiveStreamDownloadService.class.getName(), recording.getComponent().getClassName());
        // The replay's broadcast travels to the service as a serializable extra, and its id must
        // be the one the server returned.
        assertEquals(17850002L, ((BroadcastInfo) recording.getSerializableExtra("broadcast")).getId());
        replay.performLongClick();
        // The long press sends a view intent for the owner's profile on Instagram instead of
        // starting a recording.
        assertEquals("https://www.instagram.com/_u/dave/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePostsTabLoadsTheNextPagesAsTheUserScrolls() throws Exception {
        final UserActivity activity = openUser(2001);
        // The list is looked up once; the same RecyclerView stays in place while pages are added
        // to it.
        final RecyclerView list = page(activity, UserPostsFragment.class).findViewById(R.id.recycler_view);
        waitFor(() -> {
            // Each poll scrolls further down, which lets the list request the next page, until the
            // oldest post's caption is on screen.
            list.scrollBy(0, 10000);
            return withText(list, "@dave: The first one") != null;
        });
        assertTrue(withText(list, "@dave: The first one") != null);
    }

    @Test
    public void theStarTogglesTheUserAmongTheFavouritesWhoseRowOpeningRefreshes() throws Exception {
        // A favourite saved with an outdated name lets the test see whether opening the profile
        // refreshes the stored row.
        FavouriteInstagramUser stale = new FavouriteInstagramUser();
        stale.setId(2001);
        stale.setUsername("dave");
        stale.setFullName("Old name");
        FavouriteInstagramUserDao.getInstance().save(stale);

        final UserActivity activity = openUser(2001);
        // Opening the profile rewrites the stored favourite with the fetched full name,
        // asynchronously, hence the wait.
        waitFor(() -> "Dave Dune".equals(FavouriteInstagramUserDao.getInstance().findById(2001).getFullName()));
        assertEquals("Dave Dune", FavouriteInstagramUserDao.getInstance().findById(2001).getFullName());
        // Because the user is already a favourite, the star item offers removal.
        assertEquals(activity.getString(R.string.remove_from_favourites),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favourite).getTitle());

        menu(activity, R.id.action_favourite);
        // The first toggle deletes the favourite and confirms with a snackbar.
        assertFalse(FavouriteInstagramUserDao.getInstance().exists(2001));
        assertEquals(activity.getString(R.string.removed_from_favourites), snackbar(activity));

        menu(activity, R.id.action_favourite);
        // The second toggle saves the user again with the current full name, and the menu item
        // offers removal once more.
        assertEquals("Dave Dune", FavouriteInstagramUserDao.getInstance().findById(2001).getFullName());
        assertEquals(activity.getString(R.string.added_to_favourites), snackbar(activity));
        assertEquals(activity.getString(R.string.remove_from_favourites),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favourite).getTitle());
    }

    @Test
    public void autoDownloadStoresTheChosenKinds() throws Exception {
        UserActivity activity = openUser(2001);
        menu(activity, R.id.action_auto_download);
        // The auto-download dialog is found by the user's handle, which it shows as its title or
        // content.
        com.afollestad.materialdialogs.MaterialDialog dialog = dialog("@dave");
        // Checks only the first item before confirming; by the assertions below, that item is live
        // streams, while posts stay off.
        clickable(withText(dialog.getWindow().getDecorView(), dialog.getItems().get(0).toString())).performClick();
        press(dialog, DialogAction.POSITIVE);

        // The dialog's choice is stored as an AutoDownloadInstagramUser row under the user's id.
        AutoDownloadInstagramUser user = AutoDownloadInstagramUserDao.getInstance().findById(2001);
        assertEquals("dave", user.getUsername());
        assertTrue(user.getAutoDownloadLiveStreams());
        assertFalse(user.getAutoDownloadPosts());
    }

    @Test
    public void saveProfilePictureStoresTheUsersPicture() throws Exception {
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final UserActivity activity = openUser(2001);
        menu(activity, R.id.action_save_profile_picture);
        // The picture is expected in a per-user folder under "Saved Profile Images" within the
        // storage folder.
        final File file = new File(storage.getRoot(), "Saved Profile Images/dave/dave~20011_2001.jpg");
        waitFor(() -> activity.getString(R.string.media_downloaded).equals(snackbar(activity)));
        assertEquals(activity.getString(R.string.media_downloaded), snackbar(activity));
        // Byte equality with the server's media file shows the picture was downloaded and written
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/a4.jpg").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aHighlightOpensItsGridAndALongPressSavesItsStories() throws Exception {
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final UserActivity activity = openUser(2001);
        Ui.click(activity, activity.getString(R.string.tab_title_stories));
        // Tapping a highlight does not open the grid itself; it starts ReelGridActivity, which the
        // test builds from the same intent.
        Ui.click(activity, "Holiday");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final ReelGridActivity grid = Robolectric.buildActivity(ReelGridActivity.class, intent).setup().get();
        // The highlight holds two stories, and none of them carries the new badge.
        waitFor(() -> texts(grid.findViewById(R.id.recycler_view), R.id.tvTime).size() == 2);
        assertEquals("Holiday", grid.getSupportActionBar().getTitle());
        assertEquals(2, texts(grid.findViewById(R.id.recycler_view), R.id.tvTime).size());
        assertEquals(0, texts(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).size());
        assertFalse(((Toolbar) grid.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_resend_email).isVisible());

        // The long press is made on the highlight row in the user screen, which is still in its
        // stories tab.
        clickable(withText(root(activity), "Holiday")).performLongClick();
        press(dialog(activity.getString(R.string.save_reel_stories_message)), DialogAction.POSITIVE);
        final String saved = activity.getString(R.string.saved_reel_stories, "Holiday");
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // savedStories lists what was written for the user; both stories are saved, one image and
        // one video.
        assertEquals(Arrays.asList("dave~T~3104_2001.jpg", "dave~T~3105_2001.mp4"), savedStories(storage.getRoot(), "dave"));
    }

    @Test
    public void theMenuOpensSavedMediaAndInstagramAndSwitchesThePostsToAGrid() throws Exception {
        UserActivity activity = openUser(2001);
        menu(activity, R.id.action_view_saved_media);
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedMediaActivity.class.getName(), saved.getComponent().getClassName());
        // The extras must name the user, so the saved-media screen opens on that user's files.
        assertTrue(saved.getExtras().toString(), saved.getExtras().toString().contains("dave"));

        menu(activity, R.id.action_view_on_instagram);
        assertEquals("https://www.instagram.com/_u/dave/", shadowOf(activity).getNextStartedActivity().getDataString());

        menu(activity, R.id.action_view_mode);
        // Grid mode is a stored preference, and once it is on the menu item offers the list view
        // instead.
        assertTrue(AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.getBoolean());
        assertEquals(activity.getString(R.string.list_view),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_view_mode).getTitle());
    }

    @Test
    public void aPrivateUserNotFollowedShowsWhyNothingLoads() throws Exception {
        // This user is private and not followed, so both the posts tab and the live tab explain,
        // each with its own dialog, why nothing loads.
        final UserActivity activity = openUser(2006);
        final String posts = activity.getString(R.string.insta_login_private_title);
        final String live = activity.getString(R.string.insta_login_private);
        waitFor(() -> Ui.showing(posts) && Ui.showing(live));
        assertTrue(Ui.showing(posts));
        assertTrue(Ui.showing(live));
    }
}
