package unnamed;

import java.util.List;

/**
 * A page of saved feed items with a String next_max_id cursor.
 */
@SuppressWarnings("unused")
public class SavedFeedResponse extends ApiResponse {
    @JsonKey("items")
    private List<FeedItem> items;
    @JsonKey("next_max_id")
    private String nextMaxId;

    public List<FeedItem> getItems() {
        return items;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
