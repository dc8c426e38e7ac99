/*
 * Orders files by FileStorage.getFileTimestamp in ascending order, with a reversed comparator for
 * descending order.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * Compares files by the timestamp that FileStorage reports for them.
 */
public class FileTimestampComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator casts both arguments, so anything that is not a File throws
        // ClassCastException.
        return compareTimestamps((File) o1, (File) o2);
    }

    /**
     * Smallest FileStorage timestamp first.
     */
    public static Comparator<File> ascendingComparator() {
        // Each call returns a new comparator, which keeps no state.
        return new FileTimestampComparator();
    }

    /**
     * Largest FileStorage timestamp first, by reversing the ascending order.
     */
    public static Comparator<File> descendingComparator() {
        return Collections.reverseOrder(ascendingComparator());
    }

    /**
     * Compares the values FileStorage.getFileTimestamp returns, not file lengths.
     */
    public int compareTimestamps(final File lhs, final File rhs) {
        long lhsLastModified = FileStorage.getFileTimestamp(lhs);
        long rhsLastModified = FileStorage.getFileTimestamp(rhs);

        // Gives a negative, zero or positive result; for example, timestamps 5 and 9 give a
        // negative result, so the file at 5 sorts first.
        return new CompareToBuilder()
                .append(lhsLastModified, rhsLastModified)
                .toComparison();
    }
}
