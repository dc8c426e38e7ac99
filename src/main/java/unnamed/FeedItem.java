package unnamed;

import java.io.Serializable;

/**
 * Wraps one media item under the media key.
 */
@SuppressWarnings("unused")
public class FeedItem implements Serializable {

    @JsonKey("media")
    private MediaItem media;

    public MediaItem getMedia() {
        return media;
    }
}
