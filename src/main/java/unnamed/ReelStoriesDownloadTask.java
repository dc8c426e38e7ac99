/*
 * Downloads every story of a single reel and reports progress per item, then completion, to a
 * callback. If the reel object holds no items, doInBackground first asks the server for that
 * reel's media. It then picks the largest video or best image for each item, creates the story
 * file through FileStorage, and calls downloadItem to run the request and scan the file. Download
 * failures are swallowed, so the callback learns only that the run ended, not how many items were
 * saved.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReelStoriesDownloadTask extends AsyncTask<Void, Integer, Void> {


    private BaseActivity activity;
    private Reel reel;
    private ReelProgressCallback listener;
    private FileStorage pathHelper;

    /**
     * The activity provides the active session for the media request and acts as the context for
     * FileStorage.
     */
    public ReelStoriesDownloadTask(BaseActivity activity, Reel reel, ReelProgressCallback listener) {
        this.activity = activity;
        this.reel = reel;
        this.listener = listener;
        pathHelper = new FileStorage(activity);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        List<MediaItem> mediaList = reel.getItems();
        // The server is queried only when the reel has a null or empty item list.
        if (mediaList == null || mediaList.size() == 0) {

            try {

                // Fetch Media List from server
                List<String> reelIds = new ArrayList<>();
                // The request takes a list of ids. One id is sent, and its reel is looked up by
                // that same id in the returned map.
                reelIds.add(reel.getId());
                ReelsMediaResponse mediaResponse = new ReelsMediaRequest(
                        activity.getActiveSession(), reelIds).execute();

                // A null response, a response that is not ok, a missing map or a missing entry all
                // leave mediaList unchanged. If it is still null, no items are processed, but
                // onComplete is still called.
                if (mediaResponse != null && mediaResponse.isOk()) {

                    Map<String, Reel> reelMap = mediaResponse.getReels();
                    if (reelMap != null) {

                        Reel updatedReel = reelMap.get(reel.getId());
                        if (updatedReel != null) {
                            mediaList = updatedReel.getItems();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mediaList != null) {

            int counter = 0;
            for (MediaItem mediaItem : mediaList) {

                // Sends (index, size) before each item, so 3 items report 0, 1 and 2 of 3.
                publishProgress(counter, mediaList.size());

                // Types other than 1 and 2 download nothing but still advance counter.
                switch (mediaItem.getMediaType()) {

                    case 2: // video

                        VideoCandidate videoCandidate = MediaUtils.getLargestVideo(mediaItem);
                        if (videoCandidate == null) {
                            //nop
                            break;
                        }

                        File videoFile = pathHelper.createStoryFile(mediaItem, reel.getUser());
                        downloadItem(mediaItem, videoCandidate.getUrl(), videoFile);
                        break;

                    case 1: // image

                        ImageCandidate imageCandidate = MediaUtils.getBestImage(mediaItem);
                        if (imageCandidate == null) {
                            //nop
                            break;
                        }

                        File imageFile = pathHelper.createStoryFile(mediaItem, reel.getUser());
                        downloadItem(mediaItem, imageCandidate.getUrl(), imageFile);
                        break;

                    default:
                        break;
                }

                counter++;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is the current index and values[1] the total, matching the order used in
            // publishProgress.
            listener.onProgress(values[0], values[1]);
        }
    }

    /**
     * Unlike the other download helpers, this one neither returns nor counts a result. False
     * results and exceptions, including unboxing a null result, are ignored.
     */
    private void downloadItem(MediaItem mediaItem, String url, File file) {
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
            }

        } catch (Exception exc) {
            //do nothing
        }
    }

    public interface ReelProgressCallback {

        void onProgress(int current, int total);

        void onComplete();

    }

}
