/*
 * One entry of the saved or story feeds, with its post under the media key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class FeedItem implements Serializable {

    @SerializedName("media")
    private MediaItem media;

    public MediaItem getMedia() {
        return media;
    }
}
