/*
 * Shows one user's profile from a User passed in the "user" extra: a three-page pager of posts, a
 * reel list and a story grid chosen through the bottom bar, plus a toolbar menu and an ad banner.
 * The pager adapter's instantiateItem records each live fragment, and the tab-reselect listener
 * and the menu handlers call into those fragments. The star item reads FavouriteInstagramUserDao
 * each time it is refreshed, so it matches whatever the last add or remove saved. A background
 * user-info request copies the fetched username, full name and picture URL into any favourite or
 * auto-download record already stored under the same id.
 */
package io.jalravan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.jalravan.android.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.jalravan.android.fragment.ReelListFragment;
import io.jalravan.android.fragment.StoryGridFragment;
import io.jalravan.android.fragment.UserPostsFragment;
import io.jalravan.android.ui.ViewPager;

import java.io.File;

import unnamed.ApiStatus;
import unnamed.AutoDownloadDialogFragment;
import unnamed.AppPreference;
import unnamed.ProfilePictureDownloadTask;
import unnamed.FavouriteInstagramUser;
import unnamed.FavouriteInstagramUserEvent;
import unnamed.InstagramIntents;
import unnamed.FavouriteInstagramUserDao;
import unnamed.BaseActivity;
import unnamed.ResponseCallback;
import unnamed.AutoDownloadInstagramUserDao;
import unnamed.TutorialConfig;
import unnamed.TutorialHelper;
import unnamed.User;
import unnamed.UserInfoRequest;
import unnamed.UserInfoResponse;
import unnamed.AutoDownloadInstagramUser;

public class UserActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout contentLayout;
    private Toolbar toolbar;
    private BottomBar bottomBar;
    private ViewPager viewPager;

    /**
     * Read from the extra in onCreate. If it is absent, the activity finishes before any listener
     * or request is set up.
     */
    private User user;

    /**
     * Filled only by the adapter's instantiateItem, so each stays null until the pager has created
     * that page; updateFeedMenuItem checks postsFragment for this reason.
     */
    private UserPostsFragment postsFragment;
    private ReelListFragment storiesFragment;
    private StoryGridFragment liveFragment;

    /**
     * Stores the user under the same "user" key that onCreate reads back with getSerializable.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        contentLayout = findViewById(R.id.adContainer);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
        bottomBar = findViewById(R.id.bottomBar);

        // No extras or no user means there is nothing to display, so the activity finishes and
        // returns early; the info request and the banner are never started.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        user = (User)extras.getSerializable("user");
        if (user == null) {
            finish();
            return;
        }

        String fullName = user.getFullName();
        String username = user.getUsername();

        // An empty or null full name leaves the username as the only title. Otherwise the full
        // name becomes the title and the username is passed to the instagram_username_at format
        // string for the subtitle.
        if (TextUtils.isEmpty(fullName)) {
            toolbar.setTitle(username);
        } else {
            toolbar.setTitle(fullName);
            toolbar.setSubtitle(context.getString(R.string.instagram_username_at, username));
        }

        // Must match the three cases in getItem and instantiateItem and the three bottom-bar tabs;
        // the offscreen limit uses the same count.
        int tabCount = 3;
        viewPager.setOffscreenPageLimit(tabCount);
        // A FragmentStatePagerAdapter can hand back a fragment restored by the fragment manager
        // without calling getItem. For that reason the references are taken in instantiateItem,
        // which returns the attached fragment in both cases.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return UserPostsFragment.newInstance(user);
                    case 1:
                        return ReelListFragment.newInstance(user);
                    case 2:
                        return StoryGridFragment.newInstance(user);
                    default:
                        return null;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment)super.instantiateItem(container, position);
                switch (position) {
                    case 0:
                        postsFragment = (UserPostsFragment)fragment;
                        // updateFeedMenuItem returns early while postsFragment is null, so the
                        // view-mode item is first brought up to date here, once page 0 exists.
                        updateFeedMenuItem();
                        break;
                    case 1:
                        storiesFragment = (ReelListFragment)fragment;
                        break;
                    case 2:
                        liveFragment = (StoryGridFragment)fragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabCount;
            }
        });
        // Paging is switched off on the pager, so in this class pages change only through
        // setCurrentItem from the tab listener below.
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(0, false);

        setupToolbar();
        // Runs after setupToolbar because findItem finds nothing before the menu is inflated, and
        // the star would keep its default title and icon.
        updateFavouriteMenuItem();

        bottomBar.setDefaultTabPosition(0);
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(int tabResource) {
                switch (tabResource) {
                    case R.id.tab_menu_posts:
                        postsFragment.scrollToTop();
                        break;
                    case R.id.tab_menu_stories:
                        storiesFragment.scrollToTop();
                        break;
                    case R.id.tab_menu_live:
                        liveFragment.scrollToTop();
                        break;
                }
            }
        });
        // Each tab id maps to a fixed page: 0 for posts, 1 for stories, 2 for live. The view-mode
        // item is then refreshed so it shows on page 0 only. The false argument keeps the listener
        // from firing for the default tab at registration, since page 0 is already current.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabResource) {
                switch (tabResource) {
                    case R.id.tab_menu_posts:
                        viewPager.setCurrentItem(0, false);
                        updateFeedMenuItem();
                        break;
                    case R.id.tab_menu_stories:
                        viewPager.setCurrentItem(1, false);
                        updateFeedMenuItem();
                        break;
                    case R.id.tab_menu_live:
                        viewPager.setCurrentItem(2, false);
                        updateFeedMenuItem();
                        break;
                }
            }
        }, false);

        // The flag is set right after showing, so the tutorial appears only on the first visit,
        // whether or not it is dismissed, until SettingsFragment's reset removes the flag.
        if (!AppPreference.SEEN_TUTORIAL_ADD_TO_FAVOURITES.getBoolean()) {
            TutorialHelper.show(this, TutorialConfig.forToolbarMenuItem(toolbar, R.id.action_favourite, context.getString(R.string.add_to_favourites), context.getString(R.string.tutorial_add_to_favourites_message)).colour(R.color.app_accent).drawShadow(true).cancelable(true).transparentTarget(true));
            AppPreference.SEEN_TUTORIAL_ADD_TO_FAVOURITES.setValue(true);
        }

        // The response arrives off the main thread, so the DAO work is posted to runOnUiThread;
        // only OK responses that carry a user go further.
        UserInfoRequest request = new UserInfoRequest(getActiveSession(), user);
        request.enqueue(new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(ApiStatus status, final UserInfoResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isOk()) return;
                        // This local user, from the response, shadows the field. Lookups use the
                        // field's id from the extra, and the stored records take their new name
                        // and picture values from the response.
                        User user = response.getUser();
                        if (user == null) return;

                        // Only records that already exist are updated. A user who is neither a
                        // favourite nor auto-downloaded gets no new record, and this code leaves
                        // the stored id as it was.
                        FavouriteInstagramUser favouriteUser = FavouriteInstagramUserDao.getInstance().findById(UserActivity.this.user.getId());
                        if (favouriteUser != null) {
                            favouriteUser.setUsername(user.getUsername());
                            favouriteUser.setFullName(user.getFullName());
                            favouriteUser.setProfilePicUrl(user.getProfilePicUrl());
                            FavouriteInstagramUserDao.getInstance().save(favouriteUser);
                        }
                        AutoDownloadInstagramUser autoDownloadUser = AutoDownloadInstagramUserDao.getInstance().findById(UserActivity.this.user.getId());
                        if (autoDownloadUser != null) {
                            autoDownloadUser.setUsername(user.getUsername());
                            autoDownloadUser.setFullName(user.getFullName());
                            autoDownloadUser.setProfilePicUrl(user.getProfilePicUrl());
                            AutoDownloadInstagramUserDao.getInstance().save(autoDownloadUser);
                        }
                    }
                });
            }
            // A failed or unparsable refresh leaves the stored records as they were, and the
            // screen keeps showing the data from the extra.
            @Override
            public void onFailure(Throwable t) {
                // Ignore.
            }
            @Override
            public void onParseError(ApiStatus status, Throwable t) {
                // Ignore.
            }
        });

        adManager.loadBanner(contentLayout);
    }

    /**
     * Inflates menu_user, which both menu updaters and onMenuItemClick look items up in, and wires
     * the back arrow to onBackPressed.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_user);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The view-mode item is shown only while page 0 is current, and its icon and title name the
     * other mode. Grid mode shows the list icon and list title; list mode shows the grid ones.
     */
    private void updateFeedMenuItem() {
        if (postsFragment == null) return;

        MenuItem item = toolbar.getMenu().findItem(R.id.action_view_mode);
        // findItem returns null when the menu is not inflated yet, for example if the pager
        // creates page 0 before setupToolbar runs. The item is then left for a later tab change.
        if (item != null) {
            item.setVisible(viewPager.getCurrentItem() == 0);

            if (postsFragment.isGridMode()) {
                item.setIcon(R.drawable.ic_view_list_white_24dp);
                item.setTitle(R.string.list_view);
            } else {
                item.setIcon(R.drawable.ic_grid_on_white_24dp);
                item.setTitle(R.string.grid_view);
            }
        }
    }

    /**
     * Title and icon follow whether FavouriteInstagramUserDao holds the user's id. Nothing happens if the menu
     * is not inflated yet or the user is null.
     */
    private void updateFavouriteMenuItem() {
        MenuItem item = toolbar.getMenu().findItem(R.id.action_favourite);

        if (item != null && user != null) {
            if (FavouriteInstagramUserDao.getInstance().exists(user.getId())) {
                item.setTitle(R.string.remove_from_favourites);
                item.setIcon(R.drawable.star_filled);
            } else {
                item.setTitle(R.string.add_to_favourites);
                item.setIcon(R.drawable.star_outline);
            }
        }
    }

    /**
     * Upserts the favourite: an existing record is reused and overwritten, otherwise a new one is
     * built, and setting the id on both paths keys a new record by the user's id. The save comes
     * before updateFavouriteMenuItem, which reads exists() back, so the star turns filled.
     */
    private void addToFavourites() {
        if (user == null) return;
        FavouriteInstagramUser favouriteUser = FavouriteInstagramUserDao.getInstance().findById(user.getId());
        if (favouriteUser == null) {
            favouriteUser = new FavouriteInstagramUser();
        }
        favouriteUser.setId(user.getId());
        favouriteUser.setUsername(user.getUsername());
        favouriteUser.setFullName(user.getFullName());
        favouriteUser.setProfilePicUrl(user.getProfilePicUrl());
        FavouriteInstagramUserDao.getInstance().save(favouriteUser);
        updateFavouriteMenuItem();
        Snackbar.make(coordinatorLayout, R.string.added_to_favourites, Snackbar.LENGTH_SHORT).show();
        new FavouriteInstagramUserEvent().add().send();
    }

    /**
     * Deletes by id before refreshing the menu, so the refreshed star reads the deleted state; a
     * snackbar and a remove event follow.
     */
    private void removeFromFavourites() {
        if (user == null) return;
        FavouriteInstagramUserDao.getInstance().deleteById(user.getId());
        updateFavouriteMenuItem();
        Snackbar.make(coordinatorLayout, R.string.removed_from_favourites, Snackbar.LENGTH_SHORT).show();
        new FavouriteInstagramUserEvent().remove().send();
    }

    /**
     * The favourite action toggles on what the DAO holds at the moment of the tap, so two taps add
     * the user and then remove them. The view-mode and auto-download branches return false, the
     * other handled items return true, and unknown ids fall through to false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_mode:
                // Flips the posts fragment between grid and list, then refreshes the item so its
                // icon names the mode now available.
                if (postsFragment.isGridMode()) {
                    postsFragment.switchToList();
                } else {
                    postsFragment.switchToGrid();
                }
                updateFeedMenuItem();
                return false;
            case R.id.action_favourite:
                if (FavouriteInstagramUserDao.getInstance().exists(user.getId())) {
                    removeFromFavourites();
                } else {
                    addToFavourites();
                }
                return true;
            case R.id.action_auto_download:
                new AutoDownloadDialogFragment().show((Activity)context, user.getId(), user.getUsername(), user.getFullName(), user.getProfilePicUrl(), null);
                return false;
            case R.id.action_save_profile_picture:
                // The indefinite snackbar stays until the task calls back. Both callbacks dismiss
                // it before showing the result, and only success notifies adManager.
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.downloading_profile_picture, Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                new ProfilePictureDownloadTask(this, user, new ProfilePictureDownloadTask.DownloadResultCallback() {
                    @Override
                    public void onSuccess(File file) {
                        snackbar.dismiss();
                        Snackbar.make(coordinatorLayout, R.string.media_downloaded, Snackbar.LENGTH_SHORT).show();
                        adManager.showInterstitial();
                    }
                    @Override
                    public void onError(Exception e) {
                        snackbar.dismiss();
                        Snackbar.make(coordinatorLayout, R.string.profile_picture_download_failed, Snackbar.LENGTH_SHORT).show();
                    }
                }, null).execute();
                return true;
            case R.id.action_view_saved_media:
                // Saved media are looked up by username, not by id.
                startActivity(SavedMediaActivity.createIntent(context, user.getUsername()));
                return true;
            case R.id.action_view_on_instagram:
                InstagramIntents.openProfile(context, user.getUsername());
                return true;
        }
        return false;
    }
}
