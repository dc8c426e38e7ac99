package unnamed;

import java.io.Serializable;

/**
 * A cover holding only its image versions.
 */
public class CoverMedia implements Serializable {
    @JsonKey("image_versions2")
    private ImageVersions imageVersions;

    public ImageVersions getImageVersions() {
        return imageVersions;
    }
}
