/*
 * Wraps a RequestHandler to queue Requests and to tear the handler down. The ad unit hash travels
 * in the message's arg1 and comes back through the handler's completion listener.
 */
package com.belbelix.sdk.network;

import android.os.Looper;

public class CallbackMessageAgent {

    private final RequestHandler handler;

    public CallbackMessageAgent(RequestHandler handler) {
        this.handler = handler;
    }

    /**
     * Clears listener and stops underlying Looper.
     */
    public void destroy() {
        handler.setOnCompleteListener(null);

        Looper looper = handler.getLooper();
        if (looper != null) {
            // Quitting drops any messages still queued.
            looper.quit();
        }
    }

    public void removeMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    public void sendMessage(int adUnitHashCode, Request request) {
        handler.sendMessage(handler.obtainMessage(adUnitHashCode, request));
    }

}
