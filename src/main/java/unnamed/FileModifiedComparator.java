/*
 * Orders files by File.lastModified, oldest first, with the descending factory reversing that
 * order. lastModified returns 0 for a missing or unreadable file, so such files sort first in
 * ascending order. Raw compare casts both arguments to File.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * Compares by file last modified time.
 */
public class FileModifiedComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareModified((File) o1, (File) o2);
    }

    public static Comparator<File> ascendingComparator() {
        return new FileModifiedComparator();
    }

    public static Comparator<File> descendingComparator() {
        return Collections.reverseOrder(ascendingComparator());
    }

    public int compareModified(final File lhs, final File rhs) {
        return new CompareToBuilder()
                .append(lhs.lastModified(), rhs.lastModified())
                .toComparison();
    }
}
