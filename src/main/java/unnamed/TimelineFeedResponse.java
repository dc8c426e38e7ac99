/*
 * A timeline page whose entries are FeedMediaItem wrappers around a post or ad, with a string
 * cursor for TimelineFeedRequest.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class TimelineFeedResponse extends ApiResponse {

    @SerializedName("next_max_id")
    private String nextMaxId;

    @SerializedName("feed_items")
    private List<FeedMediaItem> feedItems;

    public String getNextMaxId() {
        return nextMaxId;
    }

    public List<FeedMediaItem> getFeedItems() {
        return feedItems;
    }
}
