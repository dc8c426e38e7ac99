/*
 * Carries interstitial show, hide, click and error events between parts of the same app through
 * LocalBroadcastManager, so the intents stay inside the process. The static send methods post an
 * intent with one of four actions. Each receiver instance registers itself for all four actions
 * when it is constructed and forwards each matching intent to its Listener. Callers must call
 * unregister when done, because the registration is held by the shared LocalBroadcastManager.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import android.support.v4.content.LocalBroadcastManager;

@SuppressLint("Registered")
public class MRAIDBroadcastReceiver extends BroadcastReceiver {

    private static final String MRAID_INTENT_INTERSTITIAL_SHOW = "com.belbelix.action.interstitial.show";
    private static final String MRAID_INTENT_INTERSTITIAL_HIDE = "com.belbelix.action.interstitial.hide";
    private static final String MRAID_INTENT_INTERSTITIAL_CLICK = "com.belbelix.action.interstitial.click";
    private static final String MRAID_INTENT_INTERSTITIAL_ERROR = "com.belbelix.action.interstitial.error";

    private final Listener listener;
    /**
     * Not final because unregister clears it; null marks the receiver as already unregistered.
     */
    private Context context;

    public MRAIDBroadcastReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MRAID_INTENT_INTERSTITIAL_SHOW);
        intentFilter.addAction(MRAID_INTENT_INTERSTITIAL_HIDE);
        intentFilter.addAction(MRAID_INTENT_INTERSTITIAL_CLICK);
        intentFilter.addAction(MRAID_INTENT_INTERSTITIAL_ERROR);

        // Registration happens in the constructor, so each new instance starts receiving at once
        // and stays registered until unregister is called.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    static void sendInterstitialShow(Context context) {
        sendBroadcast(context, MRAID_INTENT_INTERSTITIAL_SHOW);
    }

    private static void sendBroadcast(Context context, String action) {
        context = context.getApplicationContext();
        Intent intent = new Intent(action);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    static void sendInterstitialHide(Context context) {
        sendBroadcast(context, MRAID_INTENT_INTERSTITIAL_HIDE);
    }

    static void sendInterstitialClick(Context context) {
        sendBroadcast(context, MRAID_INTENT_INTERSTITIAL_CLICK);
    }

    static void sendInterstitialError(Context context) {
        sendBroadcast(context, MRAID_INTENT_INTERSTITIAL_ERROR);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constructor accepts a null listener; intents are then still received but ignored.
        if (listener == null) {
            return;
        }

        // Actions other than the four known ones fall through every branch and are dropped.
        String action = intent.getAction();

        if (MRAID_INTENT_INTERSTITIAL_SHOW.equals(action)) {
            listener.mraidInterstitialShow();
        } else if (MRAID_INTENT_INTERSTITIAL_HIDE.equals(action)) {
            listener.mraidInterstitialHide();
        } else if (MRAID_INTENT_INTERSTITIAL_CLICK.equals(action)) {
            listener.mraidInterstitialClick();
        } else if (MRAID_INTENT_INTERSTITIAL_ERROR.equals(action)) {
            listener.mraidInterstitialError();
        }
    }

    public void unregister() {
        if (context != null) {
            // Clearing the context after unregistering turns a second call into a no-op instead of
            // a second unregistration.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }

    /**
     * Each method maps to one action. Because LocalBroadcastManager.sendBroadcast delivers
     * asynchronously, these methods run later on the main thread, not inside the send call.
     */
    public interface Listener {
        void mraidInterstitialShow();

        void mraidInterstitialHide();

        void mraidInterstitialClick();

        void mraidInterstitialError();
    }

}
