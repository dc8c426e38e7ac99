// Part of the stand-in server for hosts that can't be reached here (see StubServer).
// Live broadcasts as real DASH: the segments ffmpeg made (media/dash, see make-media.sh) are listed
// in an MPD that grows while the broadcast is live (type="dynamic") and is static once it ended.
package stubs.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Dash {
    /** One track of media/dash/source.mpd: its ffmpeg id, the id the MPD gives it, and its segments. */
    static final class Track {
        String sourceId, id, mime, codecs, extra = "";
        long timescale;
        final List<long[]> segments = new ArrayList<>(); // {start, duration} in timescale units

        /** Number of segments a viewer may see after {@code seconds} of broadcast. */
        int available(double seconds, boolean ended) {
            int n = 0;
            for (long[] s : segments) {
                double start = (double) s[0] / timescale, end = (double) (s[0] + s[1]) / timescale;
                if (ended ? start < seconds - 1e-6 : end <= seconds + 1e-6) n++;
            }
            return Math.max(1, n);
        }

        /** Seconds after the start when segment {@code n} is complete in a broadcast that lasts {@code duration}. */
        double readyAt(int n, double duration) {
            return n <= 1 ? 0 : Math.min(duration, (double) (segments.get(n - 1)[0] + segments.get(n - 1)[1]) / timescale);
        }
    }

    final List<Track> tracks = new ArrayList<>();
    final double totalSeconds;

    Dash(Path sourceMpd) throws Exception {
        String xml = Files.readString(sourceMpd);
        Matcher rep = Pattern.compile("<Representation (.*?)>(.*?)</Representation>", Pattern.DOTALL).matcher(xml);
        double total = 0;
        while (rep.find()) {
            Track t = new Track();
            String head = rep.group(1), body = rep.group(2);
            t.sourceId = attr(head, "id");
            t.mime = attr(head, "mimeType");
            t.id = t.mime.startsWith("video") ? "live-hd-v" : "live-hd-a";
            t.codecs = attr(head, "codecs");
            t.extra = " bandwidth=\"" + attr(head, "bandwidth") + "\"";
            for (String a : new String[] {"width", "height", "audioSamplingRate"}) {
                if (attr(head, a) != null) t.extra += " " + a + "=\"" + attr(head, a) + "\"";
            }
            t.timescale = Long.parseLong(attr(body, "timescale"));
            Matcher s = Pattern.compile("<S ([^>]*)/>").matcher(body);
            long time = 0;
            while (s.find()) {
                String st = attr(s.group(1), "t"), r = attr(s.group(1), "r");
                if (st != null) time = Long.parseLong(st);
                long d = Long.parseLong(attr(s.group(1), "d"));
                for (int k = 0; k <= (r == null ? 0 : Integer.parseInt(r)); k++) {
                    t.segments.add(new long[] {time, d});
                    time += d;
                }
            }
            total = Math.max(total, (double) time / t.timescale);
            tracks.add(t);
        }
        totalSeconds = total;
    }

    private static String attr(String s, String name) {
        Matcher m = Pattern.compile("(?:^|\\s)" + name + "=\"([^\"]*)\"").matcher(s);
        return m.find() ? m.group(1) : null;
    }

    Track track(String id) {
        for (Track t : tracks) if (t.id.equals(id)) return t;
        return null;
    }

    private static String iso(long ms) {
        return Instant.ofEpochSecond(ms / 1000).toString();
    }

    /**
     * The manifest of a broadcast that started at {@code startMs} and has run {@code seconds} so far;
     * {@code ended} makes it static. Segment URLs are absolute, under {@code segmentBase}.
     */
    String manifest(String segmentBase, long startMs, double seconds, boolean ended, long nowMs) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        b.append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" minBufferTime=\"PT2S\"");
        if (ended) {
            b.append(String.format(Locale.ROOT, " type=\"static\" mediaPresentationDuration=\"PT%.3fS\">\n", seconds));
        } else {
            b.append(" type=\"dynamic\" availabilityStartTime=\"").append(iso(startMs)).append("\" publishTime=\"")
                    .append(iso(nowMs)).append("\" minimumUpdatePeriod=\"PT2S\" timeShiftBufferDepth=\"PT60S\"")
                    .append(" suggestedPresentationDelay=\"PT4S\">\n");
        }
        b.append(" <Period id=\"0\" start=\"PT0S\">\n");
        for (int a = 0; a < tracks.size(); a++) {
            Track t = tracks.get(a);
            b.append("  <AdaptationSet id=\"").append(a).append("\" mimeType=\"").append(t.mime)
                    .append("\" segmentAlignment=\"true\" startWithSAP=\"1\">\n");
            b.append("   <Representation id=\"").append(t.id).append("\" codecs=\"").append(t.codecs).append('"')
                    .append(t.extra).append(">\n");
            b.append("    <SegmentTemplate timescale=\"").append(t.timescale).append("\" initialization=\"")
                    .append(segmentBase).append(t.id).append("/init.m4s\" media=\"").append(segmentBase).append(t.id)
                    .append("/$Number$.m4s\" startNumber=\"1\">\n     <SegmentTimeline>\n");
            int n = t.available(seconds, ended);
            for (int k = 0; k < n; k++) {
                long[] s = t.segments.get(k);
                b.append("      <S t=\"").append(s[0]).append("\" d=\"").append(s[1]).append("\"/>\n");
            }
            b.append("     </SegmentTimeline>\n    </SegmentTemplate>\n   </Representation>\n  </AdaptationSet>\n");
        }
        return b.append(" </Period>\n</MPD>\n").toString();
    }

    /** The file of segment {@code number} (0 = init) of a track; StubServer.cdn asks only for segments it has. */
    Path file(Path dashDir, Track t, int number) {
        if (number == 0) return dashDir.resolve("init-" + t.sourceId + ".m4s");
        return dashDir.resolve(String.format("chunk-%s-%05d.m4s", t.sourceId, number));
    }
}
