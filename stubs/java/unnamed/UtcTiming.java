/*
 * Stand-in for ExoPlayer 2's DASH UtcTimingElement, under the name the decompiled app gives it
 * (ExoPlayer is not served here): an MPD's UTCTiming, of which nothing is kept (nothing reads it).
 */
package unnamed;

public class UtcTiming {
}
