/*
 * Orders broadcasts by owner username with case-sensitive String order, putting null usernames
 * first. Each broadcast must have a non-null owner, or the comparison throws NullPointerException.
 */
package unnamed;

import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class OwnerNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareOwners((BroadcastInfo) o1, (BroadcastInfo) o2);
    }

    public static Comparator<BroadcastInfo> newComparator() {
        return new OwnerNameComparator();
    }

    public int compareOwners(final BroadcastInfo lhs, final BroadcastInfo rhs) {
        String lname = lhs.getBroadcastOwner().getUsername();
        String rname = rhs.getBroadcastOwner().getUsername();

        return new CompareToBuilder()
                .append(lname, rname)
                .toComparison();
    }
}
