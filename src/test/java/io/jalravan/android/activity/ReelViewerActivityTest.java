/*
 * Robolectric tests for ReelViewerActivity, the pager that opens when a cell of the reel grid is
 * tapped. The tests reach the grid through ReelGridActivityTest.openReel. The helper tap builds
 * the viewer from the intent the tap starts, and the helper page returns the view of the current
 * page's fragment. With NEWEST_TO_OLDEST set, the tapped grid position is also the pager index the
 * viewer opens on. The checks cover the caption, time, link, save, profile and mark-seen buttons,
 * the tap that hides the bars, and the toast shown when a video fails to load.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.MainActivityTest.savedStories;
import static io.jalravan.android.activity.ReelGridActivityTest.openReel;
import static io.jalravan.android.activity.Ui.clickable;
import static io.jalravan.android.activity.Ui.texts;
import static io.jalravan.android.activity.Ui.textViews;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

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
import unnamed.FragmentTabAdapter;
import unnamed.TestServer;
import unnamed.User;

@RunWith(RobolectricTestRunner.class)
public class ReelViewerActivityTest {

    /**
     * The storage root for the save test; each test gets a new, empty folder.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void pointAtTheStandIn() {
        TestServer.start();
        MainActivityTest.bindRecorderService();
        MainActivityTest.allowStorage();
    }

    /** Taps the cell at position in the grid and opens the viewer it starts. */
    private static ReelViewerActivity tap(ReelGridActivity grid, int position) {
        // Cells are found by their tvTime label, so position counts cells in the grid's current
        // sort order.
        List<TextView> cells = textViews(grid.findViewById(R.id.recycler_view), R.id.tvTime);
        clickable(cells.get(position)).performClick();
        // The viewer is built from the intent the grid queued, so its stories and its starting
        // page come from the grid.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        return Robolectric.buildActivity(ReelViewerActivity.class, intent).setup().get();
    }

    private static View page(ReelViewerActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The adapter returns the fragment for the current item and its view is used as the page,
        // so after a page change the caller must settle the pager first.
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void theViewerOpensTheTappedStoryInTheGridsOrderAndItsButtonsWork() throws Exception {
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        AppPreference.STORIES_VIEWER_SORT_ORDER.setValue("NEWEST_TO_OLDEST");
        ReelViewerActivity viewer = tap(openReel("dave"), 2);
        // With newest first, index 2 of three is the oldest story, which is why its page shows 3
        // hours ago.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        View page = page(viewer);
        assertEquals("Dave Dune", ((TextView) page.findViewById(R.id.caption_text)).getText().toString());
        assertEquals("3 hours ago", ((TextView) page.findViewById(R.id.media_time)).getText().toString());

        // The link button starts a plain ACTION_VIEW intent whose data is the story's link, here
        // the server base URL followed by /web/story-link.
        page.findViewById(R.id.link_btn).performClick();
        Intent link = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(TestServer.start().getBaseUrl() + "/web/story-link", link.getDataString());

        // Save writes only the story on the current page, so exactly one file is on disk once the
        // toast appears.
        page.findViewById(R.id.save_btn).performClick();
        final String saved = viewer.getString(R.string.story_saved);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("dave~T~3103_2001.jpg"), savedStories(storage.getRoot(), "dave"));

        page.findViewById(R.id.profile_layout).performClick();
        assertEquals("dave", ((User) shadowOf(viewer).getNextStartedActivity().getSerializableExtra("user")).getUsername());

        // A tap on the image hides both the page's bottom bar and the activity's fragment
        // container; a second tap shows the bottom bar again.
        page.findViewById(R.id.story_image).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.bottombar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.fragment_container).getVisibility());
        page.findViewById(R.id.story_image).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottombar).getVisibility());

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        // Settling lets the pager finish the switch before page reads the current fragment; index
        // 0 in newest-first order is the 1 hour ago story, which shows no link button.
        Ui.settle();
        assertEquals("1 hour ago", ((TextView) page(viewer).findViewById(R.id.media_time)).getText().toString());
        assertEquals(View.GONE, page(viewer).findViewById(R.id.link_btn).getVisibility());
    }

    @Test
    public void aStoryVideoThatFailsToLoadHidesTheSpinnerAndSaysSo() {
        AppPreference.STORIES_VIEWER_SORT_ORDER.setValue("NEWEST_TO_OLDEST");
        // Index 1 in newest-first order is the middle story, whose page holds the story_video view
        // used below.
        View page = page(tap(openReel("dave"), 1));
        // the player reports the failure before the video was ever prepared
        shadowOf((VideoView) page.findViewById(R.id.story_video)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The failure is reported with a toast, and the loading indicator is hidden so the page
        // does not keep spinning.
        assertEquals(page.getContext().getString(R.string.could_not_load_story), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.avloadingIndicatorView).getVisibility());
    }

    @Test
    public void markAsSeenTakesTheNewBadgeOffTheStory() {
        // erin's reel has a single new story, so exactly one badge is expected.
        final ReelGridActivity grid = openReel("erin");
        assertEquals(1, textViews(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).size());
        ReelViewerActivity viewer = tap(grid, 0);
        // send_btn on the viewer page marks the story as seen, as the marked_as_seen toast
        // confirms.
        page(viewer).findViewById(R.id.send_btn).performClick();
        final String seen = viewer.getString(R.string.marked_as_seen);
        waitFor(() -> seen.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(seen, ShadowToast.getTextOfLatestToast());

        // onRefresh is called directly to reload the grid; afterwards the badge is gone but the
        // single story is still listed.
        grid.onRefresh();
        waitFor(() -> textViews(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).isEmpty());
        assertEquals(0, textViews(grid.findViewById(R.id.recycler_view), R.id.tvNewBadge).size());
        assertEquals(1, texts(grid.findViewById(R.id.recycler_view), R.id.tvTime).size());
    }
}
