/*
 * Checks in the background whether a package has a newer version. doInBackground sends the package
 * name and installed version code through a blocking API call. hasUpdate then compares the
 * returned latest version code with the installed one. The result is the App when it is newer,
 * null when it is not, or the caught Exception; onPostExecute turns everything except an App,
 * errors included, into onNoUpdate.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import retrofit2.Response;

public class CheckUpdateTask extends AsyncTask<Void, Void, Object> {

    private Context context;

    private UpdateListener listener;

    private String packageName;

    public CheckUpdateTask(Context context, String packageName, UpdateListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            Response<AppPackageResponse> response = AppsApiClient.createService(context)
                    .getAppByPackage(packageName, PackageUtils.getInstalledVersionCode(context, packageName))
                    .execute();

            if(!response.isSuccessful()) {
                throw new Exception(response.raw().toString());
            }

            final AppPackageResponse appPackageResponse = response.body();
            if(!appPackageResponse.isOk()) {
                throw new Exception(appPackageResponse.getMessage());
            }

            App app = appPackageResponse.getAndroidApp();

            if(PackageUtils.hasUpdate(context, app)) {
                return app;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Errors are returned rather than thrown, so onPostExecute still runs on the main
            // thread and the listener always gets a callback.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if(listener != null) {
            if(result instanceof App) {
                listener.onUpdateAvailable((App) result);
            } else {
                listener.onNoUpdate();
            }
        }
    }

}
