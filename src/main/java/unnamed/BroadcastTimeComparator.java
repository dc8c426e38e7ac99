/*
 * Orders BroadcastInfo by publish time using CompareToBuilder, so equal times compare as 0. The
 * raw Comparator casts both arguments, and anything that is not a BroadcastInfo throws
 * ClassCastException. The factories hand out this order typed for BroadcastInfo, or its reverse
 * through Collections.reverseOrder.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class BroadcastTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTime((BroadcastInfo) o1, (BroadcastInfo) o2);
    }

    /**
     * Earliest publish time first.
     */
    public static Comparator<BroadcastInfo> ascendingComparator() {
        return new BroadcastTimeComparator();
    }

    /**
     * Latest publish time first, by reversing the ascending order.
     */
    public static Comparator<BroadcastInfo> descendingComparator() {
        return Collections.reverseOrder(ascendingComparator());
    }

    public int compareTime(final BroadcastInfo lhs, final BroadcastInfo rhs) {
        return new CompareToBuilder()
                .append(lhs.getPublishedTime(), rhs.getPublishedTime())
                .toComparison();
    }
}
