/*
 * Downloads a given list of story media items in the background and counts how many succeed and
 * how many fail. doInBackground walks the items and picks the largest video or the best image for
 * each one. It asks FileStorage for a file named from the reel's user, then calls downloadItem,
 * which runs the request and has FileStorage scan the new file. A BulkResult is published before
 * each item and returned at the end. onProgressUpdate and onPostExecute pass these to the listener
 * on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

public class BulkDownloadTask extends AsyncTask<Void, BulkDownloadTask.BulkResult, BulkDownloadTask.BulkResult> {

    private Reel reel;
    private List<MediaItem> items;
    private BulkProgressCallback listener;
    private FileStorage pathHelper;

    /**
     * The context is used only to build the FileStorage helper. The reel supplies the user for
     * file naming. A null items list ends with a result of zero successes and zero failures.
     */
    public BulkDownloadTask(Context context, Reel reel, List<MediaItem> items, BulkProgressCallback listener) {
        this.reel = reel;
        this.items = items;
        this.listener = listener;
        pathHelper = new FileStorage(context);
    }

    @Override
    protected BulkResult doInBackground(Void... voids) {

        int totalCount = 0;
        int successCount = 0;
        int failureCount = 0;

        if (items != null) {

            totalCount = items.size();
            for (MediaItem mediaItem : items) {

                // Progress is published before each item. With 3 items the reports are 0, 1 and 2
                // done of 3, and no 3-of-3 report is sent. The final tally arrives only through
                // onPostExecute.
                publishProgress(new BulkResult(successCount, failureCount, totalCount));

                // Do the download; stays null when nothing was downloaded
                Boolean success = null;
                // Only types 2 and 1 are handled. Any other type leaves success null, so the item
                // counts as neither success nor failure, and the two counts can add up to less
                // than totalCount.
                switch (mediaItem.getMediaType()) {

                    case 2: // video

                        VideoCandidate videoCandidate = MediaUtils.getLargestVideo(mediaItem);
                        // An item with no video candidate gets no file and is not counted.
                        if (videoCandidate == null) {
                            //nop
                            break;
                        }

                        File videoFile = pathHelper.createStoryFile(mediaItem, reel.getUser());
                        success = downloadItem(mediaItem, videoCandidate.getUrl(), videoFile);
                        break;

                    case 1: // image

                        ImageCandidate imageCandidate = MediaUtils.getBestImage(mediaItem);
                        if (imageCandidate == null) {
                            //nop
                            break;
                        }

                        File imageFile = pathHelper.createStoryFile(mediaItem, reel.getUser());
                        success = downloadItem(mediaItem, imageCandidate.getUrl(), imageFile);
                        break;

                    default:
                        break;
                }

                // Process the result
                if (success != null) {
                    if (success) {
                        successCount++;
                    } else {
                        failureCount++;
                    }
                }
            }
        }

        // The total is 0 here because onPostExecute reads only the two counts.
        return new BulkResult(successCount, failureCount, 0);
    }

    @Override
    protected void onPostExecute(BulkResult result) {
        if (listener != null) {
            listener.onResult(result.successCount, result.failureCount);
        }
    }

    @Override
    protected void onProgressUpdate(BulkResult... values) {
        // done is successes plus failures, so skipped items never advance it.
        if (listener != null) {
            listener.onProgress(values[0].successCount + values[0].failureCount, values[0].totalCount);
        }
    }

    /**
     * Returns true only when the request yields true, after the file is passed to the FileStorage
     * scan method that matches the item's type. A false result returns false. So does any
     * exception, including the NullPointerException from unboxing a null result at the if.
     */
    private boolean downloadItem(MediaItem mediaItem, String url, File file) {
        try {

            Boolean success = new DownloadRequest(url, file, null).execute();
            if (success) {

                switch (mediaItem.getMediaType()) {

                    case 1: // image
                        pathHelper.scanImageFile(file);
                        break;

                    case 2: // video
                        pathHelper.scanVideoFile(file);
                        break;
                }

                return true;
            }

        } catch (Exception exc) {
            //do nothing
        }

        return false;
    }

    /**
     * onProgress receives the items finished so far and the list size. onResult receives the final
     * success and failure counts.
     */
    public interface BulkProgressCallback {

        void onProgress(int done, int total);

        void onResult(int success, int failure);

    }

    /**
     * Carries progress updates as well as the final result. The fields are public and read
     * directly by the task's callbacks.
     */
    public static class BulkResult {

        public int successCount;
        public int failureCount;
        public int totalCount;

        public BulkResult(int successCount, int failureCount, int totalCount) {
            this.successCount = successCount;
            this.failureCount = failureCount;
            this.totalCount = totalCount;
        }

    }

}
