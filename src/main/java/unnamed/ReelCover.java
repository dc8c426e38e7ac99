/*
 * A reel's cover as a single cropped image candidate rather than a full ImageVersions list.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class ReelCover implements Serializable {
    @SerializedName("cropped_image_version")
    private ImageCandidate croppedImageVersion;

    public ImageCandidate getCroppedImageVersion() {
        return croppedImageVersion;
    }
}
