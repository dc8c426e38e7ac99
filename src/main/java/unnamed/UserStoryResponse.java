package unnamed;

/**
 * A user's story. It may hold a live broadcast, a reel or a post-live item.
 */
@SuppressWarnings("unused")
public class UserStoryResponse extends ApiResponse {

    @JsonKey("broadcast")
    private BroadcastInfo broadcast;

    @JsonKey("reel")
    private Reel reel;

    @JsonKey("post_live_item")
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
