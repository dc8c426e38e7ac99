/*
 * Analytics event for the download-all-stories prompt. Download, hide and cancel each write the
 * same action key, so only the last call is sent.
 */
package unnamed;

public class DownloadAllStoriesEvent extends AnalyticsEvent {

    private void setAction(String action) {
        putParam("action", action);
    }

    public DownloadAllStoriesEvent download() {
        setAction("Download");
        return this;
    }

    public DownloadAllStoriesEvent hide() {
        setAction("Hide");
        return this;
    }

    public DownloadAllStoriesEvent cancel() {
        setAction("Cancel");
        return this;
    }

    @Override
    public String getName() {
        return "Download all Stories";
    }
}
