/*
 * A user's story as three independent parts (reel, live broadcast and post-live item), each null
 * when the reply leaves it out.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UserStoryResponse extends ApiResponse {

    @SerializedName("broadcast")
    private BroadcastInfo broadcast;

    @SerializedName("reel")
    private Reel reel;

    @SerializedName("post_live_item")
    private PostLiveItem postLiveItem;

    public BroadcastInfo getBroadcast() {
        return broadcast;
    }

    public Reel getReel() {
        return reel;
    }

    public PostLiveItem getPostLiveItem() {
        return postLiveItem;
    }
}
