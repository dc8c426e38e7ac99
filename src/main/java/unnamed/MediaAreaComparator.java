/*
 * Orders image candidates by pixel area (width times height), smallest first;
 * MediaUtils.getLargestImage sorts with it and takes the last element.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares the area of image candidates.
 */
public class MediaAreaComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        return compareArea((ImageCandidate) o1, (ImageCandidate) o2);
    }

    public int compareArea(final ImageCandidate lhs, final ImageCandidate rhs) {
        int lhsArea = lhs.getWidth() * lhs.getHeight();
        int rhsArea = rhs.getWidth() * rhs.getHeight();

        // Example: 1080x1080 (1166400) against 640x640 (409600) returns 1; equal areas with
        // different shapes return 0.
        if (lhsArea > rhsArea) {
            return 1;
        }
        if (lhsArea < rhsArea) {
            return -1;
        }
        return 0;
    }
}
