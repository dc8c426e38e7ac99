package unnamed;

import java.io.Serializable;

/**
 * A search hit. type says whether user or channel is filled.
 */
@SuppressWarnings("unused")
public class SearchResult implements Serializable {

    @JsonKey("type")
    private String type;

    @JsonKey("user")
    private User user;

    @JsonKey("channel")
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
