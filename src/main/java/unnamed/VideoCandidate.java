/*
 * Holds one size of a video, with its URL, width and height. Gson fills these from the annotated
 * JSON keys.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One size of a video.
 */
public class VideoCandidate implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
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
