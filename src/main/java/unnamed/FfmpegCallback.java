/*
 * Receives the events of one FfmpegRunner run on that runner's worker thread, not on the main
 * thread.
 */
package unnamed;

/**
 * What FfmpegRunner reports about one run: onStart first, onProgress for each line ffmpeg prints,
 * then onSuccess or onFailure with the whole output, and onFinish last.
 */
public interface FfmpegCallback {
    void onStart();

    void onProgress(String line);

    void onFailure(String output);

    void onSuccess(String output);

    void onFinish();
}
