package unnamed;

import java.io.Serializable;

/**
 * A reel owner's display name and profile picture URL.
 */
public class ReelOwner implements Serializable {

    @JsonKey("name")
    private String name;

    @JsonKey("profile_pic_url")
    private String profilePicUrl;

    public String getName() {
        return name;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
