/*
 * Reads the root MPD element of a DASH manifest into a DashManifest. The root's timing attributes
 * are read first, then the parser walks child events until the closing MPD tag, collecting the
 * base URL, UTC timing, location and periods. Each period's start is chained from the previous
 * period's duration. A missing presentation duration is filled in from that chained end time, and
 * the manifest is built only if at least one period was kept.
 */
package unnamed;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashMpdParser extends DashManifestParser {
    @Override
    protected DashManifest parseMpd(XmlPullParser xpp, String contentId) throws IOException, XmlPullParserException {
        long availabilityStartTime = parseDateTime(xpp, "availabilityStartTime", C.TIME_UNSET);
        long durationMs = parseDuration(xpp, "mediaPresentationDuration", C.TIME_UNSET);
        long minBufferTimeMs = parseDuration(xpp, "minBufferTime", C.TIME_UNSET);
        String typeString = xpp.getAttributeValue(null, "type");
        // Only an exact "dynamic" type counts as live; a missing or other value is treated as
        // static.
        boolean dynamic = typeString != null && typeString.equals("dynamic");
        long minUpdateTimeMs = parseDuration(xpp, "minimumUpdatePeriod", C.TIME_UNSET);
        long timeShiftBufferDepthMs = dynamic ? parseDuration(xpp, "timeShiftBufferDepth", C.TIME_UNSET) : C.TIME_UNSET;
        long suggestedPresentationDelayMs = dynamic ? parseDuration(xpp, "suggestedPresentationDelay", C.TIME_UNSET) : C.TIME_UNSET;
        long publishTimeMs = parseDateTime(xpp, "publishTime", C.TIME_UNSET);
        List<DashPeriod> periods = new ArrayList<DashPeriod>();
        // Static manifests chain period starts from 0; dynamic ones start unset, so parsePeriod
        // gets no derived start.
        long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
        Uri location = null;
        UtcTiming utcTiming = null;
        // In a dynamic manifest, once a period with an unset start is seen, every later Period tag
        // is ignored.
        boolean seenEmptyPeriod = false;
        boolean seenFirstBaseUrl = false;
        String baseUrl = contentId;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                // Only the first BaseURL is kept, resolved against the content id; later UTCTiming
                // or Location tags replace earlier ones.
                if (!seenFirstBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenFirstBaseUrl = true;
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "UTCTiming")) {
                utcTiming = parseUtcTiming(xpp);
            } else if (XmlPullParserUtil.isStartTag(xpp, "Location")) {
                location = Uri.parse(xpp.nextText());
            } else if (XmlPullParserUtil.isStartTag(xpp, "Period") && !seenEmptyPeriod) {
                Pair<DashPeriod, Long> periodWithDurationMs = parsePeriod(
                        xpp, baseUrl, nextPeriodStartMs);
                DashPeriod period = periodWithDurationMs.first;
                // A period with an unset start is not added; in a static manifest, later periods
                // are still parsed.
                if (period.startMs == C.TIME_UNSET) {
                    if (dynamic) {
                        seenEmptyPeriod = true;
                    }
                } else {
                    long periodDurationMs = periodWithDurationMs.second;
                    // Example: in a static manifest with durations of 10000 and 5000 ms, the
                    // running start goes 0, 10000, 15000; an unset duration makes the next start
                    // unset.
                    nextPeriodStartMs = periodDurationMs == C.TIME_UNSET
                            ? C.TIME_UNSET : (nextPeriodStartMs + periodDurationMs);
                    periods.add(period);
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
        // With the example above and no mediaPresentationDuration, durationMs becomes 15000.
        if (durationMs == C.TIME_UNSET) {
            if (nextPeriodStartMs != C.TIME_UNSET) {
                // If we know the end time of the final period, we can use it as the duration.
                durationMs = nextPeriodStartMs;
            }
        }
        // Also reached when every Period had an unset start.
        if (periods.isEmpty()) {
            throw new ParserException("No periods found.");
        }
        return buildMediaPresentationDescription(availabilityStartTime, durationMs, minBufferTimeMs, dynamic,
                minUpdateTimeMs, timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs,
                utcTiming, location, periods);
    }
}
