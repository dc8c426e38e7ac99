/*
 * Formats a count with grouping and no decimal digits, e.g. 1234567 becomes "1,234,567".
 */
package unnamed;

import java.text.DecimalFormat;

public class CountFormatter {
    public static String formatCount(double count) {
        DecimalFormat format = new DecimalFormat("#,###,###");
        return format.format(count);
    }
}
