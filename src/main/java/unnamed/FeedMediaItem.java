/*
 * One timeline entry. media_or_ad may hold an ordinary post or an ad, and MediaItem.isAd tells
 * them apart.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class FeedMediaItem implements Serializable {
    @SerializedName("media_or_ad")
    private MediaItem mediaOrAd;

    public MediaItem getMediaOrAd() {
        return mediaOrAd;
    }
}
