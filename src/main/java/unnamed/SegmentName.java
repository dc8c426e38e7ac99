/*
 * Splits a segment file name into a base name, time, tag, variant and extension, but only when
 * parse() is called. Until then, every field is unset and getTime returns 0.
 */
package unnamed;

/**
 * Parse a segment name into component parts.
 * Format: {@code baseName~time~tag~variant.extension}
 */
public class SegmentName {
    private String source;

    /** Required */
    private String baseName;

    /** Optional */
    private String extension;

    /** Optional */
    private long time;

    /** Optional */
    private String tag;

    /** Optional */
    private String variant;

    public SegmentName(String source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    /**
     * Example: "clip~1500~a~b.mp4" gives extension "mp4", base "clip", time 1500, tag "a" and
     * variant "b". A name with no dot becomes the base name alone.
     */
    public void parse() {
        if (source == null) {
            return;
        }
        if (!source.contains(".")) {
            baseName = source;
            return;
        }

        // The last dot marks the extension, so "a.b~7.ts" gives base "a.b" and time 7.
        int extensionStart = source.lastIndexOf('.');
        extension = source.substring(extensionStart + 1);

        String baseAndParts = source.substring(0, extensionStart);
        String[] parts = baseAndParts.split("~");
        if (parts.length > 0) {
            baseName = parts[0];
        }
        if (parts.length > 1) {
            // A non-numeric time part throws NumberFormatException out of parse(); parts after the
            // fourth are ignored.
            time = Long.parseLong(parts[1]);
        }
        if (parts.length > 2) {
            tag = parts[2];
        }
        if (parts.length >= 4) {
            variant = parts[3];
        }
    }
}
