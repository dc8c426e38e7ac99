/*
 * One page of collections. next_max_id is the string cursor for the following page and stays null
 * when the reply leaves it out.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class CollectionsResponse extends ApiResponse {
    @SerializedName("items")
    private List<MediaCollection> items;

    @SerializedName("next_max_id")
    private String nextMaxId;

    public List<MediaCollection> getItems() {
        return items;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
