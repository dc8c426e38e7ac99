package unnamed;

/**
 * Calls String.format with a null locale, so no localization is applied.
 */
public final class StringFormatter {
    public static String format(final String pattern, final Object... args) {
        return String.format(null, pattern, args);
    }
}
