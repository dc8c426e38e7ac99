package unnamed;

import java.util.List;

/**
 * A page of one user's posts with a String next_max_id cursor.
 */
@SuppressWarnings("unused")
public class UserFeedResponse extends ApiResponse {

    @JsonKey("items")
    private List<MediaItem> items;

    @JsonKey("next_max_id")
    private String nextMaxId;

    public List<MediaItem> getItems() {
        return items;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
