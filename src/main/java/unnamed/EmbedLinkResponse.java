/*
 * Embed-link endpoint reply: the status envelope plus one embed_link string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class EmbedLinkResponse extends BaseResponse {

    @SerializedName("embed_link")
    private String embedLink;

    public String getEmbedLink() {
        return embedLink;
    }
}
