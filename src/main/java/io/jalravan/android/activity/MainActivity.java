/*
 * Builds the main screen: a navigation drawer whose entries open other screens or outside links,
 * an account header that lists the saved Instagram accounts from InstagramAccountDao, and a bottom
 * bar that drives a non-swipeable ViewPager of three fragments (timeline, reels, live streams). A
 * bottom bar tab change sets sortMenuVisible and invalidates the options menu, so the toolbar's
 * sort and grid/list items follow the shown page. The two sort sheets write the chosen order
 * through accountRepository and swap in a fragment built with that order. Switching, adding or
 * removing an account stores the choice in AppPreference and then calls
 * accountRepository.navigateToLogin to reload. The floating menu starts a download-all run, and
 * downloadTask stays non-null while a run is active, which blocks a second run.
 */
package io.jalravan.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.liamcottle.apps.sdk.activity.AppsActivity;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.fragment.LiveStreamsFragment;
import io.jalravan.android.fragment.ReelsFragment;
import io.jalravan.android.fragment.TimelineFragment;
import io.jalravan.android.ui.ViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import unnamed.ApiFactory;
import unnamed.ApiStatus;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import unnamed.AppHelper;
import unnamed.AppPreference;
import unnamed.AutoFollowMePopupEvent;
import android.support.v4.content.ContextCompat;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import unnamed.DownloadAllStoriesEvent;
import unnamed.EmbedLinkResponse;
import unnamed.FollowMeEvent;
import unnamed.FragmentTabAdapter;
import unnamed.FriendshipCreateRequest;
import unnamed.InstagramIntents;
import unnamed.InstagramAccount;
import unnamed.BaseActivity;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import unnamed.RefreshCurrentUserTask;
import unnamed.RemoteConfigLoader;
import unnamed.ResponseCallback;
import unnamed.InstagramAccountDao;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import unnamed.TrayStoriesDownloadTask;
import unnamed.TutorialBuilder;
import unnamed.TutorialHelper;
import unnamed.User;
import unnamed.UserFeedRequest;
import unnamed.UserFeedResponse;
import unnamed.VisitWebsiteEvent;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Main screen with the navigation drawer, the saved-account switcher, three tabs (search, reels,
 * live streams), the quick access FAB menu, the two sort sheets and download-all. It uses context,
 * accountRepository, purchaseStore, adManager and the dialog helpers from BaseActivity.
 */
public class MainActivity extends BaseActivity {

    /**
     * Hosts the reels and live streams sort sheets; each sheet's click handler dismisses it before
     * it applies the chosen order.
     */
    private BottomSheetLayout bottomSheetLayout;
    /**
     * Empty container into which adManager.loadBanner puts the banner at the end of onCreate.
     */
    private LinearLayout adContainer;
    private Toolbar toolbar;

    /**
     * Built only after every drawer item and listener exists. The listeners read this field when
     * clicked, which happens after the build, so their closeDrawer calls reach the built drawer.
     */
    private Drawer drawer;
    /**
     * Built before the drawer because DrawerBuilder.withAccountHeader takes it. Saved profiles and
     * the "Add Account" entry are added to it after the drawer is built.
     */
    private AccountHeader accountHeader;

    /**
     * Anchor for the download-all snackbars, both the "already running" notice and the final
     * result.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Custom pager whose swiping is turned off in onCreate, so the bottom bar is the only way to
     * change pages. Page 0 is search, 1 is reels and 2 is live streams.
     */
    private ViewPager viewPager;
    private BottomBar bottomBar;

    /**
     * Its expanded state is checked in onBackPressed. It is collapsed on tab change, on an overlay
     * tap, and at once before a floating button starts another screen.
     */
    private FloatingActionsMenu fabMenu;
    /**
     * Full-screen view that is visible only while fabMenu is expanded, through the menu update
     * listener. A tap on it collapses the menu.
     */
    private View fabOverlay;
    /**
     * Each of these three buttons collapses fabMenu at once and then opens saved media, starts the
     * download-all confirmation, or opens favourite users.
     */
    private FloatingActionButton savedMediaFab;
    private FloatingActionButton downloadAllFab;
    private FloatingActionButton favouritesFab;

    // Reels Sort Menu
    private MenuSheetView reelsSortMenu;

    // Live Video Streams Sort Menu
    private MenuSheetView liveStreamsSortMenu;

    /**
     * Set from the pager's instantiateItem, not at construction. They stay null until the pager
     * creates their page, and they change whenever the pager hands back another instance.
     */
    private TimelineFragment timelineFragment;
    private ReelsFragment reelsFragment;
    private LiveStreamsFragment liveStreamsFragment;
    /**
     * Keeps the same fragment list order as the pages. The sort sheets call replaceFragment on
     * positions 1 and 2 to swap in a fragment built with the new order.
     */
    private FragmentTabAdapter pagerAdapter;

    /**
     * Non-null from the start of a download-all run until its onFinished sets it back to null.
     * While it is set, downloadAll only shows a "running" snackbar.
     */
    private TrayStoriesDownloadTask downloadTask;

    /**
     * Read only in onCreateOptionsMenu. The tab select listener sets it before
     * invalidateOptionsMenu, so the rebuilt menu shows the sort item on the reels and live streams
     * tabs and hides it on search.
     */
    private boolean sortMenuVisible = true;

    /**
     * Builds an intent that opens this screen on the live streams tab. onCreate reads
     * "selected_tab_id" as its last step, and an intent without that extra lands on the reels tab.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("selected_tab_id", R.id.action_live_streams);
        return intent;
    }

    /**
     * When the floating menu is expanded, a back press only collapses it and is consumed. The next
     * press goes to the default handling and leaves the screen.
     */
    @Override
    public void onBackPressed() {

        // if Floating Action Menu is Open, then close it
        if (fabMenu != null && fabMenu.isExpanded()) {
            fabMenu.collapse();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Builds the whole screen in order: it binds views, creates the drawer items and their
     * listeners, and builds the account header and the drawer. It then adds the saved profiles,
     * sets up the pager and bottom bar, creates the sort sheets, and shows the one-time popup and
     * tutorial. Next it asks for storage access and starts the background work. It selects the
     * starting tab last, after the tab listeners are registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls below, which would otherwise find nothing to
        // bind.
        setContentView(R.layout.activity_main);

        bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
        adContainer = findViewById(R.id.adContainer);
        toolbar = findViewById(R.id.toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        viewPager = findViewById(R.id.viewPager);
        bottomBar = findViewById(R.id.bottomBar);
        fabMenu = findViewById(R.id.fabMenu);
        fabOverlay = findViewById(R.id.fabOverlay);
        savedMediaFab = findViewById(R.id.savedMediaFab);
        downloadAllFab = findViewById(R.id.downloadAllFab);
        favouritesFab = findViewById(R.id.favouritesFab);

        // Makes the toolbar the action bar, so the menu inflated in onCreateOptionsMenu is the one
        // updateSearchMenuItem finds through toolbar.getMenu(). The drawer's toggle is attached to
        // this toolbar too.
        setSupportActionBar(toolbar);

        // shared divider item, added wherever a separator is needed
        DividerDrawerItem itemDivider = new DividerDrawerItem();

        // Every primary entry is built with withSelectable(false), so a tap runs its listener
        // without leaving the entry highlighted. Together with withSelectedItem(-1L) on the
        // drawer, no entry ever shows as selected.
        PrimaryDrawerItem menuItemDevTools = new PrimaryDrawerItem()
                .withName(R.string.dev_tools).withIcon(R.drawable.ic_developer_mode_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemSavedMedia = new PrimaryDrawerItem()
                .withName(R.string.saved_media).withIcon(R.drawable.ic_photo_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemAutoDownload = new PrimaryDrawerItem()
                .withName(R.string.auto_download).withIcon(R.drawable.ic_file_download_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemLikedPosts = new PrimaryDrawerItem()
                .withName(R.string.liked_posts).withIcon(R.drawable.ic_favorite_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemSavedPosts = new PrimaryDrawerItem()
                .withName(R.string.saved_posts).withIcon(R.drawable.ic_bookmark_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemFavouriteUsers = new PrimaryDrawerItem()
                .withName(R.string.favourite_users).withIcon(R.drawable.ic_person_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemIGTV = new PrimaryDrawerItem()
                .withName(R.string.igtv).withIcon(R.drawable.ic_igtv_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemCollections = new PrimaryDrawerItem()
                .withName(R.string.collections).withIcon(R.drawable.ic_collections_bookmark_white_24dp).withSelectable(false);

        // Section headers only label groups. They have no listeners, and their place in
        // drawerItems decides which entries fall under them.
        SectionDrawerItem sectionUtils = new SectionDrawerItem().withName(R.string.utility);

        SectionDrawerItem sectionInstagram = new SectionDrawerItem().withName(R.string.instagram);

        PrimaryDrawerItem menuItemSignOut = new PrimaryDrawerItem()
                .withName(R.string.sign_out).withIcon(R.drawable.ic_exit_to_app_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemAddons = new PrimaryDrawerItem()
                .withName(R.string.addons).withIcon(R.drawable.ic_extension_white_24dp).withSelectable(false);

        // Has its own label but shares addonsListener with the Addons entry, so both open the same
        // addons flow.
        PrimaryDrawerItem menuItemFavoritePosts = new PrimaryDrawerItem()
                .withName(R.string.favorite_posts).withIcon(R.drawable.ic_favorite_white_24dp).withSelectable(false);

        SectionDrawerItem sectionSocial = new SectionDrawerItem().withName(R.string.social);

        PrimaryDrawerItem menuItemFacebook = new PrimaryDrawerItem()
                .withName(R.string.facebook).withIcon(R.drawable.ic_facebook_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemInstagram = new PrimaryDrawerItem()
                .withName(R.string.instagram).withIcon(R.drawable.ic_instagram_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemTwitter = new PrimaryDrawerItem()
                .withName(R.string.twitter).withIcon(R.drawable.ic_twitter_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemApps = new PrimaryDrawerItem()
                .withName(R.string.our_apps).withIcon(R.drawable.ic_apps_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemLeaveAReview = new PrimaryDrawerItem()
                .withName(R.string.leave_a_review).withIcon(R.drawable.ic_star_rate_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemForums = new PrimaryDrawerItem()
                .withName(R.string.forums).withIcon(R.drawable.ic_question_answer_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemWebsite = new PrimaryDrawerItem()
                .withName(R.string.website).withIcon(R.drawable.ic_public_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemChangeLog = new PrimaryDrawerItem()
                .withName(R.string.changelog).withIcon(R.drawable.ic_list_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemShareApp = new PrimaryDrawerItem()
                .withName(R.string.share_app).withIcon(R.drawable.ic_help_white_24dp).withSelectable(false);

        PrimaryDrawerItem menuItemSettings = new PrimaryDrawerItem()
                .withName(R.string.settings).withIcon(R.drawable.ic_settings_white_24dp).withSelectable(false);

        // Has no icon. Unlike the other entries, its listener does not close the drawer before
        // calling accountRepository.navigateToLogin.
        PrimaryDrawerItem menuItemRefresh = new PrimaryDrawerItem()
                .withName(R.string.menu_refresh).withSelectable(false);


        // Each drawer listener follows the same pattern: close the drawer, start the target screen
        // or link, and return true to mark the click as handled. `context` comes from
        // BaseActivity.
        menuItemDevTools.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, DevToolsActivity.class));

                return true;
            }
        });

        menuItemSavedMedia.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, SavedMediaActivity.class));

                return true;
            }
        });

        menuItemAutoDownload.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, AutoDownloadInstagramUsersActivity.class));

                return true;
            }
        });

        menuItemFavouriteUsers.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, FavouriteInstagramUsersActivity.class));

                return true;
            }
        });

        menuItemCollections.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, CollectionsActivity.class));

                return true;
            }
        });

        menuItemIGTV.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, IGTVActivity.class));

                return true;
            }
        });

        menuItemLikedPosts.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, LikedPostsActivity.class));

                return true;
            }
        });

        menuItemSavedPosts.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, SavedPostsActivity.class));

                return true;
            }
        });

        // This one listener serves both the Addons and the Favorite Posts entries. When
        // ADDONS_USE_GOOGLE_IAB is true the in-app screen opens; otherwise a link is requested for
        // the current account's username.
        Drawer.OnDrawerItemClickListener addonsListener = new Drawer.OnDrawerItemClickListener() {
            // Reads ADDONS_USE_GOOGLE_IAB at click time, so the branch follows the preference's
            // value when tapped, not when the drawer was built.
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                if (AppPreference.ADDONS_USE_GOOGLE_IAB.getBoolean()) {

                    startActivity(new Intent(context, AddonsActivity.class));

                } else {

                    // show loading indicator
                    MaterialDialog.Builder loadingDialogBuilder = new MaterialDialog.Builder(context);
                    // Indeterminate progress dialog that stays up while the addons link request is
                    // in flight. Both Retrofit callbacks dismiss it.
                    loadingDialogBuilder.content(R.string.please_wait);
                    loadingDialogBuilder.progress(true, 0);
                    loadingDialogBuilder.progressIndeterminateStyle(true);
                    loadingDialogBuilder.autoDismiss(true);
                    final MaterialDialog loadingDialog = loadingDialogBuilder.build();
                    showDialog(loadingDialog);

                    // request the addons link, falling back to the addons route on failure
                    ApiFactory.create().getEmbedLink(accountRepository.getLoggedInUsername()).enqueue(new Callback<EmbedLinkResponse>() {
                        @Override
                        public void onResponse(Call<EmbedLinkResponse> call, Response<EmbedLinkResponse> response) {
                            // dismiss loading indicator
                            dismissDialog(loadingDialog);

                            if (!response.isSuccessful()) {
                                onFailure(call, new Exception(response.raw().toString()));
                                return;
                            }

                            EmbedLinkResponse body = response.body();
                            if (!body.isOk()) {
                                onFailure(call, new Exception(body.getMessage()));
                                return;
                            }

                            // Only a non-null link is opened, as an ACTION_VIEW intent, which lets
                            // the system pick the app that handles the address.
                            String addonsEmbedLink = body.getEmbedLink();
                            if (addonsEmbedLink != null) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(addonsEmbedLink)));
                            }
                        }

                        @Override
                        public void onFailure(Call<EmbedLinkResponse> call, Throwable t) {
                            // dismiss loading indicator
                            dismissDialog(loadingDialog);

                            // start activity
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.ROUTING_ADDONS.getString())));
                        }
                    });

                }

                return true;
            }
        };
        // The same listener instance serves both entries, so any change to the addons flow applies
        // to both Addons and Favorite Posts.
        menuItemAddons.withOnDrawerItemClickListener(addonsListener);
        menuItemFavoritePosts.withOnDrawerItemClickListener(addonsListener);

        menuItemSignOut.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                // Sign-out is left entirely to accountRepository. This screen takes no further
                // step after the call.
                accountRepository.logout();

                return true;
            }
        });

        menuItemFacebook.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                // The analytics event is sent before the link opens, so it is recorded even when
                // opening fails.
                new FollowMeEvent().facebook().navigationDrawer().send();

                // Tries the app link first. If startActivity throws (for example when no installed
                // app handles it), the catch opens the web link. Any Exception triggers the
                // fallback, not just a missing handler.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.SOCIAL_FACEBOOK_LINK_APP.getString())));
                } catch (final Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.SOCIAL_FACEBOOK_LINK_WEB.getString())));
                }

                return true;
            }
        });

        menuItemInstagram.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                // Records the Instagram follow-me event from the drawer, then hands the configured
                // username to InstagramIntents.openProfile.
                new FollowMeEvent().instagram().navigationDrawer().send();

                InstagramIntents.openProfile(context, AppPreference.SOCIAL_INSTAGRAM_USERNAME.getString());

                return true;
            }
        });

        menuItemTwitter.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                new FollowMeEvent().twitter().navigationDrawer().send();

                // Same app-link-then-web-link fallback as the Facebook entry, using the Twitter
                // preferences.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.SOCIAL_TWITTER_LINK_APP.getString())));
                } catch (final Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.SOCIAL_TWITTER_LINK_WEB.getString())));
                }

                return true;
            }
        });

        menuItemApps.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                startActivity(new Intent(context, AppsActivity.class));

                return true;
            }
        });

        menuItemLeaveAReview.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                // Sends a store-visit event and then opens STORE_LINK. This entry is in the drawer
                // only when STORE_REVIEW_ENABLED is true.
                new VisitWebsiteEvent().googlePlay().navigationDrawer().send();

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.STORE_LINK.getString())));

                return true;
            }
        });

        menuItemForums.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                new VisitWebsiteEvent().forums().navigationDrawer().send();

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.ROUTING_FORUMS.getString())));

                return true;
            }
        });

        menuItemWebsite.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                new VisitWebsiteEvent().jalraVan().navigationDrawer().send();

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.ROUTING_WEB.getString())));

                return true;
            }
        });

        menuItemChangeLog.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                new VisitWebsiteEvent().jalraVanChangeLog().navigationDrawer().send();

                // Like the forums and website entries, this sends a visit event and then opens an
                // address kept in AppPreference, here ROUTING_CHANGELOG.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.ROUTING_CHANGELOG.getString())));

                return true;
            }
        });

        menuItemShareApp.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                // Sharing is handed entirely to AppHelper.shareApp with the activity context.
                AppHelper.shareApp(context);

                return true;
            }
        });

        menuItemSettings.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawer.closeDrawer();

                // Goes through openSettings, which also finishes this activity, the same path the
                // toolbar's settings action uses.
                openSettings();

                return true;
            }
        });

        menuItemRefresh.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                accountRepository.navigateToLogin();

                return true;
            }
        });

        // build account drawer
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(true)
                .withHeaderBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.app_primary)))
                .withSelectionListEnabled(true)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    // Header selection callback. The "Add Account" entry returns without touching
                    // the stored selection. Any other profile's identifier, which is the saved
                    // account's pk set when profiles are added, is stored as
                    // SELECTED_INSTAGRAM_ACCOUNT_PK before navigateToLogin reloads with that
                    // account.
                    @Override
                    public boolean onProfileChanged(View view, IProfile drawerItem, boolean current) {

                        // if selected "Add Account" dummy item, then return
                        if (drawerItem instanceof ProfileSettingDrawerItem) {
                            return true;
                        }

                        // set selected instagram account
                        AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.setValue(drawerItem.getIdentifier());

                        // reload the selected account
                        accountRepository.navigateToLogin();

                        return true;
                    }
                })
                .withOnAccountHeaderItemLongClickListener(new AccountHeader.OnAccountHeaderItemLongClickListener() {
                    // Long press offers removal only for ProfileDrawerItem entries. Other items
                    // return at once and show no dialog. `account` is final so the dialog callback
                    // can use its identifier later.
                    @Override
                    public boolean onProfileLongClick(View view, final IProfile account, final boolean current) {

                        // only saved account items can be removed
                        if (!(account instanceof ProfileDrawerItem)) {
                            return true;
                        }

                        MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(context);
                        confirmDialogBuilder.title(R.string.are_you_sure);
                        confirmDialogBuilder.content(R.string.remove_saved_account_message);
                        confirmDialogBuilder.negativeText(R.string.close);
                        confirmDialogBuilder.positiveText(R.string.remove);
                        confirmDialogBuilder.positiveColorRes(R.color.red);
                        confirmDialogBuilder.autoDismiss(true);
                        confirmDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // get instagram account
                                InstagramAccount instagramAccount = InstagramAccountDao.getInstance().findById(account.getIdentifier());
                                // findById uses the same pk identifier the profile was built with.
                                // If no stored account matches, nothing is deleted, but the toast
                                // still shows and the reload still runs.
                                if (instagramAccount != null) {

                                    // remove the saved account
                                    InstagramAccountDao.getInstance().delete(instagramAccount);
                                }

                                Toast.makeText(context, R.string.removed_saved_account, Toast.LENGTH_SHORT).show();

                                // reload the selected account
                                accountRepository.navigateToLogin();
                            }
                        });
                        // The dialog is shown through BaseActivity.showDialog. autoDismiss(true)
                        // closes it after either button, and only the positive one removes the
                        // account.
                        MaterialDialog dialog = confirmDialogBuilder.build();
                        showDialog(dialog);

                        return true;
                    }
                }).build();

        // build drawer
        List<IDrawerItem> drawerItems = new ArrayList<>();
        // The developer tools entry and its divider appear only in non-release builds, at the top
        // of the list.
        if (!JalraVanApplication.isReleaseBuild()) {
            drawerItems.add(menuItemDevTools);
            drawerItems.add(itemDivider);
        }

        // drawerItems order is the display order. Entries are appended group by group under their
        // section headers, with a few added only when a preference allows.
        drawerItems.add(menuItemSavedMedia);
        drawerItems.add(menuItemAutoDownload);
        drawerItems.add(menuItemFavouriteUsers);
        drawerItems.add(sectionInstagram);
        drawerItems.add(menuItemCollections);
        drawerItems.add(menuItemIGTV);
        drawerItems.add(menuItemLikedPosts);
        drawerItems.add(menuItemSavedPosts);
        drawerItems.add(sectionUtils);
        drawerItems.add(menuItemAddons);
        drawerItems.add(menuItemSignOut);
        // Favorite Posts is listed only when add-ons are not sold through Google in-app billing. It
        // uses the same addons flow as the Addons entry.
        if (!AppPreference.ADDONS_USE_GOOGLE_IAB.getBoolean()) {
            drawerItems.add(menuItemFavoritePosts);
        }

        drawerItems.add(sectionSocial);
        drawerItems.add(menuItemFacebook);
        drawerItems.add(menuItemInstagram);
        drawerItems.add(menuItemTwitter);
        // The same DividerDrawerItem instance is added at every separator position, including the dev
        // build one.
        drawerItems.add(itemDivider);
        drawerItems.add(menuItemApps);
        // The review entry is listed only when STORE_REVIEW_ENABLED is true at screen creation.
        // Changing the preference later has no effect until the screen is rebuilt.
        if (AppPreference.STORE_REVIEW_ENABLED.getBoolean()) {
            drawerItems.add(menuItemLeaveAReview);
        }

        drawerItems.add(menuItemForums);
        drawerItems.add(menuItemWebsite);
        drawerItems.add(menuItemChangeLog);
        drawerItems.add(menuItemShareApp);
        drawerItems.add(itemDivider);
        drawerItems.add(menuItemSettings);
        drawerItems.add(menuItemRefresh);

        // withToolbar plus withActionBarDrawerToggle(true) puts the drawer toggle on the toolbar.
        // withSelectedItem(-1L) starts with no entry selected. The list is turned into the array
        // form addDrawerItems takes.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader)
                .withActionBarDrawerToggle(true)
                .addDrawerItems(drawerItems.toArray(new IDrawerItem[drawerItems.size()]))
                .withSelectedItem(-1L)
                .build();

        // loop through saved accounts and add them to the account drawer
        for (InstagramAccount instagramAccount : InstagramAccountDao.getInstance().getAll()) {
            // Each saved account becomes one header profile whose identifier is its pk, the same
            // value used by onProfileChanged, the removal lookup and setActiveProfile.
            String fullName = instagramAccount.getFullName();
            String username = instagramAccount.getUsername();

            ProfileDrawerItem item = new ProfileDrawerItem()
                    .withIdentifier(instagramAccount.getPk().longValue())
                    .withNameShown(true)
                    .withIcon(instagramAccount.getProfilePicUrl());

            // The name choice depends on fullName. For fullName "Ann Lee" and username "ann", the
            // name is "Ann Lee" and the secondary line is instagram_username_at formatted with
            // "ann". With an empty or null fullName, the formatted username becomes the name and
            // there is no secondary line.
            if (!TextUtils.isEmpty(fullName)) {

                // if user has set their full name, show the full name as primary, and the username as secondary
                item.withName(fullName);
                item.withEmail(context.getString(R.string.instagram_username_at, username));
            } else {

                // let's show only the username if user has an empty full name ;)
                item.withName(context.getString(R.string.instagram_username_at, username));
            }
            // Profiles are added one at a time in the order the DAO returns them. The "Add
            // Account" entry is added after the loop, so it is always last.
            accountHeader.addProfiles(new IProfile[]{item});
        }

        // add "Add Account" dummy item
        accountHeader.addProfiles(new IProfile[]{new ProfileSettingDrawerItem()
                .withName(R.string.add_account)
                .withIcon(R.drawable.ic_person_add_white_24dp)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // With the multiple-accounts purchase, the stored selection and last used
                        // username are cleared so navigateToLogin starts without a preselected
                        // account. Without it, the tap opens the add-ons screen instead.
                        if (purchaseStore.hasMultipleAccounts()) {

                            // clear the selected account and last used username
                            AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.remove();
                            AppPreference.LAST_USED_USERNAME.remove();

                            // reload the selected account
                            accountRepository.navigateToLogin();

                        } else {

                            // start "Addons" activity
                            startActivity(new Intent(context, AddonsActivity.class));
                        }

                        return true;
                    }
                })});

        // Runs after all profiles are added, so the stored pk can match one of them and mark it
        // active in the header.
        accountHeader.setActiveProfile(AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());

        // Long-pressing the toolbar only shows a short toast and consumes the press.
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Toast.makeText(context, "#JalraVan", Toast.LENGTH_SHORT).show();

                return true;
            }
        });

        // The reels and live streams fragments start with the sort orders stored in
        // accountRepository, the same values the sort sheets bold.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(TimelineFragment.newInstance());
        fragments.add(ReelsFragment.newInstance(accountRepository.getStoriesSortedBy()));
        fragments.add(LiveStreamsFragment.newInstance(accountRepository.getLiveStreamsSortedBy()));
        // The fragment fields are set from what instantiateItem returns, not from the list built
        // above. They therefore track the instance the pager actually shows, and stay null until
        // the pager asks for that position. Position 0 also refreshes the search menu item at that
        // moment, because updateSearchMenuItem returns early while timelineFragment is null.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Positions map to the bottom bar tabs: 0 is search, 1 is reels and 2 is live
                // streams. The casts rely on the fragment list order built above.
                switch (position) {
                    case 0:
                        timelineFragment = (TimelineFragment) fragment;
                        updateSearchMenuItem();
                        break;
                    case 1:
                        reelsFragment = (ReelsFragment) fragment;
                        break;
                    case 2:
                        liveStreamsFragment = (LiveStreamsFragment) fragment;
                        break;
                    default:
                        break;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Paging off means only setCurrentItem from the tab listener moves the pager. An offscreen
        // limit of 3 covers both other pages from any position, so all three pages stay
        // instantiated once the pager has laid them out.
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(3);

        // Tapping the tab that is already selected scrolls its fragment to the top, using the
        // fragment fields set in instantiateItem.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(int tabId) {
                switch (tabId) {
                    case R.id.action_search:
                        timelineFragment.scrollToTop();
                        break;
                    case R.id.action_reels:
                        reelsFragment.scrollToTop();
                        break;
                    case R.id.action_live_streams:
                        liveStreamsFragment.scrollToTop();
                        break;
                }
            }
        });

        // Each tab sets sortMenuVisible and invalidates the options menu, so onCreateOptionsMenu
        // rebuilds with the new flag. It then switches pages without animation.
        // updateSearchMenuItem, run from onPrepareOptionsMenu, reads the current page to show the
        // grid/list toggle only on page 0.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {

                // close fab menu
                fabMenu.collapse();

                switch (tabId) {
                    case R.id.action_search:
                        sortMenuVisible = false;
                        invalidateOptionsMenu();
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.action_reels:
                        sortMenuVisible = true;
                        invalidateOptionsMenu();
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.action_live_streams:
                        sortMenuVisible = true;
                        invalidateOptionsMenu();
                        viewPager.setCurrentItem(2, false);
                        break;
                }
            }
        });

        // Sort Menu for Reels
        reelsSortMenu = new MenuSheetView(context, MenuSheetView.MenuType.LIST, R.string.sort_reels_title, new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // if menu is visible, hide it
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }

                switch (item.getItemId()) {
                    case R.id.action_sort_reels_alphabetical:
                        accountRepository.setStoriesSortedBy(ReelsFragment.ReelSortOrder.ALPHABETICAL);
                        pagerAdapter.replaceFragment(1, ReelsFragment.newInstance(ReelsFragment.ReelSortOrder.ALPHABETICAL));
                        break;
                    case R.id.action_sort_reels_most_recent:
                        accountRepository.setStoriesSortedBy(ReelsFragment.ReelSortOrder.MOST_RECENT);
                        pagerAdapter.replaceFragment(1, ReelsFragment.newInstance(ReelsFragment.ReelSortOrder.MOST_RECENT));
                        break;
                    case R.id.action_sort_reels_unseen_story_count:
                        accountRepository.setStoriesSortedBy(ReelsFragment.ReelSortOrder.UNSEEN_COUNT);
                        pagerAdapter.replaceFragment(1, ReelsFragment.newInstance(ReelsFragment.ReelSortOrder.UNSEEN_COUNT));
                        break;
                }

                updateReelsSortMenu();

                return true;
            }
        });
        // The menu must be inflated before updateReelsSortMenu runs below. Before that, findItem
        // returns null, and the null checks would leave every title unstyled.
        reelsSortMenu.inflateMenu(R.menu.bottom_sheet_menu_sort);

        // Sort Menu for Live Streams
        liveStreamsSortMenu = new MenuSheetView(context, MenuSheetView.MenuType.LIST, R.string.sort_streams_title, new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // if menu is visible, hide it
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }

                switch (item.getItemId()) {
                    case R.id.action_sort_streams_alphabetical:
                        accountRepository.setLiveStreamsSortedBy(LiveStreamsFragment.SortOrder.ALPHABETICAL);
                        pagerAdapter.replaceFragment(2, LiveStreamsFragment.newInstance(LiveStreamsFragment.SortOrder.ALPHABETICAL));
                        break;
                    case R.id.action_sort_streams_most_recent:
                        accountRepository.setLiveStreamsSortedBy(LiveStreamsFragment.SortOrder.MOST_RECENT);
                        pagerAdapter.replaceFragment(2, LiveStreamsFragment.newInstance(LiveStreamsFragment.SortOrder.MOST_RECENT));
                        break;
                    case R.id.action_sort_streams_most_viewers:
                        accountRepository.setLiveStreamsSortedBy(LiveStreamsFragment.SortOrder.MOST_VIEWERS);
                        pagerAdapter.replaceFragment(2, LiveStreamsFragment.newInstance(LiveStreamsFragment.SortOrder.MOST_VIEWERS));
                        break;
                }

                updateStreamsSortMenu();

                return true;
            }
        });
        liveStreamsSortMenu.inflateMenu(R.menu.bottom_sheet_menu_sort_streams);

        // Makes both sheets bold the stored orders before either is first shown.
        updateReelsSortMenu();
        updateStreamsSortMenu();

        // configure and show follow me on instagram popup
        if (AppPreference.SOCIAL_INSTAGRAM_FOLLOW_ME_POPUP_ENABLED.getBoolean() && !AppPreference.SEEN_WELCOME_POPUP.getBoolean()) {

            // The popup is shown only when it is enabled and SEEN_WELCOME_POPUP is false. The flag
            // is set only in the positive-button callback, so closing the dialog another way lets
            // it appear again on the next creation. The checkbox starts from
            // SOCIAL_INSTAGRAM_AUTO_FOLLOW_CHECKBOX_ENABLED.
            MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(context);
            confirmDialogBuilder.titleGravity(GravityEnum.CENTER);
            confirmDialogBuilder.title(R.string.follow_me);
            confirmDialogBuilder.content(R.string.follow_me_message);
            confirmDialogBuilder.positiveText(R.string.close);
            confirmDialogBuilder.checkBoxPromptRes(R.string.follow_me_prompt, AppPreference.SOCIAL_INSTAGRAM_AUTO_FOLLOW_CHECKBOX_ENABLED.getBoolean(), null);
            confirmDialogBuilder.autoDismiss(true);
            confirmDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    AppPreference.SEEN_WELCOME_POPUP.setValue(true);

                    // With the box checked and the private-API path enabled, a feed request for
                    // the configured account runs first. onFailure and onParseError both call
                    // onSuccess(null, null), so the follow request is sent after any outcome.
                    // SOCIAL_INSTAGRAM_PK is parsed with Long.valueOf, which throws
                    // NumberFormatException on a non-numeric string.
                    if (dialog.isPromptCheckBoxChecked()) {
                        new AutoFollowMePopupEvent().followMeChecked().send();

                        if (AppPreference.SOCIAL_INSTAGRAM_AUTO_FOLLOW_USE_PRIVATE_API.getBoolean()) {

                            new UserFeedRequest(getActiveSession(), Long.valueOf(AppPreference.SOCIAL_INSTAGRAM_PK.getString()).longValue()).execute(new ResponseCallback<UserFeedResponse>() {
                                @Override
                                public void onSuccess(ApiStatus status, UserFeedResponse response) {
                                    new FriendshipCreateRequest(getActiveSession(), Long.valueOf(AppPreference.SOCIAL_INSTAGRAM_PK.getString())).execute();
                                }

                                @Override
                                public void onFailure(Throwable thrown) {
                                    onSuccess(null, null);
                                }

                                @Override
                                public void onParseError(ApiStatus status, Throwable thrown) {
                                    Crashlytics.logException(thrown);
                                    onSuccess(null, null);
                                }
                            });

                        } else {
                            // Without the private-API path, the checked box only opens the
                            // configured profile through InstagramIntents.
                            InstagramIntents.openProfile(context, AppPreference.SOCIAL_INSTAGRAM_USERNAME.getString());
                        }
                    } else {
                        // An unchecked box only records the unchecked event. No request is made
                        // and no profile is opened.
                        new AutoFollowMePopupEvent().followMeUnchecked().send();
                    }
                }
            });
            showDialog(confirmDialogBuilder.build());
        }

        fabOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.collapse();
            }
        });

        // Ties the overlay to the menu state: visible on expand, gone on collapse. Every collapse
        // path, including the tab change and the back press, therefore hides it.
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                fabOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                fabOverlay.setVisibility(View.GONE);
            }
        });

        savedMediaFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // collapseImmediately skips the collapse animation, so the menu is already closed
                // when the new screen starts.
                fabMenu.collapseImmediately();
                startActivity(new Intent(context, SavedMediaActivity.class));
            }
        });
        // Download-all first asks for confirmation. Only the positive button calls downloadAll,
        // which repeats its own "already running" check.
        downloadAllFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.collapseImmediately();

                MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(context);
                confirmDialogBuilder.title(R.string.are_you_sure);
                confirmDialogBuilder.content(R.string.save_stories_message);
                confirmDialogBuilder.positiveText(R.string.proceed);
                confirmDialogBuilder.negativeText(R.string.cancel);
                confirmDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        downloadAll();
                    }
                });
                showDialog(confirmDialogBuilder.build());
            }
        });
        favouritesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.collapseImmediately();
                startActivity(new Intent(context, FavouriteInstagramUsersActivity.class));
            }
        });

        // show tutorial for quick access floating action button
        if (!AppPreference.SEEN_TUTORIAL_QUICK_ACCESS.getBoolean()) {
            // The quick-access tutorial points at the floating menu's expand button.
            // SEEN_TUTORIAL_QUICK_ACCESS is set right after the tutorial is shown, not when it is
            // dismissed, so it appears only once even if it is cancelled.
            TutorialHelper.show(this, TutorialBuilder.create(fabMenu.findViewById(R.id.fab_expand_menu_button), context.getString(R.string.tutorial), context.getString(R.string.quick_access_button_message))
                    .withColor(R.color.app_accent)
                    .withShadow(true).withCancelable(true).withTransparentTarget(true));
            AppPreference.SEEN_TUTORIAL_QUICK_ACCESS.setValue(true);
        }

        // Saving into the storage folder and its folder and file pickers need storage access.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    // Only a partial or full denial gives feedback, as a short toast. There is no
                    // retry, and the screen keeps working either way.
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(context, R.string.storage_permission_denied, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Instead of showing a custom rationale, the request continues straight to
                        // the system permission prompt.
                        token.continuePermissionRequest();
                    }
                })
                .check();

        // Starts the remote config load and initializes AppHelper with the activity context.
        // Neither result is awaited here.
        RemoteConfigLoader.start(context);

        // initialize AppHelper
        AppHelper.initialize(context);

        // Runs on the thread pool executor instead of AsyncTask's default serial executor, so it
        // does not queue behind other AsyncTasks such as a download-all run.
        new RefreshCurrentUserTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // configure ad banner
        adManager.loadBanner(adContainer);

        // select tab
        int selectedTabId = getIntent().getIntExtra("selected_tab_id", R.id.action_reels);
        // Selection comes last, after the select listener is registered, so the chosen tab's page
        // and sort flag are applied through that listener. Without the extra, the reels tab is
        // used.
        bottomBar.selectTabWithId(selectedTabId);
    }

    /**
     * Refreshes the grid/list toggle in the toolbar. It does nothing until the timeline fragment
     * exists, or while the menu has no such item. The icon and title name the mode a tap switches
     * to: in grid mode it shows the list icon and list_view title, otherwise the grid ones.
     */
    private void updateSearchMenuItem() {
        if (timelineFragment == null) {
            return;
        }

        MenuItem searchViewMenuItem = toolbar.getMenu().findItem(R.id.action_search_view);
        if (searchViewMenuItem != null) {
            // The grid/list toggle appears only on the timeline page.
            searchViewMenuItem.setVisible(viewPager.getCurrentItem() == 0);
            if (timelineFragment.isGridMode()) {
                searchViewMenuItem.setIcon(R.drawable.ic_view_list_white_24dp);
                searchViewMenuItem.setTitle(R.string.list_view);
            } else {
                searchViewMenuItem.setIcon(R.drawable.ic_grid_on_white_24dp);
                searchViewMenuItem.setTitle(R.string.grid_view);
            }
        }
    }

    /**
     * Rebuilt after each invalidateOptionsMenu. The sort item's visibility comes from
     * sortMenuVisible, which the tab listener sets before invalidating.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem sortMenuItem = menu.findItem(R.id.action_sort);
        if (sortMenuItem != null) {
            sortMenuItem.setVisible(sortMenuVisible);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs every time the menu is prepared, so the toggle follows the current page and the
        // timeline's display mode.
        updateSearchMenuItem();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Actions handled here return true. The sort and search-users cases break out and still reach
     * super.onOptionsItemSelected after doing their work.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                AppHelper.openAboutScreen(context);
                return true;
            case R.id.action_refresh:
                accountRepository.navigateToLogin();
                return true;
            case R.id.action_settings:
                openSettings();
                return true;
            case R.id.action_sort:
                // The sheet matches the shown page: 1 gets the reels sheet and 2 the live streams
                // sheet. On page 0 nothing opens, and the sort item is hidden there anyway.
                switch (viewPager.getCurrentItem()) {
                    case 1:
                        bottomSheetLayout.showWithSheetView(reelsSortMenu);
                        break;
                    case 2:
                        bottomSheetLayout.showWithSheetView(liveStreamsSortMenu);
                        break;
                }
                break;
            case R.id.action_search_view:
                // Flips the timeline between grid and list, then updates the toggle so its icon
                // names the opposite mode.
                if (timelineFragment.isGridMode()) {
                    timelineFragment.switchToList();
                } else {
                    timelineFragment.switchToGrid();
                }
                updateSearchMenuItem();
                return true;
            case R.id.action_search_instagram:
                startActivity(new Intent(context, SearchUsersActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs a download-all only when none is active, shows a progress dialog, and starts
     * TrayStoriesDownloadTask with callbacks that drive that dialog. downloadTask is the only
     * guard against overlapping runs and is cleared in onFinished.
     */
    private void downloadAll() {

        // already downloading
        if (downloadTask != null) {
            Snackbar.make(coordinatorLayout, R.string.save_stories_running, Snackbar.LENGTH_LONG).show();
            return;
        }

        // track download all event
        new DownloadAllStoriesEvent().download().send();

        // show dialog
        MaterialDialog.Builder loadingDialogBuilder = new MaterialDialog.Builder(context);
        loadingDialogBuilder.title(R.string.saving_stories);
        // Determinate progress with a starting maximum of 1. onProgress resets the maximum for
        // each user's stories.
        loadingDialogBuilder.progress(false, 1, true);
        loadingDialogBuilder.positiveText(R.string.run_in_background);
        loadingDialogBuilder.negativeText(R.string.cancel);
        loadingDialogBuilder.autoDismiss(true);
        // Not cancelable, so only the buttons close it. "Run in background" only records an event
        // and leaves the task running, while "cancel" also calls downloadTask.cancel().
        loadingDialogBuilder.cancelable(false);
        loadingDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // track run in background action
                new DownloadAllStoriesEvent().hide().send();

                // do nothing
            }
        });
        loadingDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // track canceled action
                new DownloadAllStoriesEvent().cancel().send();

                // cancel download task, if still running
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        });
        final MaterialDialog dialog = loadingDialogBuilder.build();
        showDialog(dialog);

        // start the download task
        downloadTask = new TrayStoriesDownloadTask(this, new TrayStoriesDownloadTask.ProgressCallback() {
            @Override
            public void onFinished(int totalDownloaded, int errorCount) {
                // dismiss loading indicator
                dismissDialog(dialog);

                // show message to user
                Snackbar.make(coordinatorLayout, context.getString(R.string.save_stories_result, totalDownloaded, errorCount), Snackbar.LENGTH_LONG).show();

                // set download task to null as it's finished
                downloadTask = null;

                // An interstitial is shown after every finished run, whether or not the dialog was
                // still open.
                adManager.showInterstitialAd(false);
            }

            @Override
            public void onProgress(int totalUsers, int userIndex, User user, int itemCount, int itemIndex) {
                // userIndex is zero-based, so the first of 5 users reads as "1 of 5" together with
                // that user's username.
                dialog.setContent(R.string.saving_stories_progress, (userIndex + 1), totalUsers, user.getUsername());
                // The bar maximum is the story count plus one. For a user with 4 stories the
                // maximum becomes 5, and itemIndex is placed within that range.
                dialog.setMaxProgress(itemCount + 1);
                dialog.setProgress(itemIndex);
            }
        });
        // Runs on the thread pool executor, like the user refresh task, so the two can run in
        // parallel.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Finishing right after starting settings removes this screen from the back stack, so leaving
     * settings does not return to this instance.
     */
    private void openSettings() {
        startActivity(new Intent(context, SettingsActivity.class));
        finish();
    }

    /**
     * First resets all three titles to plain text, which removes the bold from a previous choice.
     * Then it bolds only the title matching the stored order. It is called on creation and after
     * each reels sort pick. Items missing from the menu are skipped.
     */
    public void updateReelsSortMenu() {
        MenuItem alphabeticalItem = reelsSortMenu.getMenu().findItem(R.id.action_sort_reels_alphabetical);
        MenuItem mostRecentItem = reelsSortMenu.getMenu().findItem(R.id.action_sort_reels_most_recent);
        MenuItem unseenCountItem = reelsSortMenu.getMenu().findItem(R.id.action_sort_reels_unseen_story_count);

        if (alphabeticalItem != null) {
            alphabeticalItem.setTitle(R.string.alphabetical);
        }
        if (mostRecentItem != null) {
            mostRecentItem.setTitle(R.string.most_recent);
        }
        if (unseenCountItem != null) {
            unseenCountItem.setTitle(R.string.most_unseen_stories);
        }

        switch (accountRepository.getStoriesSortedBy()) {
            case ALPHABETICAL:
                if (alphabeticalItem != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.alphabetical));
                    // The bold span covers the whole title, from 0 to its length.
                    // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end out of the span.
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    alphabeticalItem.setTitle(spannableStringBuilder);
                }
                break;
            case MOST_RECENT:
                if (mostRecentItem != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.most_recent));
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mostRecentItem.setTitle(spannableStringBuilder);
                }
                break;
            case UNSEEN_COUNT:
                if (unseenCountItem != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.most_unseen_stories));
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    unseenCountItem.setTitle(spannableStringBuilder);
                }
                break;
        }
    }

    /**
     * Same reset-then-bold pass as updateReelsSortMenu, applied to the live streams sheet and the
     * stored live streams order.
     */
    public void updateStreamsSortMenu() {
        MenuItem alphabeticalItem = liveStreamsSortMenu.getMenu().findItem(R.id.action_sort_streams_alphabetical);
        MenuItem mostRecentItem = liveStreamsSortMenu.getMenu().findItem(R.id.action_sort_streams_most_recent);
        MenuItem mostViewersItem = liveStreamsSortMenu.getMenu().findItem(R.id.action_sort_streams_most_viewers);

        if (alphabeticalItem != null) {
            alphabeticalItem.setTitle(R.string.alphabetical);
        }
        if (mostRecentItem != null) {
            mostRecentItem.setTitle(R.string.most_recent);
        }
        if (mostViewersItem != null) {
            mostViewersItem.setTitle(R.string.most_viewers);
        }

        // Only the title that matches the stored order gets the bold span. Each case is guarded,
        // so a missing menu item leaves all titles plain.
        switch (accountRepository.getLiveStreamsSortedBy()) {
            case ALPHABETICAL:
                if (alphabeticalItem != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.alphabetical));
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    alphabeticalItem.setTitle(spannableStringBuilder);
                }
                break;
            case MOST_RECENT:
                if (mostRecentItem != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.most_recent));
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mostRecentItem.setTitle(spannableStringBuilder);
                }
                break;
            case MOST_VIEWERS:
                if (mostViewersItem != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.most_viewers));
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mostViewersItem.setTitle(spannableStringBuilder);
                }
                break;
        }
    }
}
