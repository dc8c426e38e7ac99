/*
 * Shows a reel's items as swipeable full-screen pages, one StoryViewerFragment per item, opening
 * at the position passed in the intent. The items are sorted by the stored viewer order before the
 * pages are built, which is the same order the grid screen uses, so a grid index selects the
 * matching page. Fragments report full-screen changes through onFullscreenChanged, which shows or
 * hides the fragment container.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.jalravan.android.R;
import io.jalravan.android.fragment.StoryViewerFragment;
import io.jalravan.android.ui.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import unnamed.FragmentTabAdapter;
import unnamed.BaseActivity;
import unnamed.MediaItem;
import unnamed.PostTimeComparator;
import unnamed.Reel;
import unnamed.User;

public class ReelViewerActivity extends BaseActivity implements StoryViewerFragment.FullscreenListener {
    /**
     * The stored value of this enum is read by both this screen and the grid screen, keeping their
     * item orders in step.
     */
    public enum SortOrder {NEWEST_TO_OLDEST, OLDEST_TO_NEWEST}

    private LinearLayout contentLayout;
    private ViewPager viewPager;
    private ScrollingPagerIndicator pagerIndicator;
    private FragmentTabAdapter pagerAdapter;
    private FrameLayout fragmentContainer;

    private long time;
    private Reel reel;
    private int position;

    public static Intent createIntent(Context context, long time, Reel reel, int position) {
        Intent intent = new Intent(context, ReelViewerActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("reel", reel);
        intent.putExtra("feed_item_position", position);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reel_viewer);

        contentLayout = findViewById(R.id.content_layout);
        viewPager = findViewById(R.id.pager);
        fragmentContainer = findViewById(R.id.fragment_container);
        pagerIndicator = findViewById(R.id.direction_indicator);

        // The extras are used without a null check, unlike the grid screen; only a missing reel
        // closes the activity.
        Bundle extras = getIntent().getExtras();
        time = extras.getLong("time");
        reel = (Reel) extras.getSerializable("reel");
        // An index into the items after sorting; it defaults to 0 when absent.
        position = extras.getInt("feed_item_position");
        if (reel == null) {
            finish();
            return;
        }

        final List<Fragment> fragments = new ArrayList<>();
        final List<MediaItem> items = reel.getItems();
        // A reel with no item list yields a pager with no pages.
        if (items != null) {
            switch (accountRepository.getStoriesViewerSortOrder()) {
                case NEWEST_TO_OLDEST:
                    Collections.sort(items, PostTimeComparator.descendingComparator());
                    break;
                case OLDEST_TO_NEWEST:
                    Collections.sort(items, PostTimeComparator.ascendingComparator());
                    break;
            }

            for (MediaItem item : items) {
                // Fall back to the item's own user when the reel has none.
                User user = reel.getUser();
                if (user == null) {
                    user = item.getUser();
                }
                // Each page gets the reel id, the time, its own item and the user resolved above.
                fragments.add(StoryViewerFragment.newInstance(reel.getId(), time, item, user));
            }
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        pagerIndicator.attachToPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        // The starting page is set only after the adapter is attached, so the pager already knows
        // how many pages there are.
        viewPager.setCurrentItem(position);

        adManager.loadBanner(contentLayout);
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // The container is looked up in onCreate, and a layout without it turns full-screen
        // changes into a no-op.
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        }
    }
}
