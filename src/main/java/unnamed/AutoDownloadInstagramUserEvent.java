/*
 * Analytics event for the auto-download user list; its only action attribute records a remove-all.
 */
package unnamed;

public class AutoDownloadInstagramUserEvent extends AnalyticsEvent {

    private void setAction(String action) {
        putParam("action", action);
    }

    public AutoDownloadInstagramUserEvent removeAll() {
        setAction("Remove All");
        return this;
    }

    @Override
    public String getName() {
        return "Auto Download Instagram User";
    }
}
