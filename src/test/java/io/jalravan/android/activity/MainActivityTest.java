/*
 * Runs the main screen under Robolectric against a local test server. Each test signs in through
 * the login screen and builds MainActivity from the intent that screen started. It then polls with
 * waitFor until asynchronous loads and saves have landed, and only then asserts. Setup starts the
 * server, registers the real live-stream recording service's binder for bind requests, and grants
 * storage permissions; one test revokes them to drive the permission request. The static helpers
 * are also called from NotificationAutoDownloadTest, so changing what they return or assume
 * affects that class too.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.Ui.clickable;
import static io.jalravan.android.activity.Ui.dialog;
import static io.jalravan.android.activity.Ui.press;
import static io.jalravan.android.activity.Ui.snackbar;
import static io.jalravan.android.activity.Ui.texts;
import static io.jalravan.android.activity.Ui.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;

import com.afollestad.materialdialogs.DialogAction;
import com.karumi.dexter.DexterActivity;
import com.liamcottle.apps.sdk.activity.AppsActivity;

import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.R;
import io.jalravan.android.fragment.ReelsFragment;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddonManager;
import unnamed.AppPreference;
import unnamed.InstagramAccount;
import unnamed.InstagramAccountDao;
import unnamed.SessionState;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit gives each test a fresh empty folder and deletes it afterwards. Tests that save files
     * point STORAGE_DIRECTORY here, so savedStories only ever sees that test's own output.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void pointAtTheStandIn() {
        // The same call appears again inside tests to read the server's base URL.
        TestServer.start();
        // Registered before any activity is built, so a bind made while a screen starts already
        // finds this binder.
        bindRecorderService();
        allowStorage();
    }

    /**
     * The order matters: answerStorageRequest compares the permissions the app asks for with this
     * exact array.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The user has allowed storage, which the main screen asks for when it starts and the pickers check. */
    static void allowStorage() {
        // Granted on the application's shadow, so the grant covers every activity built later in
        // the test until denyPermissions revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Robolectric binds no service by itself: hand the fragments the real recorder's binder. */
    static LiveStreamDownloadService bindRecorderService() {
        // setupService creates the service and runs onCreate. The same instance is returned so
        // callers can hand it intents directly, as NotificationAutoDownloadTest does with
        // onStartCommand.
        LiveStreamDownloadService service = Robolectric.setupService(LiveStreamDownloadService.class);
        // Any bindService for this component then connects to this one instance's binder rather
        // than creating another service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LiveStreamDownloadService.class), service.onBind(null));
        return service;
    }

    /**
     * The login screen starts the next screen asynchronously, so this waits for that start. It
     * then builds MainActivity from that exact intent so its extras carry through. setup() drives
     * create, start, resume and visible.
     */
    static MainActivity signedInMainActivity(String username, String password) {
        final InstagramLoginActivity login = signIn(username, password);
        // peek leaves the intent in place, so the get on the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void showsThreeTabsAndTheFollowedUsersStories() {
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        BottomBar bottomBar = activity.findViewById(R.id.bottomBar);
        // Exactly three children, and the loop below checks that each expected tab id is one of
        // them.
        assertEquals(3, bottomBar.getChildCount());
        for (int tab : new int[] {R.id.action_search, R.id.action_reels, R.id.action_live_streams}) {
            assertTrue(bottomBar.findViewById(tab) != null);
        }

        final List<String> usernames = new ArrayList<>();
        // The list is cleared and refilled on every poll, so the assertion sees the last snapshot
        // rather than an accumulation of earlier polls.
        waitFor(() -> {
            usernames.clear();
            usernames.addAll(texts(activity.getWindow().getDecorView(), R.id.tvUsername));
            return !usernames.isEmpty();
        });
        // The list itself is the failure message, showing which usernames did appear.
        assertTrue(usernames.toString(), usernames.contains("@dave"));
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToSignInWithAMessage() {
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // 1001 is the account row that signing in as alice leaves in the DAO, the same id the
        // other tests check.
        InstagramAccount account = InstagramAccountDao.getInstance().findById(1001);
        SessionState session = new SessionState();
        // Only the sessionid cookie of the stored session JSON is replaced. Everything else about
        // the account stays valid, so the redirect asserted below can only come from that cookie.
        session.loadFromJson(account.getInstagramSession());
        session.addCookies(Collections.singletonMap("sessionid", "expired"));
        account.setInstagramSession(session.toJson());
        InstagramAccountDao.getInstance().save(account);

        // Built without an intent, so the screen has to read the signed-in account from storage.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InstagramLoginActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_invalid_account), ShadowToast.getTextOfLatestToast());
        // The rejected session also deletes the stored account.
        assertNull(InstagramAccountDao.getInstance().findById(1001));

        InstagramLoginActivity again = Robolectric.buildActivity(InstagramLoginActivity.class).setup().get();
        // The username is still prefilled after the account row is gone.
        assertEquals("alice", ((EditText) again.findViewById(R.id.username)).getText().toString());
    }

    /** The usernames the stories tab lists. */
    static List<String> trayUsernames(final MainActivity activity) {
        // Alice's tray holds four users. The page is looked up again on every poll because the
        // fragment or its view may not exist yet.
        waitFor(() -> texts(reelsPage(activity), R.id.tvUsername).size() == 4);
        return texts(reelsPage(activity), R.id.tvUsername);
    }

    static View reelsPage(MainActivity activity) {
        ReelsFragment page = page(activity, ReelsFragment.class);
        // While the fragment or its view is missing, this returns an empty detached View. texts()
        // then finds nothing, and waitFor keeps polling instead of hitting a null.
        return page != null && page.getView() != null ? page.getView() : new View(activity);
    }

    /**
     * Returns the first fragment of the given type among those the manager currently holds, or
     * null if there is none.
     */
    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The story files saved for a user, by name (time masked), each checked to be non-empty and named for the user. */
    static List<String> savedStories(File storage, String username) throws Exception {
        File folder = new File(storage, "Saved Stories/" + username);
        List<String> names = new ArrayList<>();
        // A user with no folder makes listFiles return null, and the loop throws, which fails the
        // test.
        for (File file : folder.listFiles()) {
            // The time field is masked so names compare without it; for example,
            // dave~123~3101_2001.jpg becomes dave~T~3101_2001.jpg.
            names.add(file.getName().replaceAll("~\\d+~", "~T~"));
            assertTrue(file.length() > 0);
            // Checks the full name: the username, a numeric time, two numbers joined by an
            // underscore, and a jpg or mp4 extension.
            assertTrue(file.getName(), file.getName().matches(username + "~\\d+~\\d+_\\d+\\.(jpg|mp4)"));
        }
        // listFiles returns files in no set order, so the names are sorted before comparison.
        Collections.sort(names);
        return names;
    }

    @Test
    public void openingTheMainScreenRefreshesTheSignedInAccount() {
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        InstagramAccount account = InstagramAccountDao.getInstance().findById(1001);
        // A stale name is written first, so a later change to the name can only come from the main
        // screen's refresh.
        account.setFullName("Old name");
        InstagramAccountDao.getInstance().save(account);

        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // The refresh runs in the background, so this polls until the server's full name has been
        // saved over the stale one.
        waitFor(() -> "Alice Archer".equals(InstagramAccountDao.getInstance().findById(1001).getFullName()));
        assertEquals("Alice Archer", InstagramAccountDao.getInstance().findById(1001).getFullName());
    }

    @Test
    public void theSortSheetReordersTheTrayAndShowsTheChoiceInBold() {
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        // The tray's default order before any sort choice is made.
        assertEquals(Arrays.asList("@heidi", "@frank", "@dave", "@erin"), trayUsernames(activity));

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        Ui.click(activity, activity.getString(R.string.alphabetical));
        // Picking a sort both stores the choice in the stories preference and reorders the tray.
        assertEquals("ALPHABETICAL", AppPreference.STORIES_SORTED_BY.getString());
        // Waits for the reorder to reach the list before comparing it.
        waitFor(() -> trayUsernames(activity).get(0).equals("@dave"));
        assertEquals(Arrays.asList("@dave", "@erin", "@frank", "@heidi"), trayUsernames(activity));

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // In a reopened sheet, only the current choice carries a bold StyleSpan.
        assertEquals(1, boldSpans(activity, R.string.alphabetical));
        assertEquals(0, boldSpans(activity, R.string.most_recent));

        // On the live tab, the same sort action writes LIVE_STREAMS_SORTED_BY instead of the
        // stories preference.
        Ui.click(activity, activity.getString(R.string.tab_title_live));
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        Ui.click(activity, activity.getString(R.string.most_viewers));
        assertEquals("MOST_VIEWERS", AppPreference.LIVE_STREAMS_SORTED_BY.getString());
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        assertEquals(1, boldSpans(activity, R.string.most_viewers));
    }

    private static int boldSpans(Activity activity, int title) {
        CharSequence text = withText(activity.getWindow().getDecorView(), activity.getString(title)).getText();
        // Text with no spans counts as zero bold spans.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length : 0;
    }

    @Test
    public void saveAllStoriesSavesEveryReelOfTheTray() throws Exception {
        // Set before sign-in, so every save in this test lands in the temporary folder.
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        activity.findViewById(R.id.downloadAllFab).performClick();
        press(dialog(activity.getString(R.string.save_stories_message)), DialogAction.POSITIVE);

        // The message is formatted with 6 and 0. The 6 matches the six files checked below: three
        // for dave plus one each for erin, frank and heidi.
        final String result = activity.getString(R.string.save_stories_result, 6, 0);
        waitFor(() -> result.equals(snackbar(activity)));
        assertEquals(result, snackbar(activity));
        // The progress dialog must be gone once the result shows.
        assertFalse(Ui.showing(activity.getString(R.string.saving_stories)));
        assertEquals(Arrays.asList("dave~T~3101_2001.jpg", "dave~T~3102_2001.mp4", "dave~T~3103_2001.jpg"), savedStories(storage.getRoot(), "dave"));
        assertEquals(Arrays.asList("erin~T~3201_2002.jpg"), savedStories(storage.getRoot(), "erin"));
        assertEquals(Arrays.asList("frank~T~3301_2003.jpg"), savedStories(storage.getRoot(), "frank"));
        assertEquals(Arrays.asList("heidi~T~3501_2005.jpg"), savedStories(storage.getRoot(), "heidi"));
        // Every saved file is passed to the media scanner, six in all.
        assertEquals(6, ShadowMediaScannerConnection.getSavedPaths().size());
        // The saved video is byte-for-byte the server's source file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/v2.mp4").toPath()),
                Files.readAllBytes(new File(storage.getRoot(), "Saved Stories/dave").listFiles((d, n) -> n.endsWith(".mp4"))[0].toPath()));
    }

    @Test
    public void aLongPressOnAReelSavesItsStories() throws Exception {
        AppPreference.STORAGE_DIRECTORY.setValue(storage.getRoot().getPath());
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        // Called only to wait until the tray is filled, so the @dave row exists before it is
        // looked up.
        trayUsernames(activity);
        clickable(withText(reelsPage(activity), "@dave")).performLongClick();
        press(dialog(activity.getString(R.string.save_reel_stories_message)), DialogAction.POSITIVE);

        // The confirmation toast names the reel's user as shown in the tray, with the @ included.
        final String saved = activity.getString(R.string.saved_reel_stories, "@dave");
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.showing(activity.getString(R.string.saving_reel_stories)));
        assertEquals(Arrays.asList("dave~T~3101_2001.jpg", "dave~T~3102_2001.mp4", "dave~T~3103_2001.jpg"), savedStories(storage.getRoot(), "dave"));
    }

    /** The screen, link or chooser that the activity started last. */
    private static String opened(Activity activity) {
        // getNextStartedActivity consumes the intent, so each call reports the next start not yet
        // read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        // A chooser intent has no component and no data, so it is identified by its action.
        return intent.getData() != null ? intent.getData().toString() : intent.getAction();
    }

    /**
     * A tall screen, so the RecyclerView lays out every drawer row and all of them can be found
     * without scrolling.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void theDrawerAndTheQuickAccessButtonsOpenTheirScreensAndLinks() {
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        // Waits until the fetched configuration has pointed the forums route at the test server,
        // so the expected links below come from the test server.
        waitFor(() -> AppPreference.ROUTING_FORUMS.getString().startsWith(TestServer.start().getBaseUrl()));
        // Each row pairs a drawer entry's name with what opened() should report after tapping it.
        // That is a class name for screens, a URI for links, and the action for the share chooser.
        // Refresh and sign out both lead to the login screen.
        Object[][] entries = {
                {R.string.dev_tools, DevToolsActivity.class.getName()},
                {R.string.saved_media, SavedMediaActivity.class.getName()},
                {R.string.auto_download, AutoDownloadInstagramUsersActivity.class.getName()},
                {R.string.favourite_users, FavouriteInstagramUsersActivity.class.getName()},
                {R.string.collections, CollectionsActivity.class.getName()},
                {R.string.igtv, IGTVActivity.class.getName()},
                {R.string.liked_posts, LikedPostsActivity.class.getName()},
                {R.string.saved_posts, SavedPostsActivity.class.getName()},
                {R.string.addons, TestServer.start().getBaseUrl() + "/web/addons?instagram_username=alice"},
                {R.string.our_apps, AppsActivity.class.getName()},
                {R.string.facebook, AppPreference.SOCIAL_FACEBOOK_LINK_APP.getString()},
                {R.string.twitter, "twitter://user?screen_name=jalravan"},
                {R.string.instagram, "https://www.instagram.com/_u/" + AppPreference.SOCIAL_INSTAGRAM_USERNAME.getString() + "/"},
                {R.string.forums, AppPreference.ROUTING_FORUMS.getString()},
                {R.string.website, AppPreference.ROUTING_WEB.getString()},
                {R.string.changelog, AppPreference.ROUTING_CHANGELOG.getString()},
                {R.string.share_app, Intent.ACTION_CHOOSER},
                {R.string.settings, SettingsActivity.class.getName()},
                {R.string.menu_refresh, InstagramLoginActivity.class.getName()},
                {R.string.sign_out, InstagramLoginActivity.class.getName()},
        };
        for (Object[] entry : entries) {
            // The entry's name is the failure message, so a mismatch names its row.
            assertEquals(activity.getString((Integer) entry[0]), entry[1], openFromDrawer(activity, (Integer) entry[0]));
        }
        // before any config has set them, Facebook's links are the app's own too
        AppPreference.SOCIAL_FACEBOOK_LINK_APP.remove();
        // With the preference removed, the Facebook entry falls back to this built-in link.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/jalravan", openFromDrawer(activity, R.string.facebook));
        // The sign-out entry, tapped last in the loop, removed alice's account.
        assertNull(InstagramAccountDao.getInstance().findById(1001));

        activity.findViewById(R.id.savedMediaFab).performClick();
        assertEquals(SavedMediaActivity.class.getName(), opened(activity));
        activity.findViewById(R.id.favouritesFab).performClick();
        assertEquals(FavouriteInstagramUsersActivity.class.getName(), opened(activity));
    }

    private static String openFromDrawer(final MainActivity activity, int name) {
        // Opened without animation; settle then lets the layout finish before rows are searched.
        drawerLayout(activity).openDrawer(GravityCompat.START, false);
        Ui.settle();
        // the entry is the last row with its name ("Instagram" also heads a section)
        List<TextView> rows = Ui.allWithText(activity.getWindow().getDecorView(), activity.getString(name));
        clickable(rows.get(rows.size() - 1)).performClick();
        // The drawer may start the screen after it closes, so this waits for the start before
        // reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return opened(activity);
    }

    @Test
    public void theMainScreenAsksForStorageThatThePickersNeed() {
        // Denied first, so that starting the main screen triggers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // The directory is created so the picker has a real path to show.
        Environment.getExternalStorageDirectory().mkdirs();
        MainActivity main = signedInMainActivity("alice", "alice-pass");
        answerStorageRequest(main, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());

        // A second main screen asks again, because the permission is still denied at this point.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerStorageRequest(main, PackageManager.PERMISSION_GRANTED);
        FavouriteInstagramUsersActivity favourites = Robolectric.buildActivity(FavouriteInstagramUsersActivity.class).setup().get();
        shadowOf(favourites).clickMenuItem(R.id.livestreams_menu_save);
        // With storage granted, the save action opens a dialog showing the external storage path,
        // which this lookup requires.
        dialog(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Answers the host's permission dialog for the request that the activity started, for every permission asked. */
    private static void answerStorageRequest(Activity activity, int answer) {
        // The app asks through the permission helper's activity, so the next started activity must
        // be that helper.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dialog = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(dialog).getNextStartedActivityForResult();
        // Started results that are not the permission request are skipped until the request itself
        // is found.
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            request = shadowOf(dialog).getNextStartedActivityForResult();
        }
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(STORAGE, asked);
        // The same answer is given to every permission asked.
        int[] answers = new int[asked.length];
        Arrays.fill(answers, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The shadow's grant is updated before the callback, so any later permission check
            // agrees with the answer given.
            allowStorage();
        }
        dialog.onRequestPermissionsResult(request.requestCode, asked, answers);
    }

    @Test
    public void theFeedTabShowsTheTimelineWithoutTheSortActionAndTheToolbarOpensSearchAndAbout() {
        final MainActivity activity = signedInMainActivity("alice", "alice-pass");
        Ui.click(activity, activity.getString(R.string.tab_title_feed));
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The sort action is hidden on the feed tab.
        assertFalse(menu.findItem(R.id.action_sort).isVisible());
        // The timeline loads asynchronously; its first caption is the username followed by the
        // text.
        waitFor(() -> !texts(activity.getWindow().getDecorView(), R.id.expandable_text).isEmpty());
        assertEquals("@dave: Morning light", texts(activity.getWindow().getDecorView(), R.id.expandable_text).get(0));

        shadowOf(activity).clickMenuItem(R.id.action_search_view);
        // On the feed, this menu item turns grid mode on, and its title switches to the list-view
        // label.
        assertTrue(AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.getBoolean());
        assertEquals(activity.getString(R.string.list_view), menu.findItem(R.id.action_search_view).getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_search_instagram);
        assertEquals(SearchUsersActivity.class.getName(), opened(activity));
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // The about dialog shows the app's version name.
        dialog(activity.getString(R.string.about_message, JalraVanApplication.getVersionName()));

        Ui.click(activity, activity.getString(R.string.tab_title_stories));
        // Back on stories, sort is shown again and the grid toggle is hidden.
        assertTrue(menu.findItem(R.id.action_sort).isVisible());
        assertFalse(menu.findItem(R.id.action_search_view).isVisible());
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void theAccountHeaderAddsSwitchesAndRemovesAccounts() {
        final InstagramLoginActivity bobLogin = signIn("bob", "bob-pass");
        // Bob's sign-in needs a code step before the login screen moves on.
        InstagramLoginActivityTest.enterCode("123456");
        waitFor(() -> shadowOf(bobLogin).peekNextStartedActivity() != null);
        MainActivity bob = Robolectric.buildActivity(MainActivity.class, shadowOf(bobLogin).getNextStartedActivity()).setup().get();
        // Without the multiple-accounts addon, adding an account sends the user to the addons
        // screen instead.
        Ui.click(showAccounts(bob), bob.getString(R.string.add_account));
        assertEquals(AddonsActivity.class.getName(), opened(bob));

        new AddonManager(bob).enableAddon("io.jalravan.android.multiple_accounts");
        Ui.click(showAccounts(bob), bob.getString(R.string.add_account));
        assertEquals(InstagramLoginActivity.class.getName(), opened(bob));
        // Adding an account clears the selected account before the login screen opens.
        assertNull(JalraVanApplication.getSelectedAccount());

        final MainActivity alice = signedInMainActivity("alice", "alice-pass");
        Ui.click(showAccounts(alice), "Bob Baker");
        // Tapping another saved account selects its pk, 1002 for bob, and restarts sign-in.
        assertEquals(1002L, AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());
        assertEquals(InstagramLoginActivity.class.getName(), opened(alice));

        // The search is limited to the drawer's list, and the last match is the one taken as bob's
        // row.
        List<TextView> bobRows = Ui.allWithText(showAccounts(alice).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view), "Bob Baker");
        clickable(bobRows.get(bobRows.size() - 1)).performLongClick();
        press(dialog(alice.getString(R.string.remove_saved_account_message)), DialogAction.POSITIVE);
        // Confirming the long-press dialog deletes bob's row and shows a toast.
        assertNull(InstagramAccountDao.getInstance().findById(1002));
        assertEquals(alice.getString(R.string.removed_saved_account), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the drawer with the list of saved accounts. */
    private static Activity showAccounts(Activity activity) {
        drawerLayout(activity).openDrawer(GravityCompat.START, false);
        Ui.settle();
        // If the add-account row is missing, the account list is closed, and tapping the header
        // opens it. When the list is already open, the click is skipped so it is not toggled
        // closed again.
        if (withText(activity.getWindow().getDecorView(), activity.getString(R.string.add_account)) == null) {
            clickable(activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header)).performClick();
            Ui.settle();
        }
        return activity;
    }

    private static DrawerLayout drawerLayout(Activity activity) {
        View view = activity.findViewById(R.id.coordinatorLayout);
        // Walks up the parents from the coordinator layout until it reaches the DrawerLayout that
        // holds it.
        while (!(view instanceof DrawerLayout)) {
            view = (View) view.getParent();
        }
        return (DrawerLayout) view;
    }
}
