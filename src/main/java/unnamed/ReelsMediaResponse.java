/*
 * Reels held in a map under the keys the reply itself uses.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

@SuppressWarnings("unused")
public class ReelsMediaResponse extends ApiResponse {
    @SerializedName("reels")
    private Map<String, Reel> reels;

    public Map<String, Reel> getReels() {
        return reels;
    }
}
