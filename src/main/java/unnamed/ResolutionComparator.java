/*
 * Orders renditions by format width times height, smallest first; CandidateSelector.selectLargest
 * sorts with it and takes the last element.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares by resolution.
 */
public class ResolutionComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareArea((Rendition) o1, (Rendition) o2);
    }

    public int compareArea(final Rendition lhs, final Rendition rhs) {
        int lhsResolution = lhs.format.width * lhs.format.height;
        int rhsResolution = rhs.format.width * rhs.format.height;

        // Returns only -1, 0 or 1, e.g. 1920x1080 against 1280x720 returns 1.
        if (lhsResolution > rhsResolution) {
            return 1;
        }
        if (lhsResolution < rhsResolution) {
            return -1;
        }
        return 0;
    }
}
