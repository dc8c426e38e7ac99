/*
 * Checks that AppPreference entries read back what was written for each value type, fall back to
 * their defaults when unset or removed, use the key the settings screens write, and generate
 * device identifiers once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {

    @Test
    public void keepsEachKindOfValueAndFallsBackToItsDefault() {
        // Defaults seen here are sound on, counter 0, account pk -1 and an empty suggestion list.
        assertTrue(AppPreference.NOTIFICATIONS_SOUND_ENABLED.getBoolean());
        AppPreference.NOTIFICATIONS_SOUND_ENABLED.setValue(false);
        assertFalse(AppPreference.NOTIFICATIONS_SOUND_ENABLED.getBoolean());

        assertEquals(0, AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt());
        AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.setValue(3);
        assertEquals(3, AppPreference.ADS_INTERSTITIAL_FREQUENCY_COUNTER.getInt());

        assertEquals(-1L, AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());
        AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.setValue(42);
        assertEquals(42L, AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());
        // remove() drops the stored value, so the next read returns the default -1 again.
        AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.remove();
        assertEquals(-1L, AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());

        AppPreference.LAST_USED_USERNAME.setValue("alice");
        assertEquals("alice", AppPreference.LAST_USED_USERNAME.getString());

        assertEquals(Collections.emptyList(), AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.getStringList());
        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.setValue(Arrays.asList("zed", "amy", "bob"));
        // The list comes back in the order written, not sorted.
        assertEquals(Arrays.asList("zed", "amy", "bob"), AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.getStringList());

        AppPreference.ADDONS_IDENTIFIERS_ENABLED.setValue(new HashSet<>(Arrays.asList("a", "b")));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), AppPreference.ADDONS_IDENTIFIERS_ENABLED.getStringSet());
    }

    @Test
    public void storesUnderTheKeyThatTheSettingsScreensEdit() {
        // A value written straight into the default SharedPreferences under "storage_directory",
        // as a settings screen would write it, must be readable through STORAGE_DIRECTORY, so both
        // use the same file and key.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("storage_directory", "/sdcard/Saved").commit();
        assertEquals("/sdcard/Saved", AppPreference.STORAGE_DIRECTORY.getString());
    }

    @Test
    public void generatesADeviceIdOnceOnFirstRead() {
        String deviceId = AppPreference.INSTAGRAM_DEVICE_ID.getString();
        // The first read creates an id of "android-" plus 16 lowercase hex digits and stores it,
        // so the second read returns the same value.
        assertTrue(deviceId.matches("android-[0-9a-f]{16}"));
        assertEquals(deviceId, AppPreference.INSTAGRAM_DEVICE_ID.getString());
        // The GUID and phone id are generated separately and must differ.
        assertNotEquals(AppPreference.INSTAGRAM_GUID.getString(), AppPreference.INSTAGRAM_PHONE_ID.getString());
    }
}
