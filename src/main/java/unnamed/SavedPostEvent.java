/*
 * Analytics event for saved posts with one media_type attribute. It is set from a MediaItem's
 * numeric type through withMedia, or directly by video and carousel.
 */
package unnamed;

public class SavedPostEvent extends AnalyticsEvent {

    private static final int MEDIA_TYPE_PHOTO = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_CAROUSEL = 8;

    private void setMediaType(String mediaType) {
        putParam("media_type", mediaType);
    }

    private SavedPostEvent photo() {
        setMediaType("Photo");
        return this;
    }

    public SavedPostEvent video() {
        setMediaType("Video");
        return this;
    }

    public SavedPostEvent carousel() {
        setMediaType("Carousel");
        return this;
    }

    public SavedPostEvent withMedia(MediaItem mediaItem) {
        // Codes 1, 2 and 8 map to Photo, Video and Carousel; any other code, e.g. 3, returns the
        // event with no attribute added.
        switch (mediaItem.getMediaType()) {
            case MEDIA_TYPE_PHOTO:
                return photo();

            case MEDIA_TYPE_VIDEO:
                return video();

            case MEDIA_TYPE_CAROUSEL:
                return carousel();
        }

        return this;
    }

    @Override
    public String getName() {
        return "Saved Post";
    }
}
