/*
 * Receives the bytes read so far, the total bytes, and whether reading has finished.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long bytesRead, long totalBytes, boolean done);
}
