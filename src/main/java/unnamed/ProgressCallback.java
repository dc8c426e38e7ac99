/*
 * Receives the bytes read so far, the total length, and whether reading has finished.
 */
package unnamed;

public interface ProgressCallback {

    void onProgress(long currentBytes, long allBytes, boolean completed);
}
