/*
 * Orders Screenshot objects by ascending getOrder value through CompareToBuilder; compare casts
 * both raw arguments to Screenshot, so any other element type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class AppComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByOrder((Screenshot) o1, (Screenshot) o2);
    }

    public int compareByOrder(Screenshot o1, Screenshot o2) {
        return new CompareToBuilder()
                .append(o1.getOrder(), o2.getOrder())
                .toComparison();
    }
}
