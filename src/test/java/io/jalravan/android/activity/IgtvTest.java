/*
 * Drives the IGTV screens against the test server with alice signed in before each test and the
 * storage directory set to a fresh temporary folder, so saved file paths can be checked. Tabs come
 * from the channel guide, and each page is a PostListFragment whose loaded pks are read through
 * the UserPostsTest helpers. The search screen hands the chosen channel to IGTVChannelActivity
 * through the intent it starts.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.SearchUsersTest.type;
import static io.jalravan.android.activity.UserPostsTest.assertSavedAs;
import static io.jalravan.android.activity.UserPostsTest.pageTo;
import static io.jalravan.android.activity.UserPostsTest.pks;
import static io.jalravan.android.activity.UserPostsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import io.jalravan.android.R;
import io.jalravan.android.fragment.PostListFragment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPreference;
import unnamed.MediaItem;
import unnamed.TestServer;

/**
 * IGTV from the drawer: one tab per channel of the guide, saving a video under "Saved IGTV", and
 * the channel search that opens one channel.
 */
@RunWith(RobolectricTestRunner.class)
public class IgtvTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void signInAsAlice() {
        TestServer.start();
        // This is a per-test folder, so a download made in one test never shows up under another
        // test's root.
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        // Waiting until the login screen starts its next activity means the account is saved
        // before any IGTV screen is built.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /**
     * Takes the fragment the pager's adapter gives for a position and blocks until at least one
     * item pk has loaded, so later paging and row lookups act on a filled list.
     */
    private static PostListFragment page(ViewPager pager, int position) {
        final PostListFragment list = (PostListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> !pks(list).isEmpty());
        return list;
    }

    @Test
    public void theGuideShowsATabPerChannelAndEachPagesItsVideos() {
        IGTVActivity activity = Robolectric.buildActivity(IGTVActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        // Two tabs appear only once the guide has loaded, one per channel in the guide's order.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Following", tabs.getTabAt(0).getText().toString());
        assertEquals("Popular", tabs.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        PostListFragment following = page(pager, 0);
        pageTo(following, 5);
        // The pk 4502 is among the following channel's items and again in the popular one, so the
        // same video can appear on more than one tab.
        assertEquals(Arrays.asList(4401L, 4402L, 4502L, 4403L, 4404L), pks(following));
        tabs.getTabAt(1).select();
        PostListFragment popular = page(pager, 1);
        pageTo(popular, 4);
        assertEquals(Arrays.asList(4404L, 4402L, 4502L, 4401L), pks(popular));
    }

    @Test
    public void theDownloadButtonSavesTheVideoUnderSavedIgtv() {
        IGTVActivity activity = Robolectric.buildActivity(IGTVActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 2);
        PostListFragment following = page((ViewPager) activity.findViewById(R.id.view_pager), 0);
        MediaItem video = (MediaItem) following.adapter.getItem(0);
        // The comment view of a video row acts as its download button here, and its progress shows
        // in the comment_count view.
        row(following, 0).findViewById(R.id.comment).performClick();

        final TextView state = row(following, 0).findViewById(R.id.comment_count);
        waitFor(() -> state.getText().toString().equals(state.getContext().getString(R.string.media_downloaded)));
        // The saved name joins the owner, the item's takenAt and the pk with a suffix, inside a
        // folder per owner.
        assertSavedAs("v1.mp4", new File(storage.getRoot(), "Saved IGTV/grace/grace~" + video.getTakenAt() + "~4401_2004.mp4"));
    }

    @Test
    public void theChannelSearchListsUsersWithVideosAndOpensTheirChannel() {
        IGTVActivity igtv = Robolectric.buildActivity(IGTVActivity.class).setup().get();
        shadowOf(igtv).clickMenuItem(R.id.igtv_menu_search);
        SearchChannelsActivity activity = Robolectric.buildActivity(SearchChannelsActivity.class,
                shadowOf(igtv).getNextStartedActivity()).setup().get();
        FloatingSearchView searchView = activity.findViewById(R.id.search_view);
        final RecyclerView results = activity.findViewById(R.id.results);
        type(searchView, "g").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Pressing enter records the query as a suggestion during the key event itself, so this is
        // checked without waiting.
        assertEquals(Collections.singletonList("g"), AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_CHANNELS.getStringList());
        waitFor(() -> results.getChildCount() == 1);
        View result = results.getChildAt(0);
        assertEquals("grace", ((TextView) result.findViewById(R.id.text)).getText().toString());

        result.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        IGTVChannelActivity channel = Robolectric.buildActivity(IGTVChannelActivity.class, intent).setup().get();
        // The channel screen takes its title from the result that was tapped, carried in the
        // intent it was built with.
        assertEquals("grace", channel.getTitle().toString());
        PostListFragment videos = page((ViewPager) channel.findViewById(R.id.view_pager), 0);
        pageTo(videos, 4);
        assertEquals(Arrays.asList(4401L, 4402L, 4403L, 4404L), pks(videos));
    }
}
