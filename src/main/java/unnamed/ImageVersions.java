/*
 * The list of image candidates for one picture, shared by posts and collection covers. It is null
 * when the reply omits candidates.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ImageVersions implements Serializable {
    @SerializedName("candidates")
    private List<ImageCandidate> candidates;

    public List<ImageCandidate> getCandidates() {
        return candidates;
    }
}
