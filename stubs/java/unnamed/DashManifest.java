/*
 * Stand-in for ExoPlayer 2's DashManifest, under the name the decompiled app uses (ExoPlayer is
 * not served here): an MPD as DashManifestParser reads it. Times are in ms, TIME_UNSET when the
 * MPD leaves them out; refreshPeriodMs is the MPD's minimumUpdatePeriod.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

public class DashManifest {

    public final long availabilityStartTimeMs;
    public final long durationMs;
    public final long minBufferTimeMs;
    public final boolean dynamic;
    public final long refreshPeriodMs;
    public final long timeShiftBufferDepthMs;
    public final long suggestedPresentationDelayMs;
    public final long publishTimeMs;
    public final UtcTiming utcTiming;
    public final Uri location;
    private final List<DashPeriod> periods;

    public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs, boolean dynamic,
                        long refreshPeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs,
                        long publishTimeMs, UtcTiming utcTiming, Uri location, List<DashPeriod> periods) {
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationMs = durationMs;
        this.minBufferTimeMs = minBufferTimeMs;
        this.dynamic = dynamic;
        this.refreshPeriodMs = refreshPeriodMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
        this.publishTimeMs = publishTimeMs;
        this.utcTiming = utcTiming;
        this.location = location;
        this.periods = periods;
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public DashPeriod getPeriod(int index) {
        return periods.get(index);
    }
}
