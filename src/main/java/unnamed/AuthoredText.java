package unnamed;

import java.io.Serializable;

/**
 * Text paired with the user who wrote it. Caption uses it as its base.
 */
@SuppressWarnings("unused")
public class AuthoredText implements Serializable {

    @JsonKey("user")
    private User user;

    @JsonKey("text")
    private String text;

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }
}
