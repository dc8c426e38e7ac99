/*
 * Lays out the app's media folders under a root path read from preferences, creating each folder
 * on demand, and creates per-user files named username~timestamp~id.extension that
 * getFileTimestamp reads back. Every directory getter calls the one above it, so asking for a deep
 * folder also creates each missing parent. The same class wraps preference-backed device ids and
 * sort orders, builds SessionState snapshots from them, and saves or drops the selected account's
 * session. Logout, logoutWithMessage and navigateToLogin all end by starting the login screen and
 * finishing the inherited context as an Activity, so callers must pass an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.Toast;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.activity.InstagramLoginActivity;
import io.jalravan.android.activity.ReelViewerActivity;
import io.jalravan.android.fragment.LiveStreamsFragment;
import io.jalravan.android.fragment.ReelsFragment;
import io.jalravan.android.fragment.SavedMediaFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The per-user folders fall back to "Unknown User" when the username is null or empty. All saved
 * media for that case therefore lands in the same folder.
 */
public class FileStorage extends ContextBase {

    /**
     * Static, so every FileStorage instance shares this one lock in saveSession.
     */
    private static final Object storageLock = new Object();

    /**
     * Read once in the constructor. If the storage-directory preference changes later, this
     * instance keeps using the old path until a new FileStorage is built.
     */
    private File rootDirectory;

    public FileStorage(Context context) {
        super(context);
        rootDirectory = new File(AppPreference.STORAGE_DIRECTORY.getString());
    }

    /**
     * The result of mkdirs is ignored, so the returned File may point at a folder that could not
     * be created. Callers find out only when writing fails.
     */
    public File getRootDirectory() {
        if (!rootDirectory.exists())
            rootDirectory.mkdirs();
        return rootDirectory;
    }

    public File getCacheDirectory() {
        File cacheDirectory = new File(getRootDirectory(), "Cache");
        if (!cacheDirectory.exists())
            cacheDirectory.mkdirs();
        return cacheDirectory;
    }

    /**
     * Live-stream cache folders sit under Cache. Finished recordings go under the root's "Saved
     * Live Streams" instead; see getSavedLiveStreamsDirectory.
     */
    public File getLiveStreamsDirectory() {
        File liveStreamsDirectory = new File(getCacheDirectory(), "Live Streams");
        if (!liveStreamsDirectory.exists())
            liveStreamsDirectory.mkdirs();
        return liveStreamsDirectory;
    }

    public File getSavedStoriesDirectory() {
        File savedStoriesDirectory = new File(getRootDirectory(), "Saved Stories");
        if (!savedStoriesDirectory.exists())
            savedStoriesDirectory.mkdirs();
        return savedStoriesDirectory;
    }

    /**
     * With a null or empty username the result is root/Saved Stories/Unknown User. For example, an
     * item whose user has username "" is filed in that shared folder.
     */
    public File getUserStoriesDirectory(String username) {
        if (TextUtils.isEmpty(username))
            username = "Unknown User";
        File userStoriesDirectory = new File(getSavedStoriesDirectory(), username);
        if (!userStoriesDirectory.exists())
            userStoriesDirectory.mkdirs();
        return userStoriesDirectory;
    }

    public File getSavedIgtvDirectory() {
        File savedIgtvDirectory = new File(getRootDirectory(), "Saved IGTV");
        if (!savedIgtvDirectory.exists())
            savedIgtvDirectory.mkdirs();
        return savedIgtvDirectory;
    }

    public File getUserIgtvDirectory(String username) {
        if (TextUtils.isEmpty(username))
            username = "Unknown User";
        File userIgtvDirectory = new File(getSavedIgtvDirectory(), username);
        if (!userIgtvDirectory.exists())
            userIgtvDirectory.mkdirs();
        return userIgtvDirectory;
    }

    /**
     * The pattern gives day/short month/two-digit year, the literal word "at", then a 12-hour time
     * with an AM/PM marker. It uses the default locale and time zone. A new formatter is built on
     * each call, so no formatter instance is shared between threads.
     */
    public String formatFileDate(File file) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMM/yy 'at' hh:mma");
        long itemTimestamp = getFileTimestamp(file);
        return simpleDateFormat.format(new Date(itemTimestamp));
    }

    /**
     * getTime() is treated as seconds and scaled to milliseconds; for example, 1500 becomes
     * 1,500,000. The fallback lastModified() is already in milliseconds, so both paths return the
     * same unit. Any exception, including a name without the expected segments, takes the
     * fallback.
     */
    public static long getFileTimestamp(File file) {
        String fileName = file.getName();
        // Try to get the timestamp from
        // the file name. It will have
        // a format similar to this:
        // username~timestamp~id
        // Falls back to the last modified time.
        try {
            SegmentName segmentName = new SegmentName(fileName);
            segmentName.parse();
            return TimeUnit.MILLISECONDS.convert(segmentName.getTime(), TimeUnit.SECONDS);
        } catch (Exception exc) {
            exc.printStackTrace();
            return file.lastModified();
        }
    }

    /**
     * When uploader is null, the item's own user names both the folder and the file. A user
     * "user1", taken-at 1500, id "abc" and media type 1 give Saved
     * Stories/user1/user1~1500~abc.jpg.
     */
    public File createStoryFile(MediaItem item, User uploader) {
        if (uploader == null)
            uploader = item.getUser();
        String username = uploader.getUsername();
        String extension = getMediaExtension(item);
        File userStoriesDirectory = getUserStoriesDirectory(username);
        // Time when the story
        // was uploaded.
        long timestamp = item.getTakenAt();
        String itemId = item.getId();
        String fileName = String.format("%s~%s~%s.%s", username, timestamp, itemId,
                extension);
        // If the file doesn't exist, then
        // we can create it and return it.
        File file = new File(userStoriesDirectory, fileName);
        // An existing file is returned unchanged, so saving the same item twice gives the same
        // path. A failed createNewFile is only printed, and the File is still returned even though
        // it may not exist.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Works like createStoryFile, but always takes the username from the item's user and files
     * under Saved IGTV.
     */
    public File createIgtvFile(MediaItem item) {
        String username = item.getUser().getUsername();
        String extension = getMediaExtension(item);
        File userIgtvDirectory = getUserIgtvDirectory(username);
        // Time when the item
        // was uploaded.
        long timestamp = item.getTakenAt();
        String itemId = item.getId();
        String fileName = String.format("%s~%s~%s.%s", username, timestamp, itemId,
                extension);
        // If the file doesn't exist, then
        // we can create it and return it.
        File file = new File(userIgtvDirectory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public File getSavedPostsDirectory() {
        File savedPostsDirectory = new File(getRootDirectory(), "Saved Posts");
        if (!savedPostsDirectory.exists())
            savedPostsDirectory.mkdirs();
        return savedPostsDirectory;
    }

    public File getUserPostsDirectory(String username) {
        if (TextUtils.isEmpty(username))
            username = "Unknown User";
        File userPostsDirectory = new File(getSavedPostsDirectory(), username);
        if (!userPostsDirectory.exists())
            userPostsDirectory.mkdirs();
        return userPostsDirectory;
    }

    /**
     * The name has the same three segments as story files, so getFileTimestamp can read the upload
     * time back from it.
     */
    public File createPostFile(MediaItem item) {
        String username = item.getUser().getUsername();
        String extension = getMediaExtension(item);
        File userPostsDirectory = getUserPostsDirectory(username);
        // Use the time the post was
        // uploaded in the file name.
        long uploadTime = item.getTakenAt();
        String itemId = item.getId();
        String fileName = String.format("%s~%s~%s.%s", username, uploadTime, itemId, extension);
        // If the file doesn't exist, then
        // we can create it and return it.
        File file = new File(userPostsDirectory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Username and upload time come from the parent post, while the id and extension come from the
     * carousel child. Each child therefore gets its own file in the same user's posts folder, even
     * when the children mix images and videos.
     */
    public File createTaggedPostFile(MediaItem item, CarouselItem carouselItem) {
        String username = item.getUser().getUsername();
        String extension = getMediaExtension(carouselItem);
        File userPostsDirectory = getUserPostsDirectory(username);
        // Use the time the post was
        // uploaded in the file name.
        long uploadTime = item.getTakenAt();
        String itemId = carouselItem.getId();
        String fileName = String.format("%s~%s~%s.%s", username, uploadTime, itemId, extension);
        // If the file doesn't exist, then
        // we can create it and return it.
        File file = new File(userPostsDirectory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public File getSavedProfileImagesDirectory() {
        File savedProfileImagesDirectory = new File(getRootDirectory(), "Saved Profile Images");
        if (!savedProfileImagesDirectory.exists())
            savedProfileImagesDirectory.mkdirs();
        return savedProfileImagesDirectory;
    }

    public File getUserProfileImagesDirectory(String username) {
        if (TextUtils.isEmpty(username))
            username = "Unknown User";
        File userProfileImageDirectory = new File(getSavedProfileImagesDirectory(), username);
        if (!userProfileImageDirectory.exists())
            userProfileImageDirectory.mkdirs();
        return userProfileImageDirectory;
    }

    /**
     * Always uses "jpg" and a two-part name, username~profilePicId.jpg, with no timestamp segment.
     * A new profile picture id gives a new file; the same id reuses the existing one.
     */
    public File createProfileImageFile(User user) {
        String username = user.getUsername();
        File userProfileImagesDirectory = getUserProfileImagesDirectory(username);
        // Use the username and the
        // profile picture id in the
        // file name.
        String fileName = String.format("%s~%s.%s", username, user.getProfilePicId(), "jpg");
        // If the file doesn't exist, then
        // we can create it and return it.
        File file = new File(userProfileImagesDirectory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public File getSavedLiveStreamsDirectory() {
        File savedLiveStreamsDirectory = new File(getRootDirectory(), "Saved Live Streams");
        if (!savedLiveStreamsDirectory.exists())
            savedLiveStreamsDirectory.mkdirs();
        return savedLiveStreamsDirectory;
    }

    /**
     * Resolves under the Cache/Live Streams tree from getLiveStreamsDirectory, not under the saved
     * live streams tree used by getUserSavedLiveStreamsDirectory.
     */
    public File getUserLiveStreamsDirectory(String username) {
        if (TextUtils.isEmpty(username))
            username = "Unknown User";
        File userLiveStreamDirectory = new File(getLiveStreamsDirectory(), username);
        if (!userLiveStreamDirectory.exists())
            userLiveStreamDirectory.mkdirs();
        return userLiveStreamDirectory;
    }

    public File getUserSavedLiveStreamsDirectory(String username) {
        if (TextUtils.isEmpty(username))
            username = "Unknown User";
        File userSavedLiveStreamDirectory = new File(getSavedLiveStreamsDirectory(), username);
        if (!userSavedLiveStreamDirectory.exists())
            userSavedLiveStreamDirectory.mkdirs();
        return userSavedLiveStreamDirectory;
    }

    /**
     * Returns a folder, not a file, named username~publishedTime~id inside the user's live-stream
     * cache. Repeated calls for the same broadcast reuse that folder.
     */
    public File createLiveStreamDirectory(BroadcastInfo broadcastInfo) {
        String username = broadcastInfo.getBroadcastOwner().getUsername();
        // Live stream cache directory.
        File liveStreamDirectory = getUserLiveStreamsDirectory(username);
        String streamCachePath = String.format("%s~%s~%s", username, broadcastInfo.getPublishedTime(),
                broadcastInfo.getId());
        File fileDirectory = new File(liveStreamDirectory, streamCachePath);
        if (!fileDirectory.exists())
            fileDirectory.mkdirs();
        return fileDirectory;
    }

    /**
     * Unlike the other create methods, this one does not create the file. Two calls made before
     * either caller writes can return the same name.
     */
    public File createSavedLiveStreamFile(BroadcastInfo broadcastInfo) {
        String username = broadcastInfo.getBroadcastOwner().getUsername();
        File userSavedLiveStreamsDirectory = getUserSavedLiveStreamsDirectory(username);
        int conflictId = 1;
        // The loop ends only when a free name is found. If ...~1.mp4 and ...~2.mp4 exist, the
        // result ends in ~3.mp4.
        while (true) {
            // Count the conflict id up until
            // a file name is found that isn't
            // taken yet.
            String saveMediaPath = String.format("%s~%s~%s~%s.mp4",
                    username, broadcastInfo.getPublishedTime(), broadcastInfo.getId(), conflictId);
            File mediaFile = new File(userSavedLiveStreamsDirectory, saveMediaPath);
            if (!mediaFile.exists())
                return mediaFile;
            conflictId++;
        }
    }

    /**
     * Media type 1 maps to jpg and 2 to mp4. Any other type yields "unknown", which then becomes
     * the file's extension.
     */
    private String getMediaExtension(MediaItem mediaItem) {
        switch (mediaItem.getMediaType()) {
            case 1: {
                return "jpg";
            }
            case 2: {
                return "mp4";
            }
        }
        return "unknown";
    }

    /**
     * Passes the application context and no completion callback, so the scan runs without
     * reporting back to the caller.
     */
    private void scanMediaFile(String mimeType, File file) {
        Context scannerContext = context.getApplicationContext();
        MediaScannerConnection.scanFile(scannerContext,
                new String[] {file.getPath()},
                new String[] {mimeType},
                null);
    }

    public void scanImageFile(File file) {
        scanMediaFile("image/jpeg", file);
    }

    public void scanVideoFile(File file) {
        scanMediaFile("video/mp4", file);
    }

    /**
     * The lock is static, so saves from different FileStorage instances run one at a time. With no
     * selected account, the session string is dropped and nothing is saved.
     */
    public void saveSession(String session) {
        // Block other threads from saving
        // a session at the same time.
        synchronized (storageLock) {
            InstagramAccount savedAccount = JalraVanApplication.getSelectedAccount();
            if (savedAccount != null) {
                savedAccount.setInstagramSession(session);
                InstagramAccountDao dao = InstagramAccountDao.getInstance();
                dao.save(savedAccount);
            }
        }
    }

    /**
     * Writes the value it just read straight back to the same preference, so the stored value
     * matches whatever getString returned. The other device-id getters below follow the same
     * read-then-store pattern.
     */
    public String getInstagramPhoneId() {
        String phoneId = AppPreference.INSTAGRAM_PHONE_ID.getString();
        AppPreference.INSTAGRAM_PHONE_ID.setValue(phoneId);
        return phoneId;
    }

    public String getInstagramDeviceId() {
        String deviceId = AppPreference.INSTAGRAM_DEVICE_ID.getString();
        AppPreference.INSTAGRAM_DEVICE_ID.setValue(deviceId);
        return deviceId;
    }

    public String getInstagramGuid() {
        String guid = AppPreference.INSTAGRAM_GUID.getString();
        AppPreference.INSTAGRAM_GUID.setValue(guid);
        return guid;
    }

    /**
     * Shares the GUID preference, so the snapshot's uuid and guid always hold the same value.
     */
    public String getInstagramUuid() {
        return getInstagramGuid();
    }

    public String getInstagramRankToken() {
        String rankToken = AppPreference.INSTAGRAM_RANK_TOKEN.getString();
        AppPreference.INSTAGRAM_RANK_TOKEN.setValue(rankToken);
        return rankToken;
    }

    public String getInstagramGoogleAdId() {
        String googleAdId = AppPreference.INSTAGRAM_GOOGLE_AD_ID.getString();
        AppPreference.INSTAGRAM_GOOGLE_AD_ID.setValue(googleAdId);
        return googleAdId;
    }

    /**
     * valueOf throws for a null or unknown name, and any such exception falls back to MOST_RECENT.
     * The setter stores toString(), so the value round-trips only while toString returns the
     * constant's name. The three other sort getters use the same pattern with their own defaults.
     */
    public ReelsFragment.ReelSortOrder getStoriesSortedBy() {
        try {
            return ReelsFragment.ReelSortOrder.valueOf(AppPreference.STORIES_SORTED_BY.getString());
        } catch (Exception ignore) {
        }
        return ReelsFragment.ReelSortOrder.MOST_RECENT;
    }

    public void setStoriesSortedBy(ReelsFragment.ReelSortOrder sortOrder) {
        AppPreference.STORIES_SORTED_BY.setValue(sortOrder.toString());
    }

    public ReelViewerActivity.SortOrder getStoriesViewerSortOrder() {
        try {
            return ReelViewerActivity.SortOrder.valueOf(AppPreference.STORIES_VIEWER_SORT_ORDER.getString());
        } catch (Exception ignore) {
        }
        return ReelViewerActivity.SortOrder.OLDEST_TO_NEWEST;
    }

    public void setStoriesViewerSortOrder(ReelViewerActivity.SortOrder sortOrder) {
        AppPreference.STORIES_VIEWER_SORT_ORDER.setValue(sortOrder.toString());
    }

    public SavedMediaFragment.SortMode getSavedMediaSortedBy() {
        try {
            return SavedMediaFragment.SortMode.valueOf(AppPreference.SAVED_MEIDA_ITEMS_SORTED_BY.getString());
        } catch (Exception ignore) {
        }
        return SavedMediaFragment.SortMode.RECENTLY_SAVED;
    }

    public void setSavedMediaSortedBy(SavedMediaFragment.SortMode sortMode) {
        AppPreference.SAVED_MEIDA_ITEMS_SORTED_BY.setValue(sortMode.toString());
    }

    public LiveStreamsFragment.SortOrder getLiveStreamsSortedBy() {
        try {
            return LiveStreamsFragment.SortOrder.valueOf(AppPreference.LIVE_STREAMS_SORTED_BY.getString());
        } catch (Exception ignore) {
        }
        return LiveStreamsFragment.SortOrder.MOST_RECENT;
    }

    public void setLiveStreamsSortedBy(LiveStreamsFragment.SortOrder sortOrder) {
        AppPreference.LIVE_STREAMS_SORTED_BY.setValue(sortOrder.toString());
    }

    /**
     * The anonymous subclass makes resetDeviceIds pull every id from this FileStorage's preference
     * getters. The snapshot is filled once before it is returned. Any later resetDeviceIds call on
     * it re-reads the preferences.
     */
    public SessionState createSettingsSnapshot() {
        // Create a new session state that
        // takes its device ids from the
        // stored preferences.
        SessionState snapshot = new SessionState() {
            @Override
            public void resetDeviceIds() {
                setGuid(getInstagramGuid());
                setUuid(getInstagramUuid());
                setDeviceId(getInstagramDeviceId());
                setPhoneId(getInstagramPhoneId());
                setRankToken(getInstagramRankToken());
                setGoogleAdId(getInstagramGoogleAdId());
            }
        };
        snapshot.resetDeviceIds();
        return snapshot;
    }

    /**
     * Preference ids are set first, then the selected account's stored session JSON is loaded onto
     * the same snapshot. With no selected account, only the preference ids are present.
     */
    public SessionState createSettingsSnapshotWithAccount() {
        SessionState snapshot = createSettingsSnapshot();
        InstagramAccount instagramAccount = JalraVanApplication.getSelectedAccount();
        if (instagramAccount != null)
            snapshot.loadFromJson(instagramAccount.getInstagramSession());
        return snapshot;
    }

    /**
     * "Logged in" means only that a selected account exists. The stored session is not checked.
     */
    public boolean isLoggedIn() {
        return (JalraVanApplication.getSelectedAccount() != null);
    }

    /**
     * Always ends at the login screen, even when no account was selected. It also removes the last
     * used username, so the login screen gets no remembered name.
     */
    public void logout() {
        // Reset the local api client.
        ApiClient.getInstance().reset();
        // Delete the selected account.
        InstagramAccount previouslySelectedAccount = JalraVanApplication.getSelectedAccount();
        if (previouslySelectedAccount != null) {
            InstagramAccountDao dao = InstagramAccountDao.getInstance();
            dao.delete(previouslySelectedAccount);
            AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.remove();
        }
        // Delete the last used username.
        AppPreference.LAST_USED_USERNAME.remove();
        // Go back to the login activity.
        navigateToLogin();
    }

    /**
     * When no account is selected, it returns right after the API client reset, with no toast and
     * no navigation. Otherwise it deletes the account but stores its username as the last used
     * one, unlike logout.
     */
    public void logoutWithMessage() {
        // Reset the local api client.
        ApiClient.getInstance().reset();
        // Check if the current user is logged in.
        if (!isLoggedIn())
            return;
        // Delete the selected account, and
        // remember its username.
        InstagramAccount previouslySelectedAccount = JalraVanApplication.getSelectedAccount();
        if (previouslySelectedAccount != null) {
            InstagramAccountDao dao = InstagramAccountDao.getInstance();
            dao.delete(previouslySelectedAccount);
            AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.remove();
            AppPreference.LAST_USED_USERNAME.setValue(previouslySelectedAccount.getUsername());
        }
        // Show the invalid account toast.
        Toast.makeText(context, R.string.toast_invalid_account, Toast.LENGTH_SHORT).show();
        // Go back to the login activity.
        navigateToLogin();
    }

    /**
     * The cast throws ClassCastException when context is not an Activity. Both logout paths reach
     * this, so FileStorage must be built with an Activity before calling them.
     */
    public void navigateToLogin() {
        Intent loginIntent = new Intent(context, InstagramLoginActivity.class);
        // Clear any activities above
        // the login activity.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(loginIntent);
        ((Activity) context).finish();
    }

    /**
     * Returns an empty string rather than null when no account is selected, and getLoggedInUserId
     * does the same.
     */
    public String getLoggedInUsername() {
        InstagramAccount loggedInAccount = JalraVanApplication.getSelectedAccount();
        if (loggedInAccount != null)
            return loggedInAccount.getUsername();
        return "";
    }

    public String getLoggedInUserId() {
        InstagramAccount loggedInAccount = JalraVanApplication.getSelectedAccount();
        if (loggedInAccount != null)
            return String.valueOf(loggedInAccount.getId());
        return "";
    }
}
