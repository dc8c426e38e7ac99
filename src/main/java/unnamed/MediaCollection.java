/*
 * A collection as a string id, a display name and cover media, read from the items of
 * CollectionsResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class MediaCollection implements Serializable {
    @SerializedName("collection_id")
    private String collectionId;

    @SerializedName("collection_name")
    private String collectionName;

    @SerializedName("cover_media")
    private CoverMedia coverMedia;

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public CoverMedia getCoverMedia() {
        return coverMedia;
    }
}
