/*
 * A Gson-filled ad record; its three fields come from the JSON names above them.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An ad of the apps API: its type, image and click target.
 */
public class Ad implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("click_url")
    private String clickUrl;

    public boolean isBanner() {
        // Compares with the constant first, so a null or missing type gives false instead of
        // throwing.
        return "banner".equals(type);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
