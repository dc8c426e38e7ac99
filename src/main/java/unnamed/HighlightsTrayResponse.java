/*
 * Highlights reply: a tray list of Reel objects that stays null when the reply has no tray key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class HighlightsTrayResponse extends ApiResponse {
    @SerializedName("tray")
    private List<Reel> tray;

    public List<Reel> getTray() {
        return tray;
    }
}
