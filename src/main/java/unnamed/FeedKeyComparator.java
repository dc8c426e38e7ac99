/*
 * Orders reels by a text key: the user's full name or "@username", otherwise the owner's name.
 * CompareToBuilder compares the keys with String.compareTo, which is case-sensitive, and puts a
 * null key, from a reel with neither user nor owner, before any non-null key.
 */
package unnamed;

import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class FeedKeyComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareKeys((Reel) o1, (Reel) o2);
    }

    public int compareKeys(final Reel lhs, final Reel rhs) {
        String lhsKey = sortKey(lhs);
        String rhsKey = sortKey(rhs);

        return new CompareToBuilder()
                .append(lhsKey, rhsKey)
                .toComparison();
    }

    private String sortKey(final Reel reel) {
        User user = reel.getUser();
        ReelOwner owner = reel.getOwner();

        String key = null;
        if (user != null) {
            key = UserLabels.formatNameOrHandle(user);
        } else if (owner != null) {
            key = owner.getName();
        }

        return key;
    }
}
