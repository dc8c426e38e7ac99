/*
 * Sends one HTTP request to a stored callback URL and treats a status code of 400 or above as
 * failure. It is Parcelable and writes and reads only the url, so a request can be carried in a
 * Parcel and rebuilt through CREATOR. When it is queued on RequestHandler, the IOException thrown
 * for a failing status makes the handler schedule a retry.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.utils.ParcelUtils;

import java.io.IOException;

/**
 * Request that triggers a callback url
 */
public class CallbackReportRequest extends Request implements Parcelable {

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final CallbackReportRequestCreator CREATOR = new CallbackReportRequestCreator();

    private String url;

    public CallbackReportRequest() {
    }

    private CallbackReportRequest(Parcel in) {
        this.url = ParcelUtils.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context, HttpClient httpClient) throws IOException {
        // A missing or empty url only logs a warning and returns normally, so the handler counts
        // the request as complete and never retries it.
        if (TextUtils.isEmpty(this.url)) {
            Logger.warn("CallbackReportRequest | [url] is empty");
        } else {
            Logger.debug("CallbackReportRequest | Triggering callback url [" + url + "]");
            HttpRequest httpRequest = new HttpRequest.Builder()
                    .setUrl(url)
                    .build();
            HttpResponse response = httpClient.execute(httpRequest);
            final int statusCode = response.getStatusCode();
            Logger.debug("CallbackReportRequest | Callback url [" + url + "], statusCode [" + response.getStatusCode() + "]");
            // For example, 404 or 500 throws, while 204 or 302 returns normally.
            if (statusCode >= 400) {
                throw new IOException("Server response status is: " + statusCode);
            }
        }
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public CallbackReportRequest withUrl(final String url) {
        this.url = url;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeString(dest, url);
    }

    static class CallbackReportRequestCreator implements Creator<CallbackReportRequest> {

        public CallbackReportRequest createRequest(Parcel parcel) {
            return new CallbackReportRequest(parcel);
        }

        public CallbackReportRequest[] createRequestArray(int size) {
            return new CallbackReportRequest[size];
        }

        @Override
        public CallbackReportRequest createFromParcel(Parcel parcel) {
            return createRequest(parcel);
        }

        @Override
        public CallbackReportRequest[] newArray(int size) {
            return createRequestArray(size);
        }
    }
}
