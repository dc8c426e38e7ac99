package unnamed;

import java.io.Serializable;

/**
 * A saved-media collection with its id, name and cover image.
 */
@SuppressWarnings("unused")
public class MediaCollection implements Serializable {
    @JsonKey("collection_id")
    private String collectionId;

    @JsonKey("collection_name")
    private String collectionName;

    @JsonKey("cover_media")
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
