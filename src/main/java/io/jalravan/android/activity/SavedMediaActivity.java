/*
 * Hosts five SavedMediaFragment tabs for posts, stories, live streams, profile images and IGTV,
 * covering either all saved media or, when the intent carries a username, that user's media. A
 * bottom bar drives a pager that cannot be swiped: selecting a tab moves the pager, reselecting it
 * refreshes that tab, and every page change ends selection in all fragments. The options menu
 * opens a sort sheet that sets the current fragment's sort mode and reloads it, and offers a
 * select action that starts selection in the current fragment. Tab indexes 0 to 4 must match the
 * order in which the fragments are added.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.jalravan.android.R;
import io.jalravan.android.fragment.SavedMediaFragment;
import io.jalravan.android.ui.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentTabAdapter;
import unnamed.BaseActivity;

public class SavedMediaActivity extends BaseActivity {
    private CoordinatorLayout coordinatorLayout;

    private Toolbar toolbar;
    private MenuSheetView bottomSheetMenu;
    private BottomSheetLayout bottomSheet;
    private BottomBar bottomBar;

    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    private boolean disableAnimation;
    /**
     * Stays 0 when the intent has no extras.
     */
    private int tabPosition = 0;
    private String username;
    /**
     * Set in onCreate from whether a username was given; it decides whether the sort action is
     * visible.
     */
    private boolean isUserMode;

    /**
     * Opens the first tab with the normal activity animation.
     */
    public static Intent createIntent(Context context, String username) {
        return createIntent(context, username, 0, false);
    }

    public static Intent createIntent(Context context, String username, int tabPosition, boolean disableAnimation) {
        Intent intent = new Intent(context, SavedMediaActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("tab_position", tabPosition);
        intent.putExtra("disable_activity_animation", disableAnimation);
        return intent;
    }

    /**
     * Calling overridePendingTransition with zeros right after super.finish removes the exit
     * animation when the caller asked for none.
     */
    @Override
    public void finish() {
        super.finish();

        if (disableAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_media);

        bottomSheet = findViewById(R.id.bottomsheet);
        rootLayout = findViewById(R.id.content_layout);
        toolbar = findViewById(R.id.toolbar);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        viewPager = findViewById(R.id.pager);
        bottomBar = findViewById(R.id.bottom_navigation);

        // Extras are optional; without them the screen shows all saved media at tab 0 with
        // animations on.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            disableAnimation = extras.getBoolean("disable_activity_animation");
            tabPosition = extras.getInt("tab_position");
            username = extras.getString("username");
        }

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The title becomes the username only in user mode; otherwise the default title stays.
            if (!TextUtils.isEmpty(username)) {
                ab.setTitle(username);
            }
        }

        final List<Fragment> fragments = new ArrayList<>();
        // A null or empty username selects the all-media fragments; any non-empty username selects
        // the per-user fragments for that name, in the same five-tab order.
        if (TextUtils.isEmpty(username)) {
            isUserMode = false;
            fragments.add(SavedMediaFragment.newPosts());
            fragments.add(SavedMediaFragment.newStories());
            fragments.add(SavedMediaFragment.newLiveStreams());
            fragments.add(SavedMediaFragment.newProfileImages());
            fragments.add(SavedMediaFragment.newIgtv());

        } else {
            isUserMode = true;
            fragments.add(SavedMediaFragment.newUserPosts(username));
            fragments.add(SavedMediaFragment.newUserStories(username));
            fragments.add(SavedMediaFragment.newUserLiveStreams(username));
            fragments.add(SavedMediaFragment.newUserProfileImages(username));
            fragments.add(SavedMediaFragment.newUserIgtv(username));
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With paging off, only the bottom bar changes tabs, which keeps pager and bar in
        // agreement.
        viewPager.setPagingEnabled(false);
        // Opens the requested tab without animation, matching the bottom bar's default tab set
        // below.
        viewPager.setCurrentItem(tabPosition, false);
        // With five pages, an offscreen limit of 5 lets every other page stay attached while one
        // tab is shown.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Switching tabs ends any selection in progress.
            @Override
            public void onPageSelected(int position) {
                // Selection is ended in every fragment, not only the one being left, so no hidden
                // tab keeps a selection open.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof SavedMediaFragment) {
                        ((SavedMediaFragment) fragment).finishSelection();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts the bar on the same tab the pager opened on.
        bottomBar.setDefaultTabPosition(tabPosition);
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                // Each tab id maps to the page index of its fragment, which is passed to
                // refreshFragment; unknown ids are ignored.
                switch (tabId) {
                    case R.id.tab_menu_posts:
                        refreshFragment(pagerAdapter, 0);
                        break;
                    case R.id.tab_menu_stories:
                        refreshFragment(pagerAdapter, 1);
                        break;
                    case R.id.tab_menu_live:
                        refreshFragment(pagerAdapter, 2);
                        break;
                    case R.id.tab_menu_profile_images:
                        refreshFragment(pagerAdapter, 3);
                        break;
                    case R.id.tab_menu_igtv:
                        refreshFragment(pagerAdapter, 4);
                        break;
                }
            }
        });
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Uses the same id-to-index mapping as the reselect listener; switching is
                // immediate, without a scroll animation.
                switch (tabId) {
                    case R.id.tab_menu_posts:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.tab_menu_stories:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.tab_menu_live:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id.tab_menu_profile_images:
                        viewPager.setCurrentItem(3, false);
                        break;
                    case R.id.tab_menu_igtv:
                        viewPager.setCurrentItem(4, false);
                        break;
                }
            }
        });

        bottomSheetMenu = new MenuSheetView(context, MenuSheetView.MenuType.LIST, R.string.menu_sort_by, new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }

                // The chosen sort applies only to the fragment on the current page, which is then
                // reloaded with onRefresh.
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment instanceof SavedMediaFragment) {
                    switch (item.getItemId()) {
                        case R.id.menu_recently_posted: {
                            SavedMediaFragment mediaFragment = ((SavedMediaFragment) fragment);
                            mediaFragment.setSortMode(SavedMediaFragment.SortMode.RECENTLY_POSTED);
                            mediaFragment.onRefresh();
                            break;
                        }
                        case R.id.menu_recently_saved: {
                            SavedMediaFragment mediaFragment = ((SavedMediaFragment) fragment);
                            mediaFragment.setSortMode(SavedMediaFragment.SortMode.RECENTLY_SAVED);
                            mediaFragment.onRefresh();
                            break;
                        }
                    }
                }

                // Runs even when the current page is not a SavedMediaFragment; updateMenu then
                // changes nothing.
                updateMenu();
                return true;
            }
        });
        bottomSheetMenu.inflateMenu(R.menu.menu_sort_grid);

        adManager.loadBanner(rootLayout);
    }

    /**
     * Reads the sort mode of the fragment on the current page; a null mode leaves the titles as
     * they are. Otherwise both titles are reset to plain text and the active one is replaced by a
     * bold copy.
     */
    public void updateMenu() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof SavedMediaFragment) {
            SavedMediaFragment.SortMode sortMode = ((SavedMediaFragment) fragment).getSortMode();
            if (sortMode == null) {
                return;
            }

            MenuItem recentlySavedMenuItem = bottomSheetMenu.getMenu().findItem(R.id.menu_recently_saved);
            MenuItem recentlyPostedMenuItem = bottomSheetMenu.getMenu().findItem(R.id.menu_recently_posted);

            if (recentlySavedMenuItem != null) {
                recentlySavedMenuItem.setTitle(R.string.menu_recently_saved);
            }
            if (recentlyPostedMenuItem != null) {
                recentlyPostedMenuItem.setTitle(R.string.menu_recently_posted);
            }

            // The active sort mode is shown in bold.
            switch (sortMode) {
                case RECENTLY_SAVED: {
                    if (recentlySavedMenuItem != null) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.menu_recently_saved));
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        recentlySavedMenuItem.setTitle(ssb);
                    }
                    break;
                }
                case RECENTLY_POSTED: {
                    if (recentlyPostedMenuItem != null) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.menu_recently_posted));
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        recentlyPostedMenuItem.setTitle(ssb);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the layout found in onCreate, which is null before onCreate runs.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_grid, menu);

        // Sorting is offered only in user mode.
        MenuItem sortMenuItem = menu.findItem(R.id.menu_sort);
        if (sortMenuItem != null) {
            sortMenuItem.setVisible(isUserMode);
        }

        MenuItem selectMediaMenuItem = menu.findItem(R.id.menu_select_media);
        if (selectMediaMenuItem != null) {
            // This is the same condition as user mode, so the sort and select actions are always
            // shown or hidden together.
            selectMediaMenuItem.setVisible(!TextUtils.isEmpty(username));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sort: {
                bottomSheet.showWithSheetView(bottomSheetMenu);
                break;
            }
            case R.id.menu_select_media: {
                // Selection starts in the fragment on the current page; any exception is
                // swallowed, leaving the screen unchanged.
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment instanceof SavedMediaFragment) {
                    try {
                        ((SavedMediaFragment) fragment).startSelection();

                    } catch (Exception ignore) {
                    }
                }
                break;
            }
        }

        // Both handled items still go on to the superclass after their own work.
        return super.onOptionsItemSelected(item);
    }
}
