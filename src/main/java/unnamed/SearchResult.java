/*
 * One mixed search hit with a type string and both user and channel fields. Which of the two is
 * filled depends on the reply.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class SearchResult implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("user")
    private User user;

    @SerializedName("channel")
    private IgtvChannel channel;

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public IgtvChannel getChannel() {
        return channel;
    }
}
