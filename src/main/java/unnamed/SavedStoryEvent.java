/*
 * Analytics event for saved stories with a single media_type attribute, set by photo, video or
 * withMedia.
 */
package unnamed;

public class SavedStoryEvent extends AnalyticsEvent {

    private static final int MEDIA_TYPE_PHOTO = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    private void setMediaType(String mediaType) {
        putParam("media_type", mediaType);
    }

    public SavedStoryEvent photo() {
        setMediaType("Photo");
        return this;
    }

    public SavedStoryEvent video() {
        setMediaType("Video");
        return this;
    }

    public SavedStoryEvent withMedia(MediaItem mediaItem) {
        // Media type 1 becomes Photo and 2 becomes Video; any other value returns the event with
        // no media_type added.
        switch (mediaItem.getMediaType()) {
            case MEDIA_TYPE_PHOTO:
                return photo();

            case MEDIA_TYPE_VIDEO:
                return video();
        }

        return this;
    }

    @Override
    public String getName() {
        return "Saved Story";
    }
}
