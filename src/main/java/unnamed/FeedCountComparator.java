/*
 * Orders reels by FeedItemUtils.countItemsAfter in ascending order, so an unknown count (-1) sorts
 * before a count of zero. The raw compare casts both arguments to Reel and throws
 * ClassCastException for anything else.
 */
package unnamed;

import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class FeedCountComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareCounts((Reel) o1, (Reel) o2);
    }

    public int compareCounts(final Reel lhs, final Reel rhs) {
        int lNewItems = FeedItemUtils.countItemsAfter(lhs);
        int rNewItems = FeedItemUtils.countItemsAfter(rhs);

        return new CompareToBuilder()
                .append(lNewItems, rNewItems)
                .toComparison();
    }
}
