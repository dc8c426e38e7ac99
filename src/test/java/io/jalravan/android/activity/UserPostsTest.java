/*
 * Tests the posts tab of the user screen: loading and paging a user's posts, the message shown for
 * a private account, and saving a whole post, a carousel's video and a single carousel item from
 * the grid into "Saved Posts". userScreen builds UserActivity straight from a JSON user, postsOf
 * finds its PostListFragment, and pks reads the fragment's adapter, so loaded posts can be checked
 * whatever rows are laid out. row scrolls a position into view and waits for its holder, and the
 * tests look rows up again after each step because holders are rebound. Every test starts signed
 * in, with storage pointed at the temporary folder.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;
import io.jalravan.android.fragment.PostListFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import unnamed.ApiClient;
import unnamed.AppPreference;
import unnamed.MediaItem;
import unnamed.TestServer;
import unnamed.User;

/**
 * A user's posts (the first tab of the user screen): paging through them, saving a post and a
 * carousel item under "Saved Posts".
 */
@RunWith(RobolectricTestRunner.class)
public class UserPostsTest {

    /**
     * The storage folder for saved posts; each test writes into a fresh one.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void signInAsAlice() {
        TestServer.start();
        MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        // The sign-in screen starting its next activity marks the end of the sign-in, so the tests
        // start with a session.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** The posts the list holds, by pk, in order. */
    static List<Long> pks(PostListFragment fragment) {
        List<Long> pks = new ArrayList<>();
        // The adapter also holds rows that are not posts, such as the loading row; only MediaItems
        // are counted, in adapter order.
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            Object item = fragment.adapter.getItem(i);
            if (item instanceof MediaItem) pks.add(((MediaItem) item).getPk());
        }
        return pks;
    }

    /** Scrolls the list to its end until it holds {@code count} posts or asks for no more. */
    static void pageTo(PostListFragment fragment, int count) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // At most ten rounds are run, and each round ends by waiting for more posts. For example,
        // a target of 7 with 3 loaded scrolls and waits for more than 3, then repeats.
        for (int i = 0; i < 10 && pks(fragment).size() < count; i++) {
            final int before = pks(fragment).size();
            // Scrolling to the last row lets the layout pass reach the end of the list, which
            // triggers the next page request.
            list.scrollToPosition(fragment.adapter.getItemCount() - 1);
            // the layout pass reaches the end: a page request adds a loading row at once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // If no loading row appeared within the 100 ms, the list asked for no more, and the
            // method returns early; callers must check the count themselves.
            if (fragment.adapter.getItemCount() == before) return;
            waitFor(() -> pks(fragment).size() > before);
        }
    }

    static UserActivity userScreen(String json) {
        // GSON builds the User from JSON, so a test picks the fields it needs, such as is_private,
        // without fetching the user first.
        User user = ApiClient.GSON.fromJson(json, User.class);
        return Robolectric.buildActivity(UserActivity.class, UserActivity.createIntent(
                RuntimeEnvironment.getApplication(), user)).setup().get();
    }

    static PostListFragment postsOf(UserActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostListFragment) return (PostListFragment) f;
        }
        // Thrown when the user screen has created no post list fragment.
        throw new AssertionError("no post list");
    }

    @Test
    public void aUsersPostsPageToTheEndNewestFirst() {
        UserActivity activity = userScreen("{\"pk\":2001,\"username\":\"dave\",\"full_name\":\"Dave Dune\"}");
        final PostListFragment posts = postsOf(activity);
        // Posts arrive asynchronously, so the test waits until at least one is in the adapter.
        waitFor(() -> !pks(posts).isEmpty());
        View first = row(posts, 0);
        assertEquals("Dave Dune", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("12 likes", ((TextView) first.findViewById(R.id.info)).getText().toString());
        assertEquals("1 hour ago", ((TextView) first.findViewById(R.id.time)).getText().toString());

        pageTo(posts, 7);
        // All seven posts load across the pages, newest first, with no duplicates between pages.
        assertEquals(java.util.Arrays.asList(4101L, 4102L, 4103L, 4104L, 4105L, 4106L, 4107L), pks(posts));
    }

    @Test
    public void aPrivateUserNotFollowedShowsThatTheAccountIsPrivate() {
        UserActivity activity = userScreen("{\"pk\":2006,\"username\":\"ivan\",\"is_private\":true}");
        final PostListFragment posts = postsOf(activity);
        final String message = activity.getString(R.string.insta_login_private_title);
        // The private-account notice is shown as a dialog, so the test reads every shown dialog's
        // content.
        waitFor(() -> messages().contains(message));
        assertTrue(messages().contains(message));
        // With nothing loaded, the list's empty view is shown and the adapter holds no posts.
        assertEquals(View.VISIBLE, posts.getView().findViewById(android.R.id.empty).getVisibility());
        assertTrue(pks(posts).isEmpty());
    }

    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is read as a MaterialDialog, in the order they were shown.
            messages.add(((MaterialDialog) dialog).getContentView().getText().toString());
        }
        return messages;
    }

    static View row(PostListFragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Scrolling makes the list bind the position, and the wait covers the layout pass that
        // creates its holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static MediaItem post(PostListFragment fragment, int position) {
        // Only for positions that hold a post; other rows are not MediaItems.
        return (MediaItem) fragment.adapter.getItem(position);
    }

    @Test
    public void theDownloadButtonSavesThePostUnderSavedPosts() {
        final PostListFragment posts = postsOf(userScreen("{\"pk\":2001,\"username\":\"dave\"}"));
        waitFor(() -> !pks(posts).isEmpty());
        MediaItem first = post(posts, 0);
        // In this row layout the view with id comment is the download button.
        row(posts, 0).findViewById(R.id.comment).performClick();

        final TextView state = row(posts, 0).findViewById(R.id.comment_count);
        // When the save finishes, the row's state label shows the downloaded text.
        waitFor(() -> state.getText().toString().equals(state.getContext().getString(R.string.media_downloaded)));
        assertEquals(View.VISIBLE, state.getVisibility());
        // The expected name includes the post's taken-at time, read from the loaded item, so it
        // does not depend on the current time.
        assertSavedAs("p1.jpg", new File(storage.getRoot(), "Saved Posts/dave/dave~" + first.getTakenAt() + "~4101_2001.jpg"));
    }

    @Test
    public void aDownloadThatCannotBeWrittenShowsTheErrorAndOffersTheButtonAgain() throws Exception {
        // A plain file as the storage folder makes every write under it fail.
        AppPreference.STORAGE_DIRECTORY.setValue(storage.newFile("not-a-folder").getPath());
        final PostListFragment posts = postsOf(userScreen("{\"pk\":2001,\"username\":\"dave\"}"));
        waitFor(() -> !pks(posts).isEmpty());
        row(posts, 0).findViewById(R.id.comment).performClick();

        // The failure is reported in a single dialog, and the row goes back to offering its
        // download button.
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(1, messages().size());
        assertEquals(View.VISIBLE, row(posts, 0).findViewById(R.id.comment).getVisibility());
        assertEquals(View.INVISIBLE, row(posts, 0).findViewById(R.id.comment_count).getVisibility());
    }

    @Test
    public void swipingACarouselToItsVideoAndTappingDownloadSavesThatVideo() {
        final PostListFragment posts = postsOf(userScreen("{\"pk\":2001,\"username\":\"dave\"}"));
        waitFor(() -> pks(posts).size() >= 3);
        MediaItem carousel = post(posts, 2);
        final ViewPager pager = row(posts, 2).findViewById(R.id.pager);
        // A smooth scroll to the second page is driven by computeScroll; fifty 16 ms frames give
        // 800 ms of simulated time, and the final idle runs whatever is still posted.
        pager.setCurrentItem(1, true);
        // the pager settles as drawing frames would drive it
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The download acts on the page now shown, which is the carousel's video.
        row(posts, 2).findViewById(R.id.comment).performClick();

        final TextView state = row(posts, 2).findViewById(R.id.comment_count);
        waitFor(() -> state.getText().toString().equals(state.getContext().getString(R.string.media_downloaded)));
        assertSavedAs("v1.mp4", new File(storage.getRoot(), "Saved Posts/dave/dave~" + carousel.getTakenAt() + "~41032_2001.mp4"));
    }

    @Test
    public void theGridMenuSavesOneCarouselItem() {
        UserActivity activity = userScreen("{\"pk\":2001,\"username\":\"dave\"}");
        final PostListFragment posts = postsOf(activity);
        // every page first: the grid asks for the next page even while one loads
        waitFor(() -> !pks(posts).isEmpty());
        // Loading every page before the switch avoids a page request while another is still
        // loading.
        pageTo(posts, 7);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the view-mode item's handler, which turns the grid on and relabels the item to
        // offer the list.
        toolbar.getMenu().performIdentifierAction(R.id.action_view_mode, 0);
        assertTrue(AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.getBoolean());
        assertEquals(activity.getString(R.string.list_view), toolbar.getMenu().findItem(R.id.action_view_mode).getTitle().toString());
        MediaItem carousel = post(posts, 2);
        assertEquals(8, carousel.getMediaType());
        // the cell shows the carousel's first item; its menu offers the download
        row(posts, 2).findViewById(R.id.post_pic).performClick();
        choose(R.id.menu_media_download);

        // In the grid the save state appears in the view with id likes_count.
        final TextView state = row(posts, 2).findViewById(R.id.likes_count);
        waitFor(() -> state.getText().toString().equals(state.getContext().getString(R.string.media_downloaded)));
        assertSavedAs("p2.jpg", new File(storage.getRoot(), "Saved Posts/dave/dave~" + carousel.getTakenAt() + "~41031_2001.jpg"));
        // Exactly one file in the user's folder shows that only the chosen item was saved, not the
        // whole carousel.
        assertEquals(1, new File(storage.getRoot(), "Saved Posts/dave").list().length);
    }

    /** The file holds the stand-in CDN's media file, and the media scanner was told of it. */
    static void assertSavedAs(String media, File saved) {
        // The path must have been handed to the media scanner, so saved media show up in other
        // apps.
        assertTrue(saved.getPath(), ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        try {
            // IOException is turned into an AssertionError, so callers need no throws clause.
            assertArrayEquals(saved.getPath(), Files.readAllBytes(Paths.get("stubs/server/media", media)), Files.readAllBytes(saved.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an item of the popup menu last shown, as a tap on its row does. */
    static void choose(int itemId) {
        // Only the popup shown last is used; its content is a ListView whose adapter items are the
        // menu's MenuItems.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick with a null view still calls the list's item click listener,
                // just as a tap on that row does.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Thrown when the popup has no item with this id.
        throw new AssertionError("no such item in the menu");
    }
}
