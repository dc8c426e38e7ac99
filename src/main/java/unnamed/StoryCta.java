package unnamed;

import java.io.Serializable;
import java.util.List;

public class StoryCta implements Serializable {

    @JsonKey("links")
    private List<StoryLink> links;

    public List<StoryLink> getLinks() {
        return links;
    }

    public static final class StoryLink implements Serializable {

        /**
         * The key is camelCase webUri, unlike the snake_case keys elsewhere.
         */
        @JsonKey("webUri")
        private String webUri;

        public String getWebUri() {
            return webUri;
        }
    }
}
