/*
 * Analytics event for viewed stories; photo and video set the same media_type key, so the later
 * call wins.
 */
package unnamed;

public class ViewedStoryEvent extends AnalyticsEvent {

    private void setMediaType(String mediaType) {
        putParam("media_type", mediaType);
    }

    public ViewedStoryEvent photo() {
        setMediaType("Photo");
        return this;
    }

    public ViewedStoryEvent video() {
        setMediaType("Video");
        return this;
    }

    @Override
    public String getName() {
        return "Viewed Story";
    }
}
