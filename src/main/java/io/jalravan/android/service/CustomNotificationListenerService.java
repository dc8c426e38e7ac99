/*
 * Watches posted status-bar notifications and, for those from Instagram packages, starts automatic
 * downloads. Ticker text is parsed for a newly posted photo or video. The username is then
 * resolved to a user, that user's feed is fetched, and the first feed item is downloaded; each
 * step is chained inside the previous request's success callback. Each accepted notification also
 * runs a reels-tray fetch, throttled by a persisted timestamp, whose live broadcasts are handed to
 * LiveStreamDownloadService as start intents. Both paths are gated by a user preference, a
 * logged-in session and a per-user or default opt-in.
 */
package io.jalravan.android.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.jalravan.android.service.livestream.LiveStreamDownloadService;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ApiStatus;
import unnamed.AppPreference;
import unnamed.AutoDownloadInstagramUser;
import unnamed.FileStorage;
import unnamed.InstagramIntents;
import unnamed.MediaDownloadTask;
import unnamed.MediaItem;
import unnamed.NotificationHelper;
import unnamed.PostNotificationParser;
import unnamed.ReelsTrayRequest;
import unnamed.ReelsTrayResponse;
import unnamed.ResponseCallback;
import unnamed.AutoDownloadInstagramUserDao;
import unnamed.UserFeedRequest;
import unnamed.UserFeedResponse;
import unnamed.UsernameInfoRequest;
import unnamed.UsernameInfoResponse;
import unnamed.BroadcastInfo;
import unnamed.User;

public class CustomNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "NotificationListenerSer";
    /**
     * 60 seconds in milliseconds (60000), the minimum gap between two reels-tray fetches.
     */
    private static final long FETCH_INTERVAL_MS = TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS); // 60s
    /**
     * Set in onCreate; used by the download task and the notification helper started from async
     * callbacks.
     */
    private Context appContext;
    /**
     * Created in onCreate and read on every notification for login state and per-request account
     * snapshots, so onCreate must run before any notification is handled.
     */
    private FileStorage session;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        session = new FileStorage(appContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        // Only packages in InstagramIntents' list go further; anything else is logged and dropped
        // before any parsing or network work.
        if (!InstagramIntents.getInstagramPackages().contains(packageName)) {
            Log.d(TAG, String.format("Expected an Instagram Package Name '%s' but received '%s'", InstagramIntents.getInstagramPackages(), packageName));
            return;
        }

        Notification n = notification.getNotification();
        // The notification or its ticker text may be absent; then no post download is tried, but
        // the broadcast check below still runs.
        if (n != null && n.tickerText != null) {
            String text = n.tickerText.toString();
            if (!TextUtils.isEmpty(text)) {
                handleNotificationText(text);
            }
        }
        // Called for every accepted notification, even when the text was missing or was not a
        // post; its own throttle limits how often it really fetches.
        fetchAndDownloadBroadcasts();
    }

    private void handleNotificationText(String notificationTickerText) {
        Log.d(TAG, "handleReceivedNotification: " + notificationTickerText);
        PostNotificationParser parser = new PostNotificationParser(notificationTickerText);
        // Only POSTED_PHOTO and POSTED_VIDEO lead to a download; any other parsed type falls
        // through without action.
        switch (parser.getType()) {
            case POSTED_PHOTO:
                onUserPhotoPosted(parser.getUsername());
                break;
            case POSTED_VIDEO:
                onUserVideoPosted(parser.getUsername());
                break;
        }
    }

    private void onUserPhotoPosted(String username) {
        Log.d(TAG, "User Posted a Photo: " + username);
        downloadUserLatestPost(username);
    }

    private void onUserVideoPosted(String username) {
        Log.d(TAG, "User Posted a Video: " + username);
        downloadUserLatestPost(username);
    }

    /**
     * Checks three gates in order (global preference, login, per-user opt-in), then chains two
     * async requests: username to User, then User id to feed. The download starts only inside the
     * innermost success callback.
     */
    private void downloadUserLatestPost(final String username) {
        if (!AppPreference.POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean()) {
            Log.d(TAG, "Auto Downloading of Posts from Notifications is disabled by user");
            return;
        }
        if (!session.isLoggedIn()) {
            Log.d(TAG, "Attempted to downloadUserLatestPost but Instagram is not Logged In");
            return;
        }
        if (!shouldAutoDownloadPosts(username)) {
            Log.d(TAG, "Attempted to downloadUserLatestPost but shouldAutoDownloadPostsFromUsername is false");
            return;
        }

        // Each request gets a fresh settings snapshot from the session rather than sharing one.
        UsernameInfoRequest request = new UsernameInfoRequest(session.createSettingsSnapshotWithAccount(), username);
        request.enqueue(new ResponseCallback<UsernameInfoResponse>() {
            @Override public void onSuccess(ApiStatus status, UsernameInfoResponse response) {
                // A non-ok response or a missing user ends the chain quietly; nothing is logged.
                if (!response.isOk())
                    return;

                final User userToAutoDownload = response.getUser();
                if (userToAutoDownload == null) {
                    return;
                }

                UserFeedRequest userFeedRequest = new UserFeedRequest(session.createSettingsSnapshotWithAccount(), userToAutoDownload.getId());
                userFeedRequest.enqueue(new ResponseCallback<UserFeedResponse>() {
                    @Override public void onSuccess(ApiStatus status, UserFeedResponse response) {
                        if (!response.isOk()) {
                            Log.d(TAG, "Parsed response is not ok");
                            return;
                        }
                        final List<MediaItem> feedItems = response.getItems();
                        if (feedItems == null || feedItems.isEmpty()) {
                            return;
                        }

                        //noinspection ConstantConditions
                        final MediaItem item = feedItems.get(0);
                        // Only the first feed item is considered, and only media types 1 and 2 are
                        // downloaded; any other type in that slot means nothing is saved.
                        if (item.getMediaType() == 1 || item.getMediaType() == 2) {
                            final MediaDownloadTask task = new MediaDownloadTask(appContext, item, null,
                                    MediaDownloadTask.MediaType.POST, new MediaDownloadTask.DownloadCallback() {
                                        @Override
                                        public void onSuccess(File outputFile) {
                                            // On success the saved-item notification gets both the
                                            // media item and the written file; download errors are
                                            // ignored.
                                            NotificationHelper.getInstance(appContext).showSavedStoryNotification(item, outputFile);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    });
                            // The shared thread-pool executor lets several post downloads run in
                            // parallel instead of queueing on AsyncTask's default serial executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override public void onFailure(Throwable t) {
                        Log.d(TAG, "Failed to fetch User Feed", t);
                    }

                    @Override public void onParseError(ApiStatus status, Throwable t) {
                        // Parse errors are treated like network failures and only logged.
                        onFailure(t);
                    }
                });
            }

            @Override public void onFailure(Throwable t) {
                Log.d(TAG, "Failed to fetch Username Info", t);
            }

            @Override public void onParseError(ApiStatus status, Throwable t) {
                onFailure(t);
            }
        });
    }

    /**
     * Gated by preference, login and a time throttle; only when all pass is the tray requested.
     */
    private void fetchAndDownloadBroadcasts() {
        if (!AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean()) {
            Log.d(TAG, "Auto Downloading of Live Streams from Notifications is disabled by user");
            return;
        }
        if (!session.isLoggedIn()) {
            Log.d(TAG, "Attempted to fetchAndDownloadBroadcasts but Instagram is not Logged In");
            return;
        }
        long lastRun = AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_LAST_REELS_TRAY_FETCH_TIMESTAMP.getLong();
        // Example: a last fetch at 1,000,000 ms gives allowedRunAt 1,060,000; a notification at
        // 1,030,000 returns early, while one at 1,060,000 or later proceeds.
        long allowedRunAt = lastRun + FETCH_INTERVAL_MS;
        if (System.currentTimeMillis() < allowedRunAt) {
            Log.d(TAG, "Attempted to fetchAndDownloadBroadcasts but we have already done so within the allowed interval");
            return;
        }

        // remember when the reels tray was last fetched
        AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_LAST_REELS_TRAY_FETCH_TIMESTAMP.setValue(System.currentTimeMillis());

        // fetch reels tray
        Log.d(TAG, "Fetching Reels Tray");
        // The timestamp is stored before this request is sent, so a failed or slow fetch still
        // blocks further fetches for the next 60 seconds.
        new ReelsTrayRequest(session.createSettingsSnapshotWithAccount())
                .enqueue(new ResponseCallback<ReelsTrayResponse>() {
                    @Override public void onSuccess(ApiStatus status, ReelsTrayResponse response) {
                        if (!response.isOk()) {
                            Log.d(TAG, "Parsed response is not ok");
                            return;
                        }

                        List<BroadcastInfo> broadcasts = response.getBroadcasts();
                        if (broadcasts == null || broadcasts.isEmpty()) {
                            Log.d(TAG, "Broadcasts are null");
                            return;
                        }

                        if (broadcasts.isEmpty()) {
                            Log.d(TAG, "Broadcasts are empty");
                            return;
                        }

                        // Each broadcast gets its own check; broadcasts without an owner are
                        // skipped.
                        for (BroadcastInfo broadcast : broadcasts) {
                            User user = broadcast.getBroadcastOwner();
                            if (user == null) continue;

                            if (shouldAutoDownloadBroadcast(user)) {
                                // Passing true marks the intent as from a notification, so the
                                // service applies its Wi-Fi rule and ignores a repeat intent for a
                                // stream it is already downloading instead of cancelling it.
                                startService(LiveStreamDownloadService.createDownloadIntent(appContext, broadcast, true));
                            }
                        }
                    }

                    @Override public void onFailure(Throwable t) {
                        Log.d(TAG, "Failed to fetch Reels Tray", t);
                    }

                    @Override public void onParseError(ApiStatus status, Throwable t) {
                        onFailure(t);
                        // Unlike the post-download path, reels-tray parse errors are also reported
                        // to Crashlytics.
                        Crashlytics.logException(t);
                    }
                });
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    /**
     * A stored per-user record, looked up by user id, decides; users with no record fall back to
     * the default preference for non-configured users.
     */
    private boolean shouldAutoDownloadBroadcast(User user) {
        AutoDownloadInstagramUser instagramUser = AutoDownloadInstagramUserDao.getInstance().findById(user.getId());
        if (instagramUser != null) {
            return instagramUser.getAutoDownloadLiveStreams();
        }
        return AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean();
    }

    /**
     * Looked up by name because the ticker text yields only a username; the default preference
     * applies when no record matches.
     */
    private boolean shouldAutoDownloadPosts(String username) {
        AutoDownloadInstagramUser instagramUser = AutoDownloadInstagramUserDao.getInstance().findByName(username);
        if (instagramUser != null) {
            return instagramUser.getAutoDownloadPosts();
        }
        return AppPreference.POSTS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean();
    }
}
