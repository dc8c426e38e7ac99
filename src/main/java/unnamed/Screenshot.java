/*
 * One app screenshot as Gson reads it: an image URL and a numeric order, Serializable so that App
 * serialization can include it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Screenshot implements Serializable {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("order")
    private long order;

    public String getImageUrl() {
        return imageUrl;
    }

    public long getOrder() {
        return order;
    }
}
