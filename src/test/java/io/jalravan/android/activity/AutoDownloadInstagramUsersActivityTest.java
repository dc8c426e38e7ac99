/*
 * Tests AutoDownloadInstagramUsersActivity under Robolectric on a tall screen, so every list row
 * is laid out. Accounts are saved through the DAO before the activity opens. row finds a list
 * child by the text in its title, name or text view, and returns null when nothing matches.
 * Notification access is faked through the enabled_notification_listeners secure setting: it is
 * cleared before each test, or set to this app's package plus a listener class to grant access.
 * The tests cover the toggle rows, the settings and tutorial intents, the per-account dialog, and
 * resetting or removing accounts.
 */
package io.jalravan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;
import io.jalravan.android.activity.tutorial.InstagramNotificationsTutorialActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreference;
import unnamed.AutoDownloadInstagramUser;
import unnamed.AutoDownloadInstagramUserDao;
import unnamed.TestServer;

/** A tall screen, so that every row of the list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AutoDownloadInstagramUsersActivityTest {

    /**
     * The same DAO instance the activity reads from, so rows saved here are what it lists.
     */
    private final AutoDownloadInstagramUserDao dao = AutoDownloadInstagramUserDao.getInstance();

    private static AutoDownloadInstagramUser bob() {
        // Pk 1002 is the id the tests later look up with findById. The picture URL points at the
        // test server's cdn path.
        return new AutoDownloadInstagramUser().setPk(1002L).setUsername("bob").setProfilePicUrl(TestServer.start().getBaseUrl() + "/cdn/a1.jpg");
    }

    /** Set every time: the support library keeps the last value it read in a static field. */
    @Before
    public void noNotificationAccess() {
        grantNotificationAccess("");
    }

    private static void grantNotificationAccess(String listeners) {
        // Writes the secure setting that decides whether this app counts as having notification
        // access.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", listeners);
    }

    private static AutoDownloadInstagramUsersActivity open() {
        AutoDownloadInstagramUsersActivity activity = Robolectric.buildActivity(AutoDownloadInstagramUsersActivity.class).setup().get();
        Ui.settle();
        return activity;
    }

    /** The row whose title (a toggle's, a header's or an account's name) is this text. */
    private static View row(AutoDownloadInstagramUsersActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Toggle, header and account rows keep their titles in different views, so all three
            // ids are tried for each row.
            for (int id : new int[] {R.id.title, R.id.name, R.id.text}) {
                View text = row.findViewById(id);
                if (text instanceof TextView && title.equals(((TextView) text).getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String subtitle(AutoDownloadInstagramUsersActivity activity, String title) {
        // Throws a NullPointerException when no row has that title, which fails the test at this
        // call.
        return ((TextView) row(activity, title).findViewById(R.id.promo_subtitle)).getText().toString();
    }

    private static MaterialDialog latestDialog() {
        Ui.settle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void togglesTheSettingsOpensNotificationAccessAndTheTutorialsAndResetsTheAccounts() {
        dao.save(bob().setAutoDownloadPosts(true));
        AutoDownloadInstagramUsersActivity activity = open();
        // The description row is present here. It is absent in the last test, where access is
        // granted and both tutorials are marked seen.
        assertTrue(row(activity, activity.getString(R.string.auto_download_description)) != null);
        assertEquals("Disabled", subtitle(activity, "Notification access"));

        assertEquals("Disabled", subtitle(activity, "Download live streams"));
        row(activity, "Download live streams").performClick();
        Ui.settle();
        assertTrue(AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean());
        assertEquals("Enabled", subtitle(activity, "Download live streams"));
        // Turning on posts for unlisted accounts leaves the separate posts-from-notification
        // preference off.
        row(activity, "Posts from accounts not listed below").performClick();
        Ui.settle();
        assertTrue(AppPreference.POSTS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean());
        assertFalse(AppPreference.POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean());

        row(activity, "Notification access").performClick();
        assertEquals("Turn on notification access for this app", ShadowToast.getTextOfLatestToast());
        // Without access, tapping this row shows a toast and starts the system
        // notification-listener settings screen.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        row(activity, "Instagram notifications tutorial").performClick();
        // Tapping the tutorial row marks that tutorial as seen and starts
        // InstagramNotificationsTutorialActivity.
        assertTrue(AppPreference.SEEN_TUTORIAL_INSTAGRAM_NOTIFICATIONS.getBoolean());
        assertEquals(InstagramNotificationsTutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(row(activity, "@bob") != null);
        // Reset asks for confirmation first. Only after the positive button are all accounts
        // deleted, bob's row gone and the empty message shown.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertTrue(dao.getAll().isEmpty());
        assertNull(row(activity, "@bob"));
        assertTrue(row(activity, activity.getString(R.string.auto_download_empty)) != null);
    }

    @Test
    public void theAccountDialogSavesTheChosenKindsAndSendsTheUserToNotificationAccess() {
        dao.save(bob().setFullName("Bob B").setAutoDownloadPosts(true));
        AutoDownloadInstagramUsersActivity activity = open();
        row(activity, "Bob B").performClick();

        MaterialDialog dialog = latestDialog();
        assertEquals("@bob", dialog.getTitleView().getText().toString());
        // Bob was saved with only posts on, so index 1 is the single preselected choice. Index 0
        // is live streams, which the click on child 0 adds.
        assertEquals(1, dialog.getSelectedIndices().length);
        assertEquals(1, (int) dialog.getSelectedIndices()[0]);
        dialog.getRecyclerView().getChildAt(0).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();

        AutoDownloadInstagramUser bob = dao.findById(1002);
        assertTrue(bob.getAutoDownloadLiveStreams());
        assertTrue(bob.getAutoDownloadPosts());
        // Saving the chosen kinds keeps the fields not in the dialog, such as the full name.
        assertEquals("Bob B", bob.getFullName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Without notification access, saving starts an intent naming this activity class. In the
        // last test, with access, nothing is started.
        assertEquals(AutoDownloadInstagramUsersActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNotificationAccessOnTheDialogOnlySavesAndRemoveDeletesTheAccount() {
        // The package name plus a listener class marks this app as an enabled listener.
        grantNotificationAccess(RuntimeEnvironment.getApplication().getPackageName() + "/unnamed.Listener");
        AppPreference.SEEN_TUTORIAL_INSTAGRAM_NOTIFICATIONS.setValue(true);
        AppPreference.SEEN_TUTORIAL_MANAGE_AUTO_DOWNLOADS.setValue(true);
        dao.save(bob());
        AutoDownloadInstagramUsersActivity activity = open();
        assertEquals("Enabled", subtitle(activity, "Notification access"));
        assertNull(row(activity, activity.getString(R.string.auto_download_description)));

        row(activity, "@bob").performClick();
        MaterialDialog dialog = latestDialog();
        // Child 1 is posts, so this click turns posts on for bob before the save.
        dialog.getRecyclerView().getChildAt(1).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertTrue(dao.findById(1002).getAutoDownloadPosts());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, "@bob").performClick();
        // The neutral button removes the account from the DAO and its row from the list.
        latestDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        Ui.settle();
        assertNull(dao.findById(1002));
        assertNull(row(activity, "@bob"));
    }
}
