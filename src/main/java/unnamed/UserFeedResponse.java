/*
 * A page of MediaItem posts with a string cursor that UserFeedRequest takes as its maxId.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class UserFeedResponse extends ApiResponse {

    @SerializedName("items")
    private List<MediaItem> items;

    @SerializedName("next_max_id")
    private String nextMaxId;

    public List<MediaItem> getItems() {
        return items;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
