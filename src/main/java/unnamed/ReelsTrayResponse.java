package unnamed;

import java.util.List;

/**
 * The tray holds reels, live broadcasts and post-live items. Each part may be absent.
 */
@SuppressWarnings("unused")
public class ReelsTrayResponse extends ApiResponse {

    @JsonKey("tray")
    private List<Reel> tray;

    @JsonKey("broadcasts")
    private List<BroadcastInfo> broadcasts;

    @JsonKey("post_live")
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
