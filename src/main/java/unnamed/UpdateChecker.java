/*
 * Checks whether the host app itself has a newer version and acts on the result. checkForUpdates
 * shows an indeterminate progress dialog, opens AppsActivity right away when an update exists, and
 * shows a toast when none does. checkForUpdatesSilently shows nothing unless an update exists, and
 * then asks the user first. Both build one dialog up front and share it with the listener, which
 * dismisses it however the check ends.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import io.jalravan.android.R;

import com.liamcottle.apps.sdk.activity.AppsActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class UpdateChecker {

    /**
     * Show and dismiss swallow exceptions, for example when the activity behind the context has
     * already finished, so a late callback cannot crash.
     */
    private static void showDialog(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            // do nothing
        }
    }

    private static void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void checkForUpdates(final Context context) {
        performUpdateCheck(context, true);
    }

    public static void checkForUpdatesSilently(final Context context) {
        performUpdateCheck(context, false);
    }

    private static void performUpdateCheck(final Context context, final boolean showProgress) {

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.apps_sdk_info_checking_for_update);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(true);
        builder.cancelable(true);
        // Built even for silent checks, so the listener can dismiss it the same way in both modes.
        final MaterialDialog dialog = builder.build();

        if(showProgress) {
            UpdateChecker.showDialog(dialog);
        }
        checkUpdate(context, new UpdateListener() {
            @Override
            public void onUpdateAvailable(final App app) {
                UpdateChecker.dismissDialog(dialog);

                // a silent check asks first, a manual check opens the apps screen directly
                if(!showProgress) {

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.title(R.string.apps_sdk_title_update_available);
                    builder.content(R.string.apps_sdk_info_update_available, app.getName());
                    builder.positiveText(R.string.apps_sdk_action_update_now);
                    builder.negativeText(R.string.apps_sdk_action_dismiss);
                    builder.cancelable(true);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            AppsActivity.start(context);
                        }
                    });

                    showDialog(builder.build());
                } else {
                    AppsActivity.start(context);
                }
            }
            @Override
            public void onNoUpdate() {
                // Failures also end up here, because CheckUpdateTask maps exceptions to
                // onNoUpdate; a manual check then reports no update.
                UpdateChecker.dismissDialog(dialog);

                if(showProgress) {
                    Toast.makeText(context, R.string.apps_sdk_info_no_update, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the calling context's own package. THREAD_POOL_EXECUTOR lets the check run alongside
     * other AsyncTasks instead of waiting in the default serial queue.
     */
    public static void checkUpdate(final Context context, final UpdateListener listener) {
        String packageName = context.getPackageName();
        new CheckUpdateTask(context, packageName, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
