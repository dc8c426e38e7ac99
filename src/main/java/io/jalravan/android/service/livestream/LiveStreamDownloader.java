/*
 * Records a live DASH broadcast by splitting the work across two threads, then merges the result
 * with ffmpeg. run() starts a manifest thread that fetches the manifest again and again and queues
 * each copy. It also starts a segment thread that takes manifests off the queue, downloads each
 * segment it has not yet seen, and appends it to a growing audio or video file. A latch with a
 * count of two lets run() wait until both loops have stopped; muxMedia then copies both tracks
 * into one output file. The DownloadListener hears about the mux start, the mux progress and the
 * final file, or null on failure.
 */
package io.jalravan.android.service.livestream;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import unnamed.AdaptationSet;
import unnamed.BroadcastInfo;
import unnamed.CandidateSelector;
import unnamed.DashManifest;
import unnamed.DashManifestLoader;
import unnamed.DashManifestParser;
import unnamed.FfmpegCallback;
import unnamed.FfmpegOutputParser;
import unnamed.FfmpegRunner;
import unnamed.FileStorage;
import unnamed.Rendition;

/**
 * A Runnable whose run() blocks until downloading has stopped and the mux has been started;
 * cancel() may be called from another thread.
 */
public class LiveStreamDownloader implements Runnable {

    private String TAG = LiveStreamDownloader.class.getSimpleName();

    /**
     * onProgress gives mux progress as a whole percentage, onMuxStart fires once downloading has
     * stopped, and onFinished gets the muxed file or null.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onMuxStart();

        void onFinished(File file);
    }

    private Context context;
    private DownloadListener listener;
    private BroadcastInfo request;
    /**
     * Volatile because cancel() sets it on a caller's thread while both worker loops read it. It
     * is checked only between loop iterations, so a manifest already being processed is finished
     * first.
     */
    private volatile boolean cancelled = false;
    /**
     * Refreshed manifests repeat many of the same segments, so this list keeps each one from being
     * downloaded and appended twice. Only the segment thread reads or writes it.
     */
    private List<String> savedSegmentNames = new ArrayList<>();
    /**
     * Hands manifests from the manifest thread to the segment thread in fetch order.
     */
    private BlockingQueue<DashManifest> manifestQueue = new LinkedBlockingQueue<>();
    /**
     * Starts at 2. The manifest thread counts it down once when it stops, and the segment thread
     * drains it to zero when it stops, which releases run().
     */
    private CountDownLatch segmentLatch;
    private Thread manifestThread;
    private Thread segmentThread;
    /**
     * The last percentage reported to the listener, updated from the ffmpeg progress callback.
     */
    private int progress;
    private FileStorage storage;
    private File outputDir;
    private File audioFile;
    private File videoFile;
    private File muxedFile;

    public LiveStreamDownloader(Context context, BroadcastInfo request, DownloadListener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        this.storage = new FileStorage(this.context);
    }

    public int getProgress() {
        return progress;
    }

    public void cancel() {
        Log.d(TAG, "cancel");
        cancelled = true;
    }

    @Override
    public void run() {
        outputDir = storage.createLiveStreamDirectory(request);
        audioFile = new File(outputDir, String.format("%s_audio.m4a", request.getId()));
        videoFile = new File(outputDir, String.format("%s_video.m4v", request.getId()));
        muxedFile = storage.createSavedLiveStreamFile(request);

        // Both track files are only ever appended to, so leftovers from an earlier attempt for the
        // same broadcast are removed first; otherwise their old bytes would sit in front of the
        // new recording.
        audioFile.delete();
        videoFile.delete();

        segmentLatch = new CountDownLatch(2);

        manifestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean keepGoing = true;
                try {
                    // The loop also ends once the segment thread has stopped and lowered the count
                    // below 2, so manifests are not fetched when nothing will consume them.
                    while (keepGoing && !cancelled && segmentLatch.getCount() == 2) {
                        DashManifest dashManifest = fetchDashManifest();
                        if (dashManifest == null) {
                            break;
                        }
                        manifestQueue.add(dashManifest);
                        // A static manifest (dynamic false) is queued once and ends the loop,
                        // while a live one is fetched again after its refresh period.
                        keepGoing = dashManifest.dynamic;
                        long refreshDuration = dashManifest.refreshPeriodMs;
                        // A negative refresh period falls back to one second: a refreshPeriodMs of
                        // -1 sleeps 1000 ms.
                        Thread.sleep(refreshDuration >= 0 ? refreshDuration : 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on end of stream, on a null manifest, on cancel or on any exception. The
                // count drops to 1 so the segment thread knows no more manifests will arrive.
                Log.d(TAG, "Live Stream has Ended");
                segmentLatch.countDown();
            }
        });

        segmentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // While the manifest thread runs (count 2) the loop keeps waiting. Once it
                    // stops (count 1), the loop continues only until the queue is drained, so
                    // manifests already fetched are still downloaded.
                    while (!cancelled && (segmentLatch.getCount() == 2 || manifestQueue.size() != 0)) {
                        Log.d(TAG, "Polling DashManifestQueue");
                        DashManifest manifest =
                                manifestQueue.poll(200, TimeUnit.MILLISECONDS);
                        if (manifest != null) {
                            Log.d(TAG, "Polling DashManifestQueue: available");
                            downloadSegments(manifest);
                        } else {
                            Log.d(TAG, "Polling DashManifestQueue: null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Segments have finished Downloading");
                // Counting down to zero releases run() whether or not the manifest thread has
                // finished. If it has not, its loop sees that the count is no longer 2 and exits
                // after its current fetch or sleep.
                while (segmentLatch.getCount() > 0) {
                    segmentLatch.countDown();
                }
            }
        });

        manifestThread.start();
        segmentThread.start();

        try {
            segmentLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mux runs even after a cancel or a download error, using whatever has been appended
        // so far; any exception it throws reports null to the listener.
        try {
            muxMedia();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG, "muxmedia failed");
            if (listener != null) {
                listener.onFinished(null);
            }
        }
    }

    /**
     * Parses the manifest text embedded in the broadcast info against a fixed base URI when that
     * text is present. Otherwise it downloads the manifest from the ABR playback URL if set, else
     * from the plain playback URL, and throws if neither is set.
     */
    private DashManifest fetchDashManifest() throws Exception {
        String manifestString = request.getDashManifest();
        if (!TextUtils.isEmpty(manifestString)) {
            Log.d(TAG, String.format("fetchDashManifest: from string %s", manifestString));
            return new DashManifestParser().parse(Uri.parse("https://i.instagram.com"), IOUtils.toInputStream(manifestString));
        } else {
            String playbackUrl = request.getDashPlaybackUrl();
            String abrPlaybackUrl = request.getDashAbrPlaybackUrl();
            if (!TextUtils.isEmpty(abrPlaybackUrl)) {
                Log.d(TAG, "using abr url");
                playbackUrl = abrPlaybackUrl;
            }
            if (!TextUtils.isEmpty(playbackUrl)) {
                Log.d(TAG, String.format("fetchDashManifest: %s", playbackUrl));
                int numAttempts = 0;
                long retryDelay = 1000;
                // Makes up to six attempts, waiting 1, 2, 4, 8 and 16 seconds between them (31 s
                // in all); the sixth failure is rethrown and ends the manifest thread.
                while (true) {
                    try {
                        return DashManifestLoader.load(new DefaultHttpDataSourceFactory("ExoDashLive").createDataSource(), playbackUrl);
                    } catch (Exception e) {
                        numAttempts++;
                        if (numAttempts == 6) {
                            throw e;
                        } else if (numAttempts > 1 && e instanceof ParserException) {
                            // A parse failure on a retry is treated as the end of the stream.
                            Log.d(TAG, String.format("fetchDashManifest: ParserException %s", playbackUrl), e);
                            return null;
                        }
                        Thread.sleep(retryDelay);
                        retryDelay *= 2;
                        Log.d(TAG, String.format("fetchDashManifest: retrying %s", playbackUrl));
                    }
                }
            } else {
                throw new Exception("DashPlaybackUrl is null");
            }
        }
    }

    /**
     * Uses the same six-attempt, doubling-delay retry as the manifest fetch; the last failure
     * propagates and stops the segment thread.
     */
    private void downloadSegment(String sourceUrl, File destFile)
            throws IOException, InterruptedException {
        Log.d(TAG, String.format("downloadSegment: %s ~> %s", sourceUrl, destFile.getAbsolutePath()));
        DataSourceInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int numAttempts = 0;
            long retryDelay = 1000;
            while (true) {
                try {
                    inputStream = new DataSourceInputStream(
                            new DefaultHttpDataSourceFactory("ExoDashLive").createDataSource(),
                            new DataSpec(Uri.parse(sourceUrl), 2));
                    inputStream.open();
                    // Opening without append truncates destFile, so bytes written by a failed
                    // earlier attempt are discarded on retry.
                    outputStream = new FileOutputStream(destFile);
                    IOUtils.copy(inputStream, outputStream);
                    break;
                } catch (Exception e) {
                    numAttempts++;
                    if (numAttempts == 6) {
                        throw e;
                    }
                    Thread.sleep(retryDelay);
                    retryDelay *= 2;
                    Log.d(TAG, String.format("downloadSegment: retrying %s ~> %s", sourceUrl, destFile.getAbsolutePath()));
                    // Streams from the failed attempt are closed before the next attempt opens new
                    // ones; the finally block closes those of the last attempt.
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    private boolean isAudioSegment(Rendition rendition) {
        // Matches on either the format id or the MIME type, so a rendition can qualify by either
        // one; isVideoSegment works the same way.
        return "live-hd-a".equals(rendition.format.id) || "audio/mp4".equals(rendition.format.mimeType);
    }

    private boolean isVideoSegment(Rendition rendition) {
        return "live-hd-v".equals(rendition.format.id) || "video/mp4".equals(rendition.format.mimeType);
    }

    /**
     * "bin" marks a rendition that is neither audio nor video; its segments are downloaded and
     * then deleted without being appended to any track.
     */
    private String segmentExtension(Rendition rendition) {
        if (isAudioSegment(rendition)) {
            return "m4a";
        } else if (isVideoSegment(rendition)) {
            return "m4v";
        }
        return "bin";
    }

    /**
     * For each adaptation set of each period, takes the rendition chosen by
     * CandidateSelector.selectLargest and appends its unseen segments to the matching track. Each
     * piece goes to a temporary file in the stream directory, is recorded in savedSegmentNames,
     * appended, then deleted.
     */
    private void downloadSegments(DashManifest manifest) throws IOException, InterruptedException {
        Log.d(TAG, "downloadSegments");
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            for (AdaptationSet adaptationSet : manifest.getPeriod(i).adaptationSets) {
                List<Rendition> renditions = adaptationSet.renditions;
                if (renditions != null && !renditions.isEmpty()) {
                    Rendition selectedRendition = CandidateSelector.selectLargest(renditions);
                    if (selectedRendition instanceof Rendition.SingleSegmentRendition) {
                        Rendition.SingleSegmentRendition singleSegmentRendition =
                                (Rendition.SingleSegmentRendition) selectedRendition;
                        String extension = segmentExtension(singleSegmentRendition);
                        // A single-segment rendition is stored under a fixed "complete" name, so
                        // it is fetched at most once per extension however many manifests list it.
                        String destFileName =
                                String.format("%s~%s.%s", request.getId(), "complete", extension);
                        if (!savedSegmentNames.contains(destFileName)) {
                            File outputFile = new File(storage.createLiveStreamDirectory(request), destFileName);
                            downloadSegment(singleSegmentRendition.baseUrl, outputFile);
                            savedSegmentNames.add(destFileName);
                            if (isAudioSegment(singleSegmentRendition)) {
                                appendFile(outputFile, audioFile);
                            } else if (isVideoSegment(singleSegmentRendition)) {
                                appendFile(outputFile, videoFile);
                            }
                            outputFile.delete();
                        }
                    } else if (selectedRendition instanceof Rendition.IndexedRendition) {
                        Rendition.IndexedRendition indexedRendition =
                                (Rendition.IndexedRendition) selectedRendition;
                        // the argument is the "unset" time value
                        int segmentCount = indexedRendition.getSegmentCount(C.TIME_UNSET);
                        long startIndex = indexedRendition.getFirstSegmentNum();
                        Uri initializationUri =
                                indexedRendition.getInitializationUri().resolveUri(indexedRendition.baseUrl);
                        String extension = segmentExtension(indexedRendition);
                        // The init segment holds the track headers and is appended before any
                        // media chunk of the rendition; its fixed "init" name stops later
                        // manifests from appending it again.
                        String initDestFileName =
                                String.format("%s~%s.%s", request.getId(), "init", extension);
                        if (!savedSegmentNames.contains(initDestFileName)) {
                            File outputFile = new File(storage.createLiveStreamDirectory(request), initDestFileName);
                            downloadSegment(initializationUri.toString(), outputFile);
                            savedSegmentNames.add(initDestFileName);
                            if (isAudioSegment(indexedRendition)) {
                                appendFile(outputFile, audioFile);
                            } else if (isVideoSegment(indexedRendition)) {
                                appendFile(outputFile, videoFile);
                            }
                            outputFile.delete();
                        }
                        // Segment numbers run from the first number for segmentCount steps: a
                        // first number of 40 and a count of 3 give 40, 41 and 42.
                        for (int j = 0; j < segmentCount; j++) {
                            long segmentNum = startIndex + j;
                            Uri segmentUri = indexedRendition.getSegmentUri(segmentNum).resolveUri(indexedRendition.baseUrl);
                            String chunkExtension = segmentExtension(indexedRendition);
                            String chunkDestFileName =
                                    String.format("%s~%s.%s", request.getId(), indexedRendition.getSegmentTime(segmentNum), chunkExtension);
                            if (!savedSegmentNames.contains(chunkDestFileName)) {
                                File outputFile = new File(storage.createLiveStreamDirectory(request), chunkDestFileName);
                                downloadSegment(segmentUri.toString(), outputFile);
                                savedSegmentNames.add(chunkDestFileName);
                                if (isAudioSegment(indexedRendition)) {
                                    appendFile(outputFile, audioFile);
                                } else if (isVideoSegment(indexedRendition)) {
                                    appendFile(outputFile, videoFile);
                                }
                                outputFile.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    private void appendFile(File srcFile, File outputFile) throws IOException {
        Log.d(TAG, String.format("Appending: %s ~> %s", srcFile.getAbsolutePath(), outputFile.getAbsolutePath()));
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srcFile);
            // Append mode makes each call add srcFile's bytes to the end of outputFile, creating
            // it on the first call.
            outputStream = new FileOutputStream(outputFile, true);
            IOUtils.copy(inputStream, outputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    private void muxMedia() {
        Log.d(TAG, "Muxing Media");
        if (listener != null) {
            listener.onMuxStart();
        }
        // ffmpeg reads video then audio, "-c copy" copies both streams without re-encoding, and
        // "-y" overwrites an existing output.
        if (audioFile.exists() && videoFile.exists()) {
            String[] command = new String[]{
                    "-i", videoFile.getAbsolutePath(),
                    "-i", audioFile.getAbsolutePath(),
                    "-c", "copy",
                    muxedFile.getAbsolutePath(),
                    "-y"
            };
            FfmpegRunner.getInstance(context).execute(command, new FfmpegCallback() {

                // Stays -1 until an ffmpeg output line yields a positive duration; after that it
                // is parsed no more.
                private long totalDuration = -1;

                @Override
                public void onStart() {
                    Log.d(TAG, "ffmpeg onStart");
                }

                @Override
                public void onProgress(String progressInfo) {
                    Log.d(TAG, String.format("ffmpeg onProgress: %s", progressInfo));
                    if (totalDuration < 0) {
                        long parsedDuration = FfmpegOutputParser.parseDuration(progressInfo);
                        if (parsedDuration > 0) {
                            totalDuration = parsedDuration;
                        }
                    }
                    long timeMs = FfmpegOutputParser.parseTime(progressInfo);
                    if (timeMs >= 0 && totalDuration > 0) {
                        // A time of 30000 against a duration of 120000 gives 25. The listener is
                        // called only when this whole-number percentage changes.
                        int newProgress = (int) (100.0 * ((double) timeMs / (double) totalDuration));
                        if (newProgress != progress) {
                            progress = newProgress;
                            if (listener != null) {
                                listener.onProgress(newProgress);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String progressInfo) {
                    Log.d(TAG, String.format("ffmpeg onFailure: %s", progressInfo));
                    Crashlytics.logException(new Exception(String.format("ffmpeg onFailure: %s", progressInfo)));
                    // The file is missing or broken: onFinish then reports null, as for a missing track.
                    muxedFile = null;
                }

                @Override
                public void onSuccess(String progressInfo) {
                    Log.d(TAG, String.format("ffmpeg onSuccess: %s", progressInfo));
                    storage.scanVideoFile(muxedFile);
                    try {
                        // After success the working directory, holding the raw track files, is
                        // deleted; a failure here is only printed.
                        FileUtils.deleteDirectory(outputDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "ffmpeg onFinish");
                    if (listener != null) {
                        // The muxed file after onSuccess, null after onFailure.
                        listener.onFinished(muxedFile);
                    }
                }
            });
        } else {
            Log.d(TAG, "broadcast audio or video file does not exist");
            if (listener != null) {
                listener.onFinished(null);
            }
        }
    }
}
