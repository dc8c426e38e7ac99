/*
 * A story call-to-action as a list of links, each a StoryLink holding a webUri string. MediaItem
 * carries a list of these.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class StoryCta implements Serializable {

    @SerializedName("links")
    private List<StoryLink> links;

    public List<StoryLink> getLinks() {
        return links;
    }

    public static final class StoryLink implements Serializable {

        /**
         * This reply key is camel case, unlike the snake case keys elsewhere, so the annotation
         * must stay exactly webUri.
         */
        @SerializedName("webUri")
        private String webUri;

        public String getWebUri() {
            return webUri;
        }
    }
}
