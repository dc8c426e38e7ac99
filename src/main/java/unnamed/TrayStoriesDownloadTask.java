/*
 * Downloads every story in the story tray. It fetches the tray and maps each reel's user to that
 * reel's items. When the tray gave no items for a user, it fetches that user's stories separately,
 * then downloads each item through a FileStorage file and downloadItem. successCount and
 * failureCount are changed only by downloadItem on the worker thread and are read in onPostExecute
 * after the worker finishes. cancel() sets a volatile flag that is checked before each user and
 * each item. A cancelled run returns early but still reaches onFinished with the counts so far.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrayStoriesDownloadTask extends AsyncTask<Void, TrayStoriesDownloadTask.ProgressInfo, Void> {


    private BaseActivity activity;
    private ProgressCallback listener;
    private FileStorage pathHelper;
    /**
     * Changed only on the background thread. AsyncTask delivers them to onPostExecute after
     * doInBackground returns.
     */
    private int successCount = 0;
    private int failureCount = 0;
    /**
     * Declared volatile so a cancel() call from another thread is seen by the worker loops.
     */
    private volatile boolean cancelled = false;

    public TrayStoriesDownloadTask(BaseActivity activity, ProgressCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.pathHelper = new FileStorage(activity);
    }

    /**
     * Uses the task's own flag rather than AsyncTask.cancel, so onPostExecute still runs and
     * reports partial counts. An item already downloading finishes first.
     */
    public void cancel() {
        cancelled = true;
    }


    @Override
    protected Void doInBackground(Void... voids) {


        // Keyed by User in a HashMap, so users are visited in hash order, not tray order. Reels
        // whose users are equal keys collapse into the last one stored.
        Map<User, List<MediaItem>> userListMap = new HashMap<>();
        // A failed tray fetch is swallowed. The map stays empty, and the run finishes with zero
        // counts.
        try {
            // Fetch tray data from server
            ReelsTrayResponse reelsTrayResponse = new ReelsTrayRequest(activity.getActiveSession())
                    .execute();

            if (reelsTrayResponse == null || !reelsTrayResponse.isOk()) {
                throw new Exception("Failed to fetch ReelsTray");
            }

            List<Reel> tray = reelsTrayResponse.getTray();
            if (tray == null) {
                throw new NullPointerException("Tray is Null");
            }

            for (Reel reel : tray) {

                User user = reel.getUser();
                // Reels without a user are dropped and never downloaded.
                if (user == null) {
                    continue;
                }

                List<MediaItem> items = reel.getItems();

                userListMap.put(user, items);

            }

        } catch (Exception exc) {
            //do nothing
        }

        // Counts map entries, so it reflects the users kept, not the size of the tray.
        int totalUsers = userListMap.size();
        int userIndex = 0;
        for (Map.Entry<User, List<MediaItem>> entry : userListMap.entrySet()) {

            if (cancelled) {
                return null;
            }

            try {

                User user = entry.getKey();
                List<MediaItem> mediaItems = entry.getValue();

                // A null or empty list triggers a per-user story request. If that request fails,
                // it throws, the catch below takes over, and only this user is skipped.
                if (mediaItems == null || mediaItems.isEmpty()) {
                    UserStoryResponse response = new UserStoryRequest(activity.getActiveSession(), user)
                            .execute();
                    if (response == null || !response.isOk()) {
                        throw new Exception("Failed to fetch User Stories");
                    }

                    Reel matchingReel = response.getReel();
                    if (matchingReel == null) {
                        // continue moves to the next entry without reaching userIndex++. A user
                        // skipped this way does not advance userIndex, while a user whose fetch
                        // threw does.
                        continue;
                    }

                    mediaItems = matchingReel.getItems();
                }

                if (mediaItems == null) {
                    continue;
                }


                //iterate
                int itemCount = mediaItems.size();
                int itemIndex = 0;
                for (MediaItem mediaItem : mediaItems) {

                    if (cancelled) {
                        return null;
                    }

                    // Sent before each item. For example, with 2 users, a second user with 3 items
                    // reports (2, 1, user, 3, 0), then (2, 1, user, 3, 1), then (2, 1, user, 3,
                    // 2).
                    publishProgress(new ProgressInfo(totalUsers, userIndex, user, itemCount, itemIndex));

                    // Types other than 1 and 2 download nothing and count toward neither success
                    // nor failure.
                    switch (mediaItem.getMediaType()) {

                        case 2: // video

                            VideoCandidate videoCandidate = MediaUtils.getLargestVideo(mediaItem);
                            if (videoCandidate == null) {
                                //nop
                                break;
                            }

                            File videoFile = pathHelper.createStoryFile(mediaItem, user);
                            downloadItem(mediaItem, videoCandidate.getUrl(), videoFile);
                            break;

                        case 1: // image

                            ImageCandidate imageCandidate = MediaUtils.getBestImage(mediaItem);
                            if (imageCandidate == null) {
                                //nop
                                break;
                            }

                            File imageFile = pathHelper.createStoryFile(mediaItem, user);
                            downloadItem(mediaItem, imageCandidate.getUrl(), imageFile);
                            break;

                        default:
                            break;
                    }

                    itemIndex++;
                }

            } catch (Exception exc) {
                //do nothing
            }

            // Reached after a user's items finish or after its exception is caught.
            userIndex++;
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener != null) {
            listener.onFinished(successCount, failureCount);
        }
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        if (listener != null) {

            // Each publishProgress call passes a single ProgressInfo, so only the first value is
            // read.
            ProgressInfo info = values[0];
            listener.onProgress(info.getTotalUsers(),
                    info.getUserIndex(),
                    info.getUser(),
                    info.getItemCount(),
                    info.getItemIndex());
        }
    }

    /**
     * A true result counts as success. False, an exception or a null result counts as failure.
     */
    private void downloadItem(MediaItem mediaItem, String url, File file) {
        try {

            Boolean success = new DownloadRequest(url, file, null).execute();
            // A null result throws NullPointerException when unboxed here, which is how the null
            // case reaches the catch below.
            if (success) {

                switch (mediaItem.getMediaType()) {

                    case 1: // image
                        pathHelper.scanImageFile(file);
                        break;

                    case 2: // video
                        pathHelper.scanVideoFile(file);
                        break;
                }

                successCount++;

            } else {
                failureCount++;
            }

        } catch (Exception exc) {
            failureCount++;
        }
    }

    /**
     * onFinished receives the item success and failure totals. onProgress receives the current
     * user's position among the users and the item's position within that user's list.
     */
    public interface ProgressCallback {

        public void onFinished(int successCount, int failureCount);

        public void onProgress(int totalUsers, int userIndex, User user, int itemCount, int itemIndex);

    }

    /**
     * A separate snapshot is created for each item, so the UI thread reads values the worker never
     * changes afterwards.
     */
    public static final class ProgressInfo {

        private int totalUsers;
        private int userIndex;
        private User user;
        private int itemCount;
        private int itemIndex;

        public ProgressInfo(int totalUsers, int userIndex, User user, int itemCount, int itemIndex) {
            this.totalUsers = totalUsers;
            this.userIndex = userIndex;
            this.user = user;
            this.itemCount = itemCount;
            this.itemIndex = itemIndex;
        }

        public int getTotalUsers() {
            return totalUsers;
        }

        public int getUserIndex() {
            return userIndex;
        }

        public User getUser() {
            return user;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getItemIndex() {
            return itemIndex;
        }
    }

}
