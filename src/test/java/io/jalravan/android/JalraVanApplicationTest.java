/*
 * Checks what the application sets up on start under Robolectric: the static instance, a
 * preference flag, the drawer image loader and the setup-done flag. It then shows that
 * getSelectedAccount returns null until an account is saved and its pk stored in the
 * selected-account preference. After that, the account is found by that pk.
 */
package io.jalravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreference;
import unnamed.InstagramAccount;
import unnamed.InstagramAccountDao;

@RunWith(RobolectricTestRunner.class)
public class JalraVanApplicationTest {

    @Test
    public void startsWithItsDatabaseImageLoaderAndSettings() {
        JalraVanApplication application = (JalraVanApplication) RuntimeEnvironment.getApplication();
        assertSame(application, JalraVanApplication.getInstance());
        assertTrue(AppPreference.FFMPEG_OLD_BINARY_DELETED.getBoolean());
        assertTrue(DrawerImageLoader.getInstance().getImageLoader() instanceof AbstractDrawerImageLoader);
        assertTrue(JalraVanApplication.isAppSetupDone());

        assertNull(JalraVanApplication.getSelectedAccount());
        // Id 99 matches the pk written on the next line, which is how the lookup reaches alice.
        InstagramAccountDao.getInstance().save(new InstagramAccount().setId(99).setUsername("alice"));
        AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.setValue(99L);
        assertEquals("alice", JalraVanApplication.getSelectedAccount().getUsername());
    }
}
