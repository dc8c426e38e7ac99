package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper methods.
 */
public class MediaUtils {
    /**
     * item must not be null; returns null when it has no image versions or candidates.
     */
    public static ImageCandidate getBestImage(MediaItem item) {
        return getLargestImage(item.getImageVersions());
    }

    /**
     * Copies the list, or returns null for a null list.
     */
    private static <T> ArrayList<T> copyList(final List<T> list) {
        // Sorting happens on this copy, so the item's own list keeps its order.
        ArrayList<T> items = null;
        if (list != null) {
            items = new ArrayList<T>(list);
        }
        return items;
    }

    /**
     * @return the largest image, by dimension.
     */
    public static ImageCandidate getLargestImage(ImageVersions versions) {
        ImageCandidate largestImage = null;

        if (versions != null) {
            List<ImageCandidate> candidates = copyList(versions.getCandidates());
            if (candidates != null && candidates.size() > 0) {
                // Ascending by width times height; Collections.sort is stable, so among equal
                // areas the last-listed candidate ends up last and is chosen.
                Collections.sort(candidates, new MediaAreaComparator());
                // The last will be the largest.
                largestImage = candidates.get(candidates.size() - 1);
            }
        }

        return largestImage;
    }

    /**
     * @return the highest resolution video.
     */
    public static VideoCandidate getLargestVideo(MediaItem item) {
        // item must not be null; returns null when video versions are null or empty.
        VideoCandidate largestVideo = null;

        List<VideoCandidate> candidates = copyList(item.getVideoVersions());
        if (candidates != null && candidates.size() > 0) {
            Collections.sort(candidates, new VideoAreaComparator());
            // The last will be the largest.
            largestVideo = candidates.get(candidates.size() - 1);
        }

        return largestVideo;
    }
}
