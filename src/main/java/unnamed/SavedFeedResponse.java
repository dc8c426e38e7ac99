/*
 * A page of saved feed entries. next_max_id is the string cursor that SavedFeedRequest accepts as
 * its maxId.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class SavedFeedResponse extends ApiResponse {
    @SerializedName("items")
    private List<FeedItem> items;
    @SerializedName("next_max_id")
    private String nextMaxId;

    public List<FeedItem> getItems() {
        return items;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
