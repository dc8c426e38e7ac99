/*
 * The post-live part of the reels tray: a list of PostLiveItem, each grouping broadcasts.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class PostLiveFeed implements Serializable {
    @SerializedName("post_live_items")
    private List<PostLiveItem> postLiveItems;

    public List<PostLiveItem> getPostLiveItems() {
        return postLiveItems;
    }
}
