/*
 * Static entry points the main screen calls: one starts the silent update check, one shares the
 * app through the system chooser, and one shows an about dialog. None of them keeps state between
 * calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.R;

/**
 * App-wide actions of the main screen: the start-up update check, sharing the app and the about
 * screen.
 */
public class AppHelper {

    /**
     * Runs once per main screen start: asks the apps API whether a newer version of this app is
     * out. Nothing shows unless there is one, and then the user is asked before anything opens.
     */
    public static void initialize(Context context) {
        UpdateChecker.checkForUpdatesSilently(context);
    }

    /**
     * Opens the share sheet with a line of text and the store link.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link from settings is put into the share text, so changing STORE_LINK changes
        // what is shared.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, AppPreference.STORE_LINK.getString()));
        // Wrapping the intent in a chooser shows the app picker every time instead of going to a
        // default app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    /**
     * Shows the app name, the installed version and what the app does.
     */
    public static void openAboutScreen(Context context) {
        // The installed version name fills the placeholder in the about text, and the single
        // button only closes the dialog.
        new MaterialDialog.Builder(context)
                .title(R.string.app_name)
                .content(R.string.about_message, JalraVanApplication.getVersionName())
                .positiveText(R.string.close)
                .show();
    }
}
