/*
 * Holds a single url string read from the url key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class VideoUrl implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
