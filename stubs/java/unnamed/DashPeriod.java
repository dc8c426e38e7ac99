/*
 * Stand-in for ExoPlayer 2's DASH Period, under the name the decompiled app gives it (ExoPlayer
 * is not served here): a Period's start (ms, TIME_UNSET when unknown) and its adaptation sets.
 */
package unnamed;

import java.util.List;

public class DashPeriod {

    public final long startMs;
    public final List<AdaptationSet> adaptationSets;

    /**
     * Unlike ExoPlayer's Period, this keeps no id and no event streams.
     */
    public DashPeriod(long startMs, List<AdaptationSet> adaptationSets) {
        this.startMs = startMs;
        this.adaptationSets = adaptationSets;
    }
}
