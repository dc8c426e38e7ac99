package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CandidateSelector {
    /**
     * @return the best rendition, by resolution.
     */
    public static Rendition selectLargest(List<Rendition> renditions) {
        Rendition selection = null;

        // renditions must not be null; the copy leaves the caller's list unsorted, and an empty
        // list yields null.
        List<Rendition> candidates = new ArrayList<>(renditions);
        if (candidates.size() > 0) {
            // The last will be the largest.
            Collections.sort(candidates, new ResolutionComparator());
            selection = candidates.get(candidates.size() - 1);
        }

        return selection;
    }
}
