/*
 * Analytics event for live-stream prompts; download and cancel write the same action key, so the
 * later call wins.
 */
package unnamed;

public class LiveStreamEvent extends AnalyticsEvent {

    private void setAction(String action) {
        putParam("action", action);
    }

    public LiveStreamEvent download() {
        setAction("Download");
        return this;
    }

    public LiveStreamEvent cancel() {
        setAction("Cancel");
        return this;
    }

    @Override
    public String getName() {
        return "Live Stream";
    }
}
