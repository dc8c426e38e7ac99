/*
 * Orders BroadcastInfo by viewer count using CompareToBuilder, so equal counts compare as 0. The
 * raw Comparator casts both arguments, so anything that is not a BroadcastInfo throws
 * ClassCastException, and a null argument fails when its getter is called. The factories return
 * this order typed for BroadcastInfo, or its reverse through Collections.reverseOrder.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class BroadcastViewerCountComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareViewerCount((BroadcastInfo) o1, (BroadcastInfo) o2);
    }

    /**
     * Fewest viewers first; the ordering uses viewer count.
     */
    public static Comparator<BroadcastInfo> ascendingComparator() {
        return new BroadcastViewerCountComparator();
    }

    /**
     * Most viewers first, by reversing the ascending order.
     */
    public static Comparator<BroadcastInfo> descendingComparator() {
        return Collections.reverseOrder(ascendingComparator());
    }

    public int compareViewerCount(final BroadcastInfo lhs, final BroadcastInfo rhs) {
        return new CompareToBuilder()
                .append(lhs.getViewerCount(), rhs.getViewerCount())
                .toComparison();
    }
}
