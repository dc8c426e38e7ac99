/*
 * Runs live-stream downloads requested by intents, up to five at once on a fixed thread pool, and
 * exposes their status to bound clients through LocalBinder. Each broadcast id moves from
 * activeDownloads to muxingDownloads when its downloader starts muxing, and into completedIds when
 * it finishes; the downloader's listener callbacks update these collections and refresh a
 * foreground notification shown while either map is non-empty. A repeat user request for a stream
 * still downloading cancels it, but a repeat from a notification is ignored. Each state change
 * also sends BROADCASTS_UPDATED.
 */
package io.jalravan.android.service.livestream;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppPreference;
import unnamed.LiveStreamEvent;
import unnamed.NotificationHelper;
import unnamed.BroadcastInfo;

public class LiveStreamDownloadService extends Service {

    /**
     * Sent with no extras from updateForegroundState on every state change.
     */
    public static final String BROADCASTS_UPDATED = "io.jalravan.android.service.livestream.LiveStreamDownloadService.BROADCASTS_UPDATED";
    /**
     * Sent when a new download is refused because five broadcasts are already downloading or
     * muxing.
     */
    public static final String MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED = "io.jalravan.android.service.livestream.LiveStreamDownloadService.MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED";

    private static final String TAG = "LiveStreamDownloadServi";
    private static final String DOWNLOAD_BROADCAST = "io.jalravan.android.service.livestream.LiveStreamDownloadService.DOWNLOAD_BROADCAST";
    private static final String EXTRA_BROADCAST = "broadcast";
    private static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * Sets both the thread-pool size and the admission limit checked through activeCount.
     */
    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 5;
    private static final int NOTIFICATION_ID = 100;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Keeps startForeground from being called again on every update while downloads are running.
     */
    private boolean foregroundActive = false;


    private ExecutorService executor = Executors.newFixedThreadPool(MAX_SIMULTANEOUS_DOWNLOADS);
    /**
     * Keyed by broadcast id. An entry stays here until onMuxStart moves it to muxingDownloads;
     * onFinished clears both maps and appends the id to completedIds, which gains a second copy if
     * the same broadcast is downloaded again.
     */
    public Map<Long, LiveStreamDownloader> activeDownloads = new HashMap<>();
    public Map<Long, LiveStreamDownloader> muxingDownloads = new HashMap<>();
    public List<Long> completedIds = new ArrayList<>();

    public LiveStreamDownloadService() {
    }

    /**
     * Used for user-started downloads; with fromNotification false, a repeat intent for a running
     * stream cancels it.
     */
    public static Intent createDownloadIntent(Context context, BroadcastInfo broadcast) {
        return createDownloadIntent(context, broadcast, false);
    }

    public static Intent createDownloadIntent(Context context, BroadcastInfo broadcast, boolean fromNotification) {
        Intent downloadIntent = new Intent(context, LiveStreamDownloadService.class);
        downloadIntent.setAction(DOWNLOAD_BROADCAST);
        // The broadcast is read back with getSerializableExtra, so BroadcastInfo must travel as a
        // Serializable extra.
        downloadIntent.putExtra(EXTRA_BROADCAST, broadcast);
        downloadIntent.putExtra(EXTRA_FROM_NOTIFICATION, fromNotification);
        return downloadIntent;
    }

    /**
     * Returns the running instance so in-process clients can call the status methods directly.
     */
    public class LocalBinder extends Binder {
        public LiveStreamDownloadService getService() {
            return LiveStreamDownloadService.this;
        }
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        foregroundActive = false;
        // Lets the pool's threads end once their downloads have.
        executor.shutdown();
    }

    /**
     * Only DOWNLOAD_BROADCAST is handled; null intents or other actions do nothing.
     * START_NOT_STICKY keeps the system from restarting the service after it is killed.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case DOWNLOAD_BROADCAST:
                        handleDownloadIntent(intent);
                        break;
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Progress is reported only during muxing; a stream still downloading, or unknown, gives 0.
     */
    public int getDownloadProgress(BroadcastInfo broadcast) {
        if (muxingDownloads.containsKey(broadcast.getId())) {
            return muxingDownloads.get(broadcast.getId()).getProgress();
        }
        return 0;
    }

    public boolean isMuxing(BroadcastInfo broadcast) {
        return muxingDownloads.containsKey(broadcast.getId());
    }

    public boolean isDownloading(BroadcastInfo broadcast) {
        return activeDownloads.containsKey(broadcast.getId());
    }

    public boolean isCompleted(BroadcastInfo broadcast) {
        return completedIds.contains(broadcast.getId());
    }

    @SuppressLint("MissingPermission")
    public boolean isWifiConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //noinspection ConstantConditions
        return info.isConnected();
    }

    /**
     * Both phases count against the limit. Example: 3 downloading plus 2 muxing gives 5, so the
     * next new stream is refused.
     */
    private int activeCount() {
        return activeDownloads.size() + muxingDownloads.size();
    }

    /**
     * Checks run in order: a muxing stream is left alone; a notification request without Wi-Fi
     * stops unless mobile data is allowed; a running stream is cancelled unless the request came
     * from a notification; otherwise a new download starts if a slot is free.
     */
    private void handleDownloadIntent(Intent intent) {
        Log.d(TAG, "downloadBroadcast");
        boolean fromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        final BroadcastInfo broadcast = (BroadcastInfo) intent.getSerializableExtra(EXTRA_BROADCAST);

        //If this stream is currently being muxed we cannot cancel it
        if (isMuxing(broadcast)) {
            return;
        }

        // Only notification-triggered downloads check Wi-Fi; user-started ones go ahead on any
        // network.
        if (fromNotification && !isWifiConnected()) {
            if (!AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_VIA_MOBILE_DATA.getBoolean()) {
                NotificationHelper.getInstance(this).showGenericNotification();
                return;
            }
        }

        //If we are already downloading this stream
        if (isDownloading(broadcast)) {
            if (fromNotification) {
                return;
            }

            //We are already downloading, cancel the download
            Log.d(TAG, "cancelling: " + broadcast.getId());
            // This method does not remove the entry; only the listener's onMuxStart or onFinished
            // removes it from activeDownloads.
            activeDownloads.get(broadcast.getId()).cancel();
            new LiveStreamEvent().cancel().send();
            return;
        }

        if (activeDownloads.containsKey(broadcast.getId())) {
            if (fromNotification) {
                return;
            }
            //This download is active cancel it
            Log.d(TAG, "cancelling: " + broadcast.getId());
            activeDownloads.get(broadcast.getId()).cancel();
            new LiveStreamEvent().cancel().send();
            updateForegroundState();
        } else {
            //This stream is not active
            //check if we have too many active downloads

            if (activeCount() >= MAX_SIMULTANEOUS_DOWNLOADS) {
                notifyMaxSimultaneousReached();
                return;
            }

            Log.d(TAG, "submitting to executor: " + broadcast.getId());

            // The listener callbacks keep the maps and the foreground notification in step with
            // the downloader's phase.
            LiveStreamDownloader downloader = new LiveStreamDownloader(this, broadcast, new LiveStreamDownloader.DownloadListener() {
                @Override
                public void onMuxStart() {
                    Log.d(TAG, "onMux: " + broadcast.getId());
                    // The same downloader instance moves between maps, so getDownloadProgress can
                    // read its progress from muxingDownloads.
                    muxingDownloads.put(broadcast.getId(), activeDownloads.remove(broadcast.getId()));
                    updateForegroundState();
                }

                @Override
                public void onProgress(int progress) {
                    Log.d(TAG, "onMuxProgress: " + broadcast.getId());
                    // Progress only triggers a refresh; the maps are unchanged, so foreground
                    // state stays as it is.
                    updateForegroundState();
                }

                @Override
                public void onFinished(File outputFile) {
                    Log.d(TAG, "onComplete: " + broadcast.getId());
                    activeDownloads.remove(broadcast.getId());
                    muxingDownloads.remove(broadcast.getId());
                    // The id is recorded as completed even when outputFile is null; only the
                    // saved-media notification depends on a file.
                    completedIds.add(broadcast.getId());
                    if (outputFile != null) {
                        NotificationHelper.getInstance(LiveStreamDownloadService.this).showSavedMediaNotification(broadcast, outputFile);
                    }
                    updateForegroundState();
                }
            });
            // Registered before submission so the slot counts at once and a repeat intent finds
            // the stream as downloading.
            activeDownloads.put(broadcast.getId(), downloader);
            executor.submit(downloader);
            if (fromNotification) {
                NotificationHelper.getInstance(this).showUserNotification(broadcast);
            }
            new LiveStreamEvent().download().send();
            updateForegroundState();
        }
    }

    /**
     * Sends the update intent, starts the foreground notification once when work appears, and
     * calls stopForeground whenever both maps are empty, even if it was not in the foreground.
     */
    private void updateForegroundState() {

        sendBroadcast(new Intent(BROADCASTS_UPDATED));

        //We have active downloads display the notification
        if ((activeDownloads.size() > 0 || muxingDownloads.size() > 0) && !foregroundActive) {
            startForeground(NOTIFICATION_ID, NotificationHelper.getInstance(this).createServiceNotification());
            foregroundActive = true;
        }

        //We have no active downloads remove the notification
        if (activeDownloads.size() == 0 && muxingDownloads.size() == 0) {
            stopForeground(true);
            foregroundActive = false;
        }
    }

    /**
     * Carries no extras; receivers learn only that the limit was hit.
     */
    private void notifyMaxSimultaneousReached() {
        sendBroadcast(new Intent(MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED));
    }
}
