/*
 * The tray reply has three independent parts: the list of reels, live broadcasts and a post-live
 * feed. Each stays null when the reply omits it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class ReelsTrayResponse extends ApiResponse {

    @SerializedName("tray")
    private List<Reel> tray;

    @SerializedName("broadcasts")
    private List<BroadcastInfo> broadcasts;

    @SerializedName("post_live")
    private PostLiveFeed postLive;

    public List<Reel> getTray() {
        return tray;
    }

    public List<BroadcastInfo> getBroadcasts() {
        return broadcasts;
    }

    public PostLiveFeed getPostLive() {
        return postLive;
    }
}
