/*
 * A pair of callbacks through which an update check reports its outcome on the main thread.
 */
package unnamed;

public interface UpdateListener {
    void onUpdateAvailable(App app);
    void onNoUpdate();
}
