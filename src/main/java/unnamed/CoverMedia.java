/*
 * Wraps the image_versions2 object so that a collection's cover is read through the same
 * ImageVersions type as posts.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class CoverMedia implements Serializable {
    @SerializedName("image_versions2")
    private ImageVersions imageVersions;

    public ImageVersions getImageVersions() {
        return imageVersions;
    }
}
