/*
 * Stand-in for ExoPlayer 2's DASH Representation, under the name the decompiled app uses
 * (ExoPlayer is not served here): one Representation with its format, its resolved base URL and
 * where its bytes are. A SingleSegmentRendition is one file (the base URL); an IndexedRendition
 * is a SegmentTemplate's numbered segments, with a SegmentTimeline's entries (repeats expanded).
 */
package unnamed;

import android.net.Uri;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Rendition {

    public final Format format;
    public final String baseUrl;

    Rendition(Format format, String baseUrl) {
        this.format = format;
        this.baseUrl = baseUrl;
    }

    /**
     * A Representation's id, container mime type and picture size (-1 when not given).
     */
    public static class Format {
        public final String id;
        public final String mimeType;
        public final int width;
        public final int height;

        Format(String id, String mimeType, int width, int height) {
            this.id = id;
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A URL that may be relative to the rendition's base URL.
     */
    public static class RangedUri {
        private final String url;

        /**
         * Unlike ExoPlayer's RangedUri, this keeps no start or length, so it always stands for a
         * whole resource and never for a byte range.
         */
        RangedUri(String url) {
            this.url = url;
        }

        public Uri resolveUri(String baseUrl) {
            return Uri.parse(DashManifestParser.resolve(baseUrl, url));
        }
    }

    public static class SingleSegmentRendition extends Rendition {
        /**
         * Unlike ExoPlayer's SingleSegmentRepresentation, this keeps no content length and no
         * index or initialization byte ranges.
         */
        SingleSegmentRendition(Format format, String baseUrl) {
            super(format, baseUrl);
        }
    }

    /**
     * A SegmentTemplate's values, each inherited from the enclosing level's template when absent.
     * Times are in timescale units; startTimes are the SegmentTimeline's segment starts, or null.
     */
    static class SegmentTemplate {
        long timescale = 1;
        long presentationTimeOffset;
        long startNumber = 1;
        String initialization;
        String media;
        long[] startTimes;

        SegmentTemplate copy() {
            SegmentTemplate copy = new SegmentTemplate();
            copy.timescale = timescale;
            copy.presentationTimeOffset = presentationTimeOffset;
            copy.startNumber = startNumber;
            copy.initialization = initialization;
            copy.media = media;
            copy.startTimes = startTimes;
            return copy;
        }
    }

    public static class IndexedRendition extends Rendition {
        private static final Pattern TOKEN = Pattern.compile("\\$(RepresentationID|Number|Bandwidth|Time)(%0(\\d+)d)?\\$|\\$\\$");

        private final SegmentTemplate template;
        private final long bandwidth;

        IndexedRendition(Format format, String baseUrl, SegmentTemplate template, long bandwidth) {
            super(format, baseUrl);
            this.template = template;
            this.bandwidth = bandwidth;
        }

        public long getFirstSegmentNum() {
            return template.startNumber;
        }

        /**
         * @return the number of segments in the SegmentTimeline, or -1 when there is none; the
         * period duration (µs, or TIME_UNSET) is not used.
         */
        public int getSegmentCount(long periodDurationUs) {
            return template.startTimes != null ? template.startTimes.length : -1;
        }

        /**
         * The start of a segment in µs, from the start of the period.
         */
        public long getSegmentTime(long segmentNum) {
            // Works only with a SegmentTimeline: with none, startTimes is null and this throws, as
            // getSegmentUri does, whereas ExoPlayer also computes segment times from a template's
            // fixed segment duration.
            long time = template.startTimes[(int) (segmentNum - template.startNumber)] - template.presentationTimeOffset;
            return scale(time, template.timescale);
        }

        public RangedUri getSegmentUri(long segmentNum) {
            long time = template.startTimes[(int) (segmentNum - template.startNumber)];
            return new RangedUri(expand(template.media, segmentNum, time));
        }

        /**
         * The initialization segment, or null when there is none.
         */
        public RangedUri getInitializationUri() {
            return template.initialization != null ? new RangedUri(expand(template.initialization, 0, 0)) : null;
        }

        private static long scale(long value, long timescale) {
            return value / timescale * 1000000 + value % timescale * 1000000 / timescale;
        }

        private String expand(String pattern, long number, long time) {
            Matcher matcher = TOKEN.matcher(pattern);
            StringBuffer out = new StringBuffer();
            while (matcher.find()) {
                String token = matcher.group(1);
                String value;
                if (token == null) {
                    value = "$";
                } else if (token.equals("RepresentationID")) {
                    value = format.id != null ? format.id : "";
                } else {
                    long n = token.equals("Number") ? number : token.equals("Time") ? time : bandwidth;
                    value = matcher.group(3) != null
                            ? String.format(Locale.US, "%0" + matcher.group(3) + "d", n) : Long.toString(n);
                }
                matcher.appendReplacement(out, Matcher.quoteReplacement(value));
            }
            matcher.appendTail(out);
            return out.toString();
        }
    }
}
