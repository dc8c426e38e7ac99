/*
 * Stand-in for ExoPlayer 2's DASH Representation, under the name the decompiled app uses
 * (ExoPlayer is not served here): one Representation with its format, its resolved base URL and
 * where its bytes are. A SingleSegmentRendition is one file (the base URL); an IndexedRendition
 * is a SegmentTemplate's numbered segments, with a SegmentTimeline's entries (repeats expanded)
 * or a fixed segment duration.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.C;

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
     * The initialization segment, or null when there is none.
     */
    public abstract RangedUri getInitializationUri();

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

        RangedUri(String url) {
            this.url = url;
        }

        public Uri resolveUri(String baseUrl) {
            return Uri.parse(DashManifestParser.resolve(baseUrl, url));
        }
    }

    public static class SingleSegmentRendition extends Rendition {
        private final RangedUri initialization;

        SingleSegmentRendition(Format format, String baseUrl, RangedUri initialization) {
            super(format, baseUrl);
            this.initialization = initialization;
        }

        @Override
        public RangedUri getInitializationUri() {
            return initialization;
        }
    }

    /**
     * A SegmentTemplate's values, each inherited from the enclosing level's template when absent.
     * Times are in timescale units; startTimes and durations are the expanded timeline, or null.
     */
    static class SegmentTemplate {
        long timescale = 1;
        long presentationTimeOffset;
        long startNumber = 1;
        long duration = C.TIME_UNSET;
        String initialization;
        String media;
        long[] startTimes;
        long[] durations;

        SegmentTemplate copy() {
            SegmentTemplate copy = new SegmentTemplate();
            copy.timescale = timescale;
            copy.presentationTimeOffset = presentationTimeOffset;
            copy.startNumber = startNumber;
            copy.duration = duration;
            copy.initialization = initialization;
            copy.media = media;
            copy.startTimes = startTimes;
            copy.durations = durations;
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
         * @return the number of segments in a period of this duration (µs, or TIME_UNSET), or -1
         * when it can't be known.
         */
        public int getSegmentCount(long periodDurationUs) {
            if (template.startTimes != null) {
                return template.startTimes.length;
            }
            if (template.duration > 0 && periodDurationUs != C.TIME_UNSET) {
                long segmentUs = scale(template.duration, template.timescale);
                return (int) ((periodDurationUs + segmentUs - 1) / segmentUs);
            }
            return -1;
        }

        /**
         * The start of a segment in µs, from the start of the period.
         */
        public long getSegmentTime(long segmentNum) {
            long index = segmentNum - template.startNumber;
            long time = template.startTimes != null
                    ? template.startTimes[(int) index] - template.presentationTimeOffset
                    : index * template.duration;
            return scale(time, template.timescale);
        }

        public RangedUri getSegmentUri(long segmentNum) {
            long index = segmentNum - template.startNumber;
            long time = template.startTimes != null ? template.startTimes[(int) index] : index * template.duration;
            return new RangedUri(expand(template.media, segmentNum, time));
        }

        @Override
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
