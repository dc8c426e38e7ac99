package unnamed;

import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class AppComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return compareByName((Screenshot) o, (Screenshot) t1);
    }

    public int compareByName(Screenshot o1, Screenshot o2) {
        return new CompareToBuilder()
                .append(o1.getOrder(), o2.getOrder())
                .toComparison();
    }
}
