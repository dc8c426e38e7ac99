package unnamed;

import java.util.List;

/**
 * A page of media items with a String max_id cursor.
 */
@SuppressWarnings("unused")
public class MediaFeedResponse extends ApiResponse {
    @JsonKey("items")
    private List<MediaItem> items;

    @JsonKey("max_id")
    private String maxId;

    public List<MediaItem> getItems() {
        return items;
    }

    public String getMaxId() { return maxId; }
}
