/*
 * Checks that an account picked in the account selector dialog still reaches the listener given to
 * show() after the host activity is recreated, as on rotation, with the fragment found again by
 * its tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountSelectorDialogFragmentTest {

    @Test
    public void theChosenAccountReachesTheListenerAfterTheScreenTurns() {
        // One saved account gives the dialog's list a single row, which getChildAt(0) clicks
        // below.
        InstagramAccountDao.getInstance().save(new InstagramAccount().setId(1001L).setUsername("alice"));
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        final List<String> chosen = new ArrayList<>();
        new AccountSelectorDialogFragment().show(host.get(), account -> chosen.add(account.getUsername()));
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating the host rebuilds the dialog fragment, and the listener set before the
        // recreate must still receive the choice.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AccountSelectorDialogFragment selector = (AccountSelectorDialogFragment) host.get().getFragmentManager().findFragmentByTag("INSTAGRAM_ACCOUNT_SELECTOR");
        ((MaterialDialog) selector.getDialog()).getRecyclerView().getChildAt(0).performClick();
        assertEquals(List.of("alice"), chosen);
    }
}
