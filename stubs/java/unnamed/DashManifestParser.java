/*
 * Stand-in for ExoPlayer 2's DashManifestParser, under the name the decompiled app uses
 * (ExoPlayer is not served here): reads an MPD with XmlPullParser into a DashManifest. It reads
 * the MPD's type (static/dynamic), mediaPresentationDuration, minimumUpdatePeriod and BaseURL;
 * each Period's start and duration; each Representation's id and bandwidth, and the
 * AdaptationSet's or Representation's mimeType, width and height; and the SegmentTemplate (with
 * its SegmentTimeline) at any of those levels. Other elements are passed over. DashMpdParser
 * overrides parseMpd to be lenient; this one rejects a manifest whose periods or static duration
 * can't be placed.
 */
package unnamed;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DashManifestParser {

    private static final Pattern DURATION = Pattern.compile(
            "^(-)?P(?:([\\d.]+)Y)?(?:([\\d.]+)M)?(?:([\\d.]+)D)?(?:T(?:([\\d.]+)H)?(?:([\\d.]+)M)?(?:([\\d.]+)S)?)?$");
    private static final Pattern DATE_TIME = Pattern.compile(
            "^(\\d{4})-(\\d\\d)-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d+))?([Zz]|([+-])(\\d\\d):?(\\d\\d))?$");

    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.next() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                throw new ParserException("The document is not an MPD");
            }
            return parseMpd(xpp, uri.toString());
        } catch (XmlPullParserException e) {
            throw new ParserException(e);
        }
    }

    protected DashManifest parseMpd(XmlPullParser xpp, String baseUrl) throws IOException, XmlPullParserException {
        long durationMs = parseDuration(xpp, "mediaPresentationDuration", C.TIME_UNSET);
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long minUpdateTimeMs = parseDuration(xpp, "minimumUpdatePeriod", C.TIME_UNSET);
        List<DashPeriod> periods = new ArrayList<>();
        long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
        boolean seenBaseUrl = false;
        do {
            next(xpp);
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL") && !seenBaseUrl) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
                seenBaseUrl = true;
            } else if (XmlPullParserUtil.isStartTag(xpp, "Period")) {
                Pair<DashPeriod, Long> period = parsePeriod(xpp, baseUrl, nextPeriodStartMs);
                // Fails for any MPD, where ExoPlayer throws only for a static one and treats such
                // a period in a dynamic MPD as announced but not yet playable.
                if (period.first.startMs == C.TIME_UNSET) {
                    throw new ParserException("Period " + periods.size() + " has no start");
                }
                nextPeriodStartMs = period.second == C.TIME_UNSET ? C.TIME_UNSET : period.first.startMs + period.second;
                periods.add(period.first);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
        if (durationMs == C.TIME_UNSET && nextPeriodStartMs != C.TIME_UNSET) {
            durationMs = nextPeriodStartMs;
        } else if (durationMs == C.TIME_UNSET && !dynamic) {
            throw new ParserException("A static MPD without a duration");
        }
        if (periods.isEmpty()) {
            throw new ParserException("No periods found.");
        }
        // ExoPlayer reads availabilityStartTime, minBufferTime, timeShiftBufferDepth,
        // suggestedPresentationDelay, publishTime, UTCTiming and Location at this level, whereas
        // this parser passes them unset or null.
        return buildMediaPresentationDescription(C.TIME_UNSET, durationMs, C.TIME_UNSET, dynamic, minUpdateTimeMs,
                C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, null, null, periods);
    }

    /**
     * DashMpdParser passes every MPD-level value; the manifest keeps the duration, type, update
     * period and periods.
     */
    protected DashManifest buildMediaPresentationDescription(long availabilityStartTime, long durationMs,
            long minBufferTimeMs, boolean dynamic, long minUpdateTimeMs, long timeShiftBufferDepthMs,
            long suggestedPresentationDelayMs, long publishTimeMs, UtcTiming utcTiming, Uri location,
            List<DashPeriod> periods) {
        return new DashManifest(durationMs, dynamic, minUpdateTimeMs, periods);
    }

    /**
     * Ignores the element's attributes, where ExoPlayer's version reads its schemeIdUri and value.
     */
    protected UtcTiming parseUtcTiming(XmlPullParser xpp) {
        return new UtcTiming();
    }

    /**
     * @return the period, and its duration in ms (TIME_UNSET when not given).
     */
    protected Pair<DashPeriod, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs)
            throws IOException, XmlPullParserException {
        long startMs = parseDuration(xpp, "start", defaultStartMs);
        long durationMs = parseDuration(xpp, "duration", C.TIME_UNSET);
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        Rendition.SegmentTemplate template = null;
        boolean seenBaseUrl = false;
        do {
            next(xpp);
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL") && !seenBaseUrl) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
                seenBaseUrl = true;
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                template = parseSegmentTemplate(xpp, template);
            } else if (XmlPullParserUtil.isStartTag(xpp, "AdaptationSet")) {
                adaptationSets.add(parseAdaptationSet(xpp, baseUrl, template));
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "Period"));
        return Pair.create(new DashPeriod(startMs, adaptationSets), durationMs);
    }

    private AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, Rendition.SegmentTemplate template)
            throws IOException, XmlPullParserException {
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        int width = parseInt(xpp, "width", -1);
        int height = parseInt(xpp, "height", -1);
        List<Rendition> renditions = new ArrayList<>();
        boolean seenBaseUrl = false;
        do {
            next(xpp);
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL") && !seenBaseUrl) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
                seenBaseUrl = true;
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                template = parseSegmentTemplate(xpp, template);
            } else if (XmlPullParserUtil.isStartTag(xpp, "Representation")) {
                renditions.add(parseRepresentation(xpp, baseUrl, mimeType, width, height, template));
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "AdaptationSet"));
        return new AdaptationSet(renditions);
    }

    private Rendition parseRepresentation(XmlPullParser xpp, String baseUrl, String mimeType, int width, int height,
            Rendition.SegmentTemplate template) throws IOException, XmlPullParserException {
        String id = xpp.getAttributeValue(null, "id");
        long bandwidth = parseLong(xpp, "bandwidth", 0);
        String ownMimeType = xpp.getAttributeValue(null, "mimeType");
        Rendition.Format format = new Rendition.Format(id, ownMimeType != null ? ownMimeType : mimeType,
                parseInt(xpp, "width", width), parseInt(xpp, "height", height));
        boolean singleSegment = false;
        boolean seenBaseUrl = false;
        do {
            next(xpp);
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL") && !seenBaseUrl) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
                seenBaseUrl = true;
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                template = parseSegmentTemplate(xpp, template);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                singleSegment = true;
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "Representation"));
        return template != null && !singleSegment
                ? new Rendition.IndexedRendition(format, baseUrl, template, bandwidth)
                : new Rendition.SingleSegmentRendition(format, baseUrl);
    }

    private Rendition.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, Rendition.SegmentTemplate parent)
            throws IOException, XmlPullParserException {
        Rendition.SegmentTemplate template = parent != null ? parent.copy() : new Rendition.SegmentTemplate();
        // No duration attribute is read, unlike in ExoPlayer's version, so segment start times
        // come only from a SegmentTimeline.
        template.timescale = parseLong(xpp, "timescale", template.timescale);
        template.presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", template.presentationTimeOffset);
        template.startNumber = parseLong(xpp, "startNumber", template.startNumber);
        String initialization = xpp.getAttributeValue(null, "initialization");
        String media = xpp.getAttributeValue(null, "media");
        template.initialization = initialization != null ? initialization : template.initialization;
        template.media = media != null ? media : template.media;
        do {
            next(xpp);
            if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                parseSegmentTimeline(xpp, template);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTemplate"));
        return template;
    }

    /**
     * Expands the S elements: t (default: the previous end), d, and r further repeats; r = -1
     * repeats up to the next S's t, or not at all for the last S.
     */
    private void parseSegmentTimeline(XmlPullParser xpp, Rendition.SegmentTemplate template)
            throws IOException, XmlPullParserException {
        List<long[]> entries = new ArrayList<>();
        do {
            next(xpp);
            if (XmlPullParserUtil.isStartTag(xpp, "S")) {
                entries.add(new long[]{parseLong(xpp, "t", -1), parseLong(xpp, "d", 0), parseLong(xpp, "r", 0)});
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTimeline"));
        List<Long> startTimes = new ArrayList<>();
        long time = 0;
        for (int i = 0; i < entries.size(); i++) {
            long[] entry = entries.get(i);
            time = entry[0] >= 0 ? entry[0] : time;
            long repeats = entry[2];
            if (repeats < 0) {
                long nextTime = i + 1 < entries.size() ? entries.get(i + 1)[0] : -1;
                repeats = nextTime > time && entry[1] > 0 ? (nextTime - time + entry[1] - 1) / entry[1] - 1 : 0;
            }
            for (long r = 0; r <= repeats; r++) {
                startTimes.add(time);
                time += entry[1];
            }
        }
        template.startTimes = new long[startTimes.size()];
        for (int i = 0; i < startTimes.size(); i++) {
            template.startTimes[i] = startTimes.get(i);
        }
    }

    protected String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws IOException, XmlPullParserException {
        return resolve(parentBaseUrl, xpp.nextText().trim());
    }

    /**
     * An xs:dateTime attribute in ms since the epoch; no zone means UTC.
     */
    protected long parseDateTime(XmlPullParser xpp, String name, long defaultValue) throws ParserException {
        String value = xpp.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        Matcher m = DATE_TIME.matcher(value.trim());
        if (!m.matches()) {
            throw new ParserException("Bad date-time " + value);
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        long ms = calendar.getTimeInMillis();
        if (m.group(7) != null) {
            ms += Long.parseLong((m.group(7) + "00").substring(0, 3));
        }
        if (m.group(9) != null) {
            long offsetMs = (Long.parseLong(m.group(10)) * 60 + Long.parseLong(m.group(11))) * 60000;
            ms -= "-".equals(m.group(9)) ? -offsetMs : offsetMs;
        }
        return ms;
    }

    /**
     * An xs:duration attribute in ms (a year is 365.2425 days, a month a twelfth of that).
     */
    protected long parseDuration(XmlPullParser xpp, String name, long defaultValue) throws ParserException {
        String value = xpp.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new ParserException("Bad duration " + value);
        }
        double[] unitSeconds = {31556952, 2629746, 86400, 3600, 60, 1};
        double seconds = 0;
        for (int i = 0; i < unitSeconds.length; i++) {
            if (m.group(i + 2) != null) {
                seconds += Double.parseDouble(m.group(i + 2)) * unitSeconds[i];
            }
        }
        long ms = Math.round(seconds * 1000);
        return m.group(1) != null ? -ms : ms;
    }

    private static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value.trim()) : defaultValue;
    }

    private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Long.parseLong(value.trim()) : defaultValue;
    }

    private static void next(XmlPullParser xpp) throws IOException, XmlPullParserException {
        if (xpp.next() == XmlPullParser.END_DOCUMENT) {
            throw new ParserException("The MPD ends early");
        }
    }

    /**
     * Resolves a URL against an http(s) base as RFC 3986 does; the URL as given when either can't
     * be read.
     */
    static String resolve(String base, String url) {
        // ExoPlayer's UriUtil.resolve works with any scheme, so a relative URL under a base other
        // than http or https is resolved there but left as given here.
        HttpUrl b = base == null ? null : HttpUrl.parse(base);
        HttpUrl r = b == null ? null : b.resolve(url);
        return r != null ? r.toString() : url;
    }
}
