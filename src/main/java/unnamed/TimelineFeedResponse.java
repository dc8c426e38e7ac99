package unnamed;

import java.util.List;

/**
 * Timeline entries wrap either media or an ad, with a String next_max_id cursor.
 */
@SuppressWarnings("unused")
public class TimelineFeedResponse extends ApiResponse {

    @JsonKey("next_max_id")
    private String nextMaxId;

    @JsonKey("feed_items")
    private List<FeedMediaItem> feedItems;

    public String getNextMaxId() {
        return nextMaxId;
    }

    public List<FeedMediaItem> getFeedItems() {
        return feedItems;
    }
}
