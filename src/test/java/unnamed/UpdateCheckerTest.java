package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liamcottle.apps.sdk.activity.AppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks run as the stand-in server's "org.example.notes" (latest version code 3).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private Activity activity;
    private Context notesApp;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        notesApp = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "org.example.notes";
            }
        };
    }

    @Test
    public void aManualCheckOpensTheAppsScreenWhenAnUpdateIsOut() {
        install(2);
        UpdateChecker.checkForUpdates(notesApp);
        Intent started = waitForStartedActivity();
        assertEquals(AppsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aManualCheckSaysWhenThereIsNoUpdate() {
        install(3);
        UpdateChecker.checkForUpdates(notesApp);
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            step();
        }
        assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSilentCheckAsksBeforeOpeningTheAppsScreen() {
        install(2);
        UpdateChecker.checkForUpdatesSilently(notesApp);
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
            step();
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of Notes Stand-in is available.", dialog.getContentView().getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(AppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent waitForStartedActivity() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 250 && started == null; i++) {
            step();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
