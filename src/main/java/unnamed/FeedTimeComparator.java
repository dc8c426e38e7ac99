/*
 * Orders reels newest first by latest media time, because rhs is appended before lhs to the
 * builder.
 */
package unnamed;

import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class FeedTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTime((Reel) o1, (Reel) o2);
    }

    public int compareTime(final Reel lhs, final Reel rhs) {
        return new CompareToBuilder()
                .append(rhs.getLatestReelMedia(), lhs.getLatestReelMedia())
                .toComparison();
    }
}
