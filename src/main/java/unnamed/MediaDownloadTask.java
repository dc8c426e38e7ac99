/*
 * Downloads one post, story or IGTV media item into a file supplied by FileStorage, then sends a
 * saved-post or saved-story event. doInBackground picks the output file from mediaType, picks the
 * candidate from the item's media type, and calls downloadFile. downloadFile writes to the shared
 * file field and has FileStorage scan the result. For albums (type 8), both the file and the media
 * come from extraItem when it is a CarouselItem. Any Throwable is returned as the task's result,
 * and onPostExecute routes it to onError, or calls onSuccess with the file.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class MediaDownloadTask extends AsyncTask<Void, Void, Throwable> {

    private MediaItem item;
    private File file;
    private MediaType mediaType;
    private FileDownloadHandler.ProgressListener progressListener;
    private DownloadCallback callback;
    private FileStorage pathHelper;
    private MediaItem extraItem;

    /**
     * The file field is not set here; doInBackground assigns it before any download. extraItem
     * matters only when item is an album.
     */
    public MediaDownloadTask(Context context,
                             MediaItem item,
                             MediaItem extraItem,
                             MediaType mediaType,
                             DownloadCallback callback) {

        this.item = item;
        this.extraItem = extraItem;
        this.mediaType = mediaType;
        this.callback = callback;
        pathHelper = new FileStorage(context);
    }

    /**
     * Returns this so it can be chained before execute. It has to be set before the task runs,
     * because downloadFile reads the field on the worker thread.
     */
    public MediaDownloadTask setProgressListener(FileDownloadHandler.ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    @Override
    protected Throwable doInBackground(Void... voids) {

        try {

            // Albums (8) get their output file from the selected carousel item below
            if (item.getMediaType() != 8) {

                // Create the output file
                switch (mediaType) {

                    case POST:
                        file = pathHelper.createPostFile(item);
                        break;

                    case STORY:
                        file = pathHelper.createStoryFile(item, item.getUser());
                        break;

                    case IGTV:
                        file = pathHelper.createIgtvFile(item);
                        break;

                }

            }

            // Regular picture or video
            switch (item.getMediaType()) {

                case 1: // image

                    ImageCandidate imageCandidate = MediaUtils.getBestImage(item);
                    // When no candidate exists, nothing is downloaded and nothing is thrown.
                    // onSuccess still receives the file chosen above.
                    if (imageCandidate != null) {
                        downloadFile(imageCandidate.getUrl(), null);
                    }

                    break;

                case 2: // video

                    VideoCandidate videoCandidate = MediaUtils.getLargestVideo(item);
                    if (videoCandidate != null) {
                        downloadFile(videoCandidate.getUrl(), null);
                    }

                    break;

                case 8: // album

                    // Download the selected carousel item of the album
                    if (extraItem != null && (extraItem instanceof CarouselItem)) {

                        CarouselItem carouselItem = ((CarouselItem) extraItem);
                        // The album's file is named from both the parent post and the chosen
                        // carousel item.
                        file = pathHelper.createTaggedPostFile(item, carouselItem);

                        switch (carouselItem.getMediaType()) {

                            case 1: // image

                                ImageCandidate carouselImage = MediaUtils.getBestImage(carouselItem);
                                if (carouselImage != null) {
                                    // Passing the carousel item makes downloadFile scan by the
                                    // carousel item's own type rather than the album's type 8.
                                    downloadFile(carouselImage.getUrl(), carouselItem);
                                }

                                break;

                            case 2: // video

                                VideoCandidate carouselVideo = MediaUtils.getLargestVideo(carouselItem);
                                if (carouselVideo != null) {
                                    downloadFile(carouselVideo.getUrl(), carouselItem);
                                }

                                break;

                        }

                    }


                    break;

            }

            // Report event
            if (mediaType == MediaType.POST) {
                new SavedPostEvent().withMedia(item).send();
            } else if (mediaType == MediaType.STORY) {
                new SavedStoryEvent().withMedia(item).send();
            }

        } catch (Throwable thr) {
            // Catching Throwable rather than Exception means errors are also delivered to the
            // callback on the UI thread.
            return thr;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Throwable thr) {
        if (callback != null) {

            if (thr != null) {
                callback.onError(thr);
            } else {
                callback.onSuccess(file);
            }

        }
    }

    /**
     * Reads the file field, so file must be assigned before this is called. A false result throws,
     * which doInBackground turns into an onError call. A null result throws NullPointerException
     * when unboxed at the if, which is reported the same way.
     */
    private void downloadFile(String url, CarouselItem carouselItem) throws Exception {

        // Begin download of post media
        DownloadRequest request =
                new DownloadRequest(url, file, progressListener);

        Boolean success = request.execute();
        if (success) {

            // Notify Android OS for new File
            int mediaType = item.getMediaType();
            // For albums, the carousel item's type decides whether the file is scanned as video or
            // image.
            if (carouselItem != null) {
                mediaType = carouselItem.getMediaType();
            }

            switch (mediaType) {

                case 2: // video
                    pathHelper.scanVideoFile(file);
                    break;

                case 1: // image
                    pathHelper.scanImageFile(file);
                    break;

            }

        } else {
            throw new Exception("Failed to Download");
        }

    }

    /**
     * Chooses which FileStorage method names the output file and which saved event is sent.
     */
    public enum MediaType {
        STORY,
        POST,
        IGTV
    }

    public interface DownloadCallback {
        void onSuccess(File outFile);

        void onError(Throwable thr);
    }

}
