package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Image candidates listed under candidates.
 */
public class ImageVersions implements Serializable {
    @JsonKey("candidates")
    private List<ImageCandidate> candidates;

    public List<ImageCandidate> getCandidates() {
        return candidates;
    }
}
