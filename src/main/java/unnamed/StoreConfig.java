/*
 * Gson binds the store section: a link string and a review flag, null and false when absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class StoreConfig {

    @SerializedName("link")
    private String link;

    @SerializedName("review_enabled")
    private boolean reviewEnabled;


    public String getLink() {
        return link;
    }

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }
}
