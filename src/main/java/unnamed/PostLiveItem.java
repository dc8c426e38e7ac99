/*
 * Groups broadcasts under one post-live entry. It is used inside PostLiveFeed and also on its own
 * in a user story reply.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class PostLiveItem implements Serializable {

    @SerializedName("broadcasts")
    private List<BroadcastInfo> broadcasts;

    public List<BroadcastInfo> getBroadcasts() {
        return broadcasts;
    }
}
