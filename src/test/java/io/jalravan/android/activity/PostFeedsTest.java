/*
 * Builds each of the signed-in user's post-list screens directly after signing in, without going
 * through the drawer. It checks paging to the end, the grid toggle, pull-to-refresh and opening a
 * collection. Every check reads the screen's PostListFragment adapter. feed() waits for the first
 * load, and UserPostsTest's pageTo, pks and row helpers do the paging and read the rows.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.UserPostsTest.pageTo;
import static io.jalravan.android.activity.UserPostsTest.pks;
import static io.jalravan.android.activity.UserPostsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.jalravan.android.R;
import io.jalravan.android.fragment.PostListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPreference;
import unnamed.MediaCollection;
import unnamed.TestServer;

/**
 * The signed-in user's own post lists, opened from the drawer: saved posts, liked posts,
 * collections and one collection's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFeedsTest {

    @Before
    public void signInAsAlice() {
        TestServer.start();
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    private static PostListFragment feed(android.support.v7.app.AppCompatActivity activity, int id) {
        final PostListFragment feed = (PostListFragment) activity.getSupportFragmentManager().findFragmentById(id);
        // The list loads asynchronously, so this waits until the adapter holds at least one item.
        waitFor(() -> feed.adapter.getItemCount() > 0);
        return feed;
    }

    @Test
    public void savedPostsPageToTheEndAndTheMenuSwitchesToTheGrid() {
        SavedPostsActivity activity = Robolectric.buildActivity(SavedPostsActivity.class).setup().get();
        PostListFragment feed = feed(activity, R.id.fragmentFeed);
        pageTo(feed, 5);
        // Five posts gathered across pages, in server order.
        assertEquals(Arrays.asList(4201L, 4103L, 4301L, 4405L, 4102L), pks(feed));

        shadowOf(activity).clickMenuItem(R.id.action_toggle_grid);
        assertTrue(AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.getBoolean());
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Switching to the grid keeps the same five items.
        assertEquals(5, pks(feed).size());
    }

    @Test
    public void pullingToRefreshReloadsTheListFromTheTop() {
        SavedPostsActivity activity = Robolectric.buildActivity(SavedPostsActivity.class).setup().get();
        final PostListFragment feed = feed(activity, R.id.fragmentFeed);
        pageTo(feed, 5);
        final SwipeRefreshLayout swipe = feed.getView().findViewById(R.id.swipe_refresh);
        // Refreshing is set by hand, as a user's pull would do, and then onRefresh is called. The
        // fragment clears the flag once the reload ends, which is what the wait below watches for.
        swipe.setRefreshing(true);
        feed.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The reload starts again from the first page. Paging again gives the same five posts,
        // with no duplicates.
        pageTo(feed, 5);
        assertEquals(Arrays.asList(4201L, 4103L, 4301L, 4405L, 4102L), pks(feed));
    }

    @Test
    public void likedPostsPageToTheEndAndStop() {
        LikedPostsActivity activity = Robolectric.buildActivity(LikedPostsActivity.class).setup().get();
        PostListFragment feed = feed(activity, R.id.fragmentFeed);
        pageTo(feed, 5);
        assertEquals(Arrays.asList(4101L, 4202L, 4501L, 4103L, 4405L), pks(feed));
        // the last page has no cursor: scrolling on asks for nothing more (no loading row)
        pageTo(feed, 6);
        // The count stays at five: no loading row and no extra posts are added.
        assertEquals(5, feed.adapter.getItemCount());
    }

    @Test
    public void aCollectionRowOpensItsPosts() {
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        final PostListFragment collections = feed(activity, R.id.fragmentCollections);
        // Polls until four collection items are present, since the adapter may also hold
        // non-collection rows.
        waitFor(() -> names(collections).size() == 4);
        assertEquals(Arrays.asList("Trips", "Clips", "Misc", "Empty"), names(collections));
        assertEquals("Trips", ((TextView) row(collections, 0).findViewById(R.id.title)).getText().toString());

        // A collection row starts CollectionActivity, which the test builds from that intent.
        row(collections, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CollectionActivity trips = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        assertEquals("Trips", trips.getSupportActionBar().getTitle().toString());
        final PostListFragment posts = (PostListFragment) trips.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> pks(posts).size() == 2);
        assertEquals(Arrays.asList(4103L, 4201L), pks(posts));

        // Row 3 is the "Empty" collection, whose screen shows its empty view once loading ends.
        row(collections, 3).performClick();
        CollectionActivity empty = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final View emptyView = empty.findViewById(android.R.id.empty);
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    private static List<String> names(PostListFragment fragment) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            Object item = fragment.adapter.getItem(i);
            // Adapter items that are not collections are skipped.
            if (item instanceof MediaCollection) names.add(((MediaCollection) item).getCollectionName());
        }
        return names;
    }
}
