/*
 * A page of media whose cursor is a long. When the reply lacks next_max_id, the cursor reads as 0,
 * not null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class MediaPagedResponse extends ApiResponse {

    @SerializedName("items")
    private List<MediaItem> items;

    @SerializedName("next_max_id")
    private long nextMaxId;

    public List<MediaItem> getItems() {
        return items;
    }

    public long getNextMaxId() {
        return nextMaxId;
    }
}
