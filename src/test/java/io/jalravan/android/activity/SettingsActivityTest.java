/*
 * Drives the settings screen by tapping its preference rows and checking what each tap changes:
 * the stored storage folder after a choice in the folder picker, the activity started by a row,
 * the tutorial flags, a toggled caption setting and the move back to the main screen. clickRow is
 * the shared step. It idles the main looper before and after the click, so the preference list is
 * laid out and the click's posted work has run before the assertions read preferences, dialogs or
 * toasts. Preference values are written before the activity is built, so its rows show them from
 * the start.
 */
package io.jalravan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreference;

/** A tall screen, so that every preference row is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsActivityTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards, so folders made for the picker
     * never carry over to the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks the preference row showing this title, as a tap does, and returns the row. */
    static View clickRow(Activity activity, String title) {
        // Settling first lets the preference list lay out its rows; before that the search below
        // can come back empty.
        Ui.settle();
        ArrayList<View> found = new ArrayList<>();
        // This search matches any view whose text contains the title, ignoring case, so a summary
        // or a longer title can match too; the loop below keeps only an exact match.
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            View row = view;
            // Climbs from the matched text to the direct child of the RecyclerView, which is the
            // whole row that receives the tap; the climb expects the text to sit inside the list.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Only an exact title match is clicked, so "Storage directory" never clicks a row
            // whose summary merely mentions those words.
            if (((TextView) view).getText().toString().equals(title)) {
                // The second settle after the click runs the work the click posted, such as
                // opening a dialog or toggling a preference, before the caller asserts.
                row.performClick();
                Ui.settle();
                return row;
            }
        }
        // Reached only when no row's text equals the title exactly.
        throw new AssertionError("no row " + title);
    }

    private static String summary(View row) {
        // Reads the row's summary through the framework's android.R.id.summary id, which
        // preference rows use for their second line.
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }

    @Test
    public void theStorageFolderPickedInThePickerBecomesTheStorageDirectory() throws Exception {
        MainActivityTest.allowStorage();
        File old = folder.newFolder("old");
        // An empty "Media" subfolder gives the picker exactly one folder entry to step into.
        new File(old, "Media").mkdirs();
        AppPreference.STORAGE_DIRECTORY.setValue(old.getAbsolutePath());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        View row = clickRow(activity, "Storage directory");
        assertEquals(old.getAbsolutePath(), summary(row));
        // The row tap opened the picker, and its title shows the folder it starts in, which is the
        // stored path.
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(old.getAbsolutePath(), picker.getTitleView().getText().toString());
        // Into the "Media" folder (the list starts with "..", the way up), then choose it.
        picker.getRecyclerView().getChildAt(1).performClick();
        // Settling here lets the picker replace itself with the listing of "Media" before the
        // latest dialog is read again.
        Ui.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();

        // After confirming, both the stored preference and the row's summary must hold the chosen
        // subfolder's path.
        String chosen = new File(old, "Media").getAbsolutePath();
        assertEquals(chosen, AppPreference.STORAGE_DIRECTORY.getString());
        assertEquals(chosen, summary(row));
    }

    @Test
    public void autoDownloadOpensItsScreenResetBringsTheTutorialsBackAndBackReturnsToTheMainScreen() {
        // Both flags start as true, so the reset's effect shows as a change to false.
        AppPreference.SEEN_TUTORIAL_QUICK_ACCESS.setValue(true);
        AppPreference.SEEN_TUTORIAL_ADD_TO_FAVOURITES.setValue(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        clickRow(activity, "Auto download");
        // getNextStartedActivity removes the intent it returns, so each later check reads the next
        // launch in order.
        assertEquals(AutoDownloadInstagramUsersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        clickRow(activity, "Reset tutorials");
        assertFalse(AppPreference.SEEN_TUTORIAL_QUICK_ACCESS.getBoolean());
        assertFalse(AppPreference.SEEN_TUTORIAL_ADD_TO_FAVOURITES.getBoolean());
        assertEquals("Tutorials will show again", ShadowToast.getTextOfLatestToast());

        // Asserting the default first proves that the click below flips the value rather than
        // merely finding it false.
        assertTrue(AppPreference.POSTS_SHOW_CAPTIONS.getBoolean());
        clickRow(activity, "Show captions");
        assertFalse(AppPreference.POSTS_SHOW_CAPTIONS.getBoolean());

        // Back does not simply close the screen: it launches the main activity and finishes this
        // one.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
