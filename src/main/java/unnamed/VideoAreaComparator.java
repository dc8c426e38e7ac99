/*
 * Orders video candidates by pixel area (width times height), smallest first;
 * MediaUtils.getLargestVideo sorts with it and takes the last element.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares the area of video candidates.
 */
public class VideoAreaComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        return compareArea((VideoCandidate) o1, (VideoCandidate) o2);
    }

    public int compareArea(final VideoCandidate lhs, final VideoCandidate rhs) {
        int lhsArea = lhs.getWidth() * lhs.getHeight();
        int rhsArea = rhs.getWidth() * rhs.getHeight();

        // Example: 1280x720 (921600) against 640x360 (230400) returns 1.
        if (lhsArea > rhsArea) {
            return 1;
        }
        if (lhsArea < rhsArea) {
            return -1;
        }
        return 0;
    }
}
