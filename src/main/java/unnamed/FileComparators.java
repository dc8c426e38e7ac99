/*
 * Holds one shared File comparator as a constant; the private constructor keeps the class from
 * being instantiated.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * The order in which saved media are listed: the most recently saved first.
 */
public final class FileComparators {

    public static final Comparator<File> FILE_ORDER = FileModifiedComparator.descendingComparator();

    private FileComparators() {
    }
}
