package unnamed;

import java.util.Comparator;

public class AppComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return compareByName((Screenshot) o, (Screenshot) t1);
    }

    public int compareByName(Screenshot o1, Screenshot o2) {
        return new ComparisonBuilder()
                .append(o1.getOrder(), o2.getOrder())
                .toComparison();
    }
}
