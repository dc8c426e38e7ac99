/*
 * A media list plus a cursor. Unlike several sibling replies, it reads the key max_id rather than
 * next_max_id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class MediaFeedResponse extends ApiResponse {
    @SerializedName("items")
    private List<MediaItem> items;

    @SerializedName("max_id")
    private String maxId;

    public List<MediaItem> getItems() {
        return items;
    }

    public String getMaxId() { return maxId; }
}
