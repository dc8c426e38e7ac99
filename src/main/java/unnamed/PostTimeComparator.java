/*
 * Orders media items by taken-at time, oldest first. The descending factory wraps a new instance
 * in Collections.reverseOrder for newest-first lists. Raw compare casts both arguments to
 * MediaItem.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class PostTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTime((MediaItem) o1, (MediaItem) o2);
    }

    public static Comparator<MediaItem> ascendingComparator() {
        return new PostTimeComparator();
    }

    public static Comparator<MediaItem> descendingComparator() {
        return Collections.reverseOrder(ascendingComparator());
    }

    public int compareTime(final MediaItem lhs, final MediaItem rhs) {
        return new CompareToBuilder()
                .append(lhs.getTakenAt(), rhs.getTakenAt())
                .toComparison();
    }
}
