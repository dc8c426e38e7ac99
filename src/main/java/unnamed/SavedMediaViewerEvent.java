/*
 * Analytics event for the saved-media viewer with two attributes. Action is set by view or share,
 * and media_type by photo or video. Each pair overwrites itself, and one of each can be chained.
 */
package unnamed;

public class SavedMediaViewerEvent extends AnalyticsEvent {

    private void setAction(String action) {
        putParam("action", action);
    }

    private void setMediaType(String mediaType) {
        putParam("media_type", mediaType);
    }

    public SavedMediaViewerEvent view() {
        setAction("View");
        return this;
    }

    public SavedMediaViewerEvent share() {
        setAction("Share");
        return this;
    }

    public SavedMediaViewerEvent photo() {
        setMediaType("Photo");
        return this;
    }

    public SavedMediaViewerEvent video() {
        setMediaType("Video");
        return this;
    }

    @Override
    public String getName() {
        return "Saved Media Viewer";
    }
}
