/*
 * Walks the three pages of DevToolsActivity in a single Robolectric test on a tall screen, tapping
 * rows by title through SettingsActivityTest.clickRow. On the starting page, the remove-ads add-on
 * is toggled on and then off. The bottom menu then moves the pager to page 1, where a test
 * notification is posted under id 1. On page 2, a folder is picked from a temporary directory as
 * the storage directory. Each step relies on the pager being on the page the previous step
 * selected.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.SettingsActivityTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Switch;

import java.io.File;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;
import io.jalravan.android.ui.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddonManager;
import unnamed.AppPreference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DevToolsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void featuresToggleAddOnsTheDebugTabPostsATestNotificationAndSettingsPickTheStorage() throws Exception {
        DevToolsActivity activity = Robolectric.buildActivity(DevToolsActivity.class).setup().get();
        AddonManager addons = new AddonManager(activity);

        // The first tap enables the add-on and checks its switch. The second tap turns it off
        // again, and multiple accounts stays off throughout.
        Switch removeAds = clickRow(activity, "Remove Ads").findViewById(R.id.toggle_switch);
        assertTrue(addons.hasRemoveAds());
        assertTrue(removeAds.isChecked());
        clickRow(activity, "Remove Ads");
        assertFalse(addons.hasRemoveAds());
        assertFalse(addons.hasMultipleAccounts());

        activity.findViewById(R.id.bottom_menu_edit_hashtag).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        clickRow(activity, "Show a test notification");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The debug row posts its notification under id 1, and that id is what is read back.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Test Notification", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        activity.findViewById(R.id.bottom_menu_settings).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Storage permission, plus a temporary root holding a single subfolder named media, gives
        // the picker a known list.
        MainActivityTest.allowStorage();
        AppPreference.STORAGE_DIRECTORY.setValue(folder.getRoot().getAbsolutePath());
        folder.newFolder("media");
        clickRow(activity, "Storage directory");
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Child 1 is expected to be media. The looper is idled between steps so the picker updates
        // before the positive button saves the choice.
        picker.getRecyclerView().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(folder.getRoot(), "media").getAbsolutePath(), AppPreference.STORAGE_DIRECTORY.getString());
    }
}
