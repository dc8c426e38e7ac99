/*
 * Downloads in the background with a dedicated OkHttp client, whose interceptor wraps each
 * response body so reads report to progressCallback. doInBackground first refreshes the user
 * through UserInfoRequest on the activity's active session. It then picks the URL, streams the
 * body into the file FileStorage names, and asks FileStorage to scan that file. onPostExecute
 * calls the listener on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a user's profile picture, or the profile video when it has one, and reports the File or
 * the Exception.
 */
public class ProfilePictureDownloadTask extends AsyncTask<Void, Void, Object> {

    /**
     * Read by the interceptor on every response this client receives.
     */
    private ProgressCallback progressCallback;
    /**
     * Built in the constructor for this task alone, so the progress interceptor applies only to
     * this task's calls.
     */
    private ApiService httpClient;
    private BaseActivity activity;
    private User user;
    private FileStorage pathHelper;
    private DownloadResultCallback listener;

    public ProfilePictureDownloadTask(BaseActivity activity, User user, DownloadResultCallback listener, ProgressCallback progressCallback) {
        this.activity = activity;
        this.user = user;
        this.listener = listener;
        this.progressCallback = progressCallback;
        pathHelper = new FileStorage(activity);

        // New api client for reporting progress
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Every response body from this client is wrapped, so the download below reports its
        // progress.
        httpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // Get the response
                Response originalResponse = chain.proceed(chain.request());

                // Return a new response with ProgressResponseBody
                return originalResponse.newBuilder()
                        .body(new ProgressTrackingResponseBody(originalResponse.body(), ProfilePictureDownloadTask.this.progressCallback))
                        .build();
            }
        });

        // ApiFactory.create takes the finished client, so the interceptor has to be added before
        // build().
        this.httpClient = ApiFactory.create(httpBuilder.build());

    }

    @Override
    protected Object doInBackground(Void... voids) {


        try {

            // Refresh the User whose profile picture is about to be downloaded
            User saveUser = user;
            // A failed or empty refresh falls back to the user passed in.
            try {

                // Blocks this background thread until the answer arrives, since execute returns
                // the parsed response directly.
                UserInfoResponse response = new UserInfoRequest(activity.getActiveSession(), saveUser.getPk())
                        .execute();

                // saveUser is replaced only when the answer is ok and holds a user.
                if (response != null && response.isOk()) {

                    // This local shadows the user field; the field itself is never changed.
                    User user = response.getUser();
                    if (user != null) {
                        saveUser = user;
                    }
                }

            } catch (Exception exc) {
                //do nothing
            }

            // The file is named from saveUser, so it uses the refreshed data when the refresh
            // worked.
            File outFile = pathHelper.createProfileImageFile(saveUser);
            String url = saveUser.getProfilePicUrl();

            VideoUrl videoUrl = saveUser.getProfileVideo();
            // A non-empty video URL replaces the picture URL. The path still comes from
            // createProfileImageFile and is scanned as an image.
            if (videoUrl != null && !TextUtils.isEmpty(videoUrl.getUrl())) {
                url = videoUrl.getUrl();
            }

            // Make the HTTP Request and write the response body to the file
            ResponseBody responseBody = httpClient.download(url).execute().body();
            // A missing body throws here and is reported through onError.
            InputStream inputStream = responseBody.byteStream();
            FileOutputStream outputStream = new FileOutputStream(outFile);
            try {
                // The copy reads through the wrapped body, so this is what drives
                // progressCallback.
                IOUtils.copy(inputStream, outputStream);
            } finally {
                IOUtils.closeQuietly(outputStream);
                // Both streams are closed even when the copy throws; the exception still reaches
                // the outer catch.
                IOUtils.closeQuietly(responseBody);
            }

            // Notify android to scan the file
            pathHelper.scanImageFile(outFile);

            return outFile;

        } catch (Exception exc) {
            // The result is either a File or an Exception, and onPostExecute dispatches on that
            // type.
            return exc;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {

            if (result instanceof File) {
                listener.onSuccess((File) result);
            } else if (result instanceof Exception) {
                listener.onError((Exception) result);
            }
        }
    }

    public interface DownloadResultCallback {
        void onSuccess(File outFile);

        void onError(Exception exc);
    }

}
