/*
 * Executes queued Requests on this handler's Looper thread and retries failed ones after delays
 * from RetryBackoff. Once a request is finished, it tells an OnCompleteListener, using the ad hash
 * carried in arg1. It holds the Context weakly, so queued work does not keep it alive.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class RequestHandler extends Handler {

    private final WeakReference<Context> contextRef;
    private final HttpClient client;

    private OnCompleteListener onCompleteListener;

    public RequestHandler(Context context, Looper looper, HttpClient httpClient) {
        super(looper);
        contextRef = new WeakReference<>(context);
        client = httpClient;
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = contextRef.get();
        // Returning here skips the finally block, so a dropped message never triggers onComplete.
        if (context == null) {
            Logger.error("Failed to send network request. Context reference is cleared");
            return;
        }
        boolean rescheduled = false;
        Request request = null;

        try {
            request = (Request) msg.obj;
            if (request != null) {
                if (request.numFailures > 0) {
                    Logger.debug(request.numFailures + " attempt to resend request");
                }
                request.execute(context, client);
            }
        } catch (ServerException e) {
            Logger.error(e.getMessage());
        } catch (IOException e) {
            Logger.error("Failed to send network request", e);
            final long waitTime = RetryBackoff.getDelay(request.numFailures);

            // The delay is in milliseconds and is integer-divided, so 1500 is logged as 1 seconds.
            Logger.debug("Next attempt will be in " + waitTime / 1000 + " seconds");

            if (RetryBackoff.canRetry(waitTime)) {
                // The counter lives on the Request object itself, so each later attempt reads the
                // raised value, for example 0, then 1, then 2.
                request.numFailures++;

                // A fresh message is needed because the Looper recycles the one being handled
                // after this method returns.
                Message message = obtainMessage(msg.arg1, request);
                sendMessageDelayed(message, waitTime);
                rescheduled = true;
            }
        } finally {
            // a rescheduled request completes only after its last attempt
            if (!rescheduled && onCompleteListener != null) {
                onCompleteListener.onComplete(msg.arg1);
            }
        }
    }

    /**
     * Overload that keeps the ad hash in arg1, where handleMessage and onComplete read it.
     */
    public Message obtainMessage(int adHash, Request request) {
        Message msg = obtainMessage();
        msg.arg1 = adHash;
        msg.obj = request;
        return msg;
    }

    public void setOnCompleteListener(final OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(int hashCode);
    }

}
