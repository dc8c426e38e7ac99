package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.liamcottle.apps.sdk.activity.AppsActivity;

public class UpdateChecker {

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

        final AppDialog.ConfirmDialogBuilder builder = new AppDialog.ConfirmDialogBuilder(context);
        builder.setMessage(R.string.apps_sdk_info_checking_for_update);
        builder.setProgress(true, 0);
        builder.setIndeterminate(true);
        builder.setCancelable(true);
        final AppDialog dialog = builder.build();

        if(showProgress) {
            UpdateChecker.showDialog(dialog);
        }
        checkUpdate(context, new UpdateListener() {
            @Override
            public void onUpdateAvailable(final App app) {
                UpdateChecker.dismissDialog(dialog);

                // a silent check asks first, a manual check opens the apps screen directly
                if(!showProgress) {

                    AppDialog.ConfirmDialogBuilder builder = new AppDialog.ConfirmDialogBuilder(context);
                    builder.setTitle(R.string.apps_sdk_title_update_available);
                    builder.setMessage(R.string.apps_sdk_info_update_available, app.getName());
                    builder.setPositiveText(R.string.apps_sdk_action_update_now);
                    builder.setNegativeText(R.string.apps_sdk_action_dismiss);
                    builder.setCancelable(true);
                    builder.setCallback(new AppDialog.ConfirmDialogCallback() {
                        @Override
                        public void onAction(AppDialog dialog, DialogAction action) {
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
                UpdateChecker.dismissDialog(dialog);

                if(showProgress) {
                    Toast.makeText(context, R.string.apps_sdk_info_no_update, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void checkUpdate(final Context context, final UpdateListener listener) {
        String packageName = context.getPackageName();
        new CheckUpdateTask(context, packageName, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
