/*
 * Stand-in for ExoPlayer 2's DashManifest, under the name the decompiled app uses (ExoPlayer is
 * not served here): an MPD as DashManifestParser reads it. Times are in ms, TIME_UNSET when the
 * MPD leaves them out; refreshPeriodMs is the MPD's minimumUpdatePeriod.
 */
package unnamed;

import java.util.List;

public class DashManifest {

    public final long durationMs;
    public final boolean dynamic;
    public final long refreshPeriodMs;
    private final List<DashPeriod> periods;

    public DashManifest(long durationMs, boolean dynamic, long refreshPeriodMs, List<DashPeriod> periods) {
        this.durationMs = durationMs;
        this.dynamic = dynamic;
        this.refreshPeriodMs = refreshPeriodMs;
        this.periods = periods;
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public DashPeriod getPeriod(int index) {
        return periods.get(index);
    }
}
