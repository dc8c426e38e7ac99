/*
 * A channel as a title and a string id. It appears in TV guide replies and as a search result's
 * channel.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class IgtvChannel implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String id;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
