/*
 * Stand-in for ExoPlayer 2's DASH UtcTimingElement, under the name the decompiled app gives it
 * (ExoPlayer is not served here): an MPD's UTCTiming, kept as read.
 */
package unnamed;

public class UtcTiming {

    public final String schemeIdUri;
    public final String value;

    public UtcTiming(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }
}
