package unnamed;

import java.io.Serializable;

/**
 * A single video URL.
 */
public class VideoUrl implements Serializable {

    @JsonKey("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
