/*
 * Downloads an App's latest APK in the background to its AppStorage file. The constructor builds a
 * separate OkHttp client whose network interceptor wraps every response body in
 * ProgressResponseBody, so reading the stream during the copy is what drives the ProgressListener.
 * doInBackground returns the File or the caught Exception, and onPostExecute, on the main thread,
 * passes it to onDownloaded or onFailed.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class DownloadTask extends AsyncTask<Void, Void, Object> {

    private Context context;

    private App app;
    private AppsApi client;

    private ProgressListener progressListener;
    private DownloadListener listener;

    public DownloadTask(Context context, App app, DownloadListener listener, ProgressListener progressListener) {
        this.context = context;
        this.app = app;
        this.listener = listener;
        this.progressListener = progressListener;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // Wrapping the body at the network layer means progress counts bytes as the copy
                // in doInBackground reads them.
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                // wrap the body so download progress is reported
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });
        client = AppsApiClient.createService(context, clientBuilder.build());
    }

    @Override
    protected Object doInBackground(Void... params) {
        FileOutputStream os = null;
        InputStream is = null;
        try {
            AppVersion appVersion = app.getLatestVersion();
            if(appVersion == null) {
                // A missing latest version is turned into a failure that reaches onFailed, not a
                // crash.
                throw new NullPointerException("AndroidApp Latest Version is Null");
            }
            // The target file is resolved before the request, so an invalid app name fails without
            // any network call.
            File file = AppStorage.create().getApkFile(app);
            Response<ResponseBody> response = client.getByUrl(appVersion.getDownloadUrl()).execute();
            is = response.body().byteStream();
            os = new FileOutputStream(file);
            org.apache.commons.io.IOUtils.copy(is, os);
            return file;
        } catch (Exception e) {
            return e;
        } finally {
            // closeQuietly ignores null and close errors, so this also works when setup failed
            // before a stream was opened.
            org.apache.commons.io.IOUtils.closeQuietly(is);
            org.apache.commons.io.IOUtils.closeQuietly(os);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener the result is dropped.
        if(listener != null) {
            if(result instanceof File) {
                listener.onDownloaded((File) result);
            } else if(result instanceof Exception) {
                listener.onFailed((Exception) result);
            }
        }
    }

    public interface DownloadListener {
        void onDownloaded(File file);
        void onFailed(Exception error);
    }
}
