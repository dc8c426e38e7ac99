/*
 * Stand-in for ExoPlayer 2's DASH AdaptationSet, under the name the decompiled app uses
 * (ExoPlayer is not served here): the renditions (Representations) of one AdaptationSet.
 */
package unnamed;

import java.util.List;

public class AdaptationSet {

    public final List<Rendition> renditions;

    public AdaptationSet(List<Rendition> renditions) {
        this.renditions = renditions;
    }
}
