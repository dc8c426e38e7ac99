package unnamed;

import java.io.Serializable;

/**
 * One size of an image.
 */
public class ImageCandidate implements Serializable {

    @JsonKey("url")
    private String url;

    @JsonKey("width")
    private int width;

    @JsonKey("height")
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
