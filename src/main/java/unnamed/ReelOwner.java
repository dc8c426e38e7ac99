/*
 * The owner of a reel as a display name and a profile picture address, both strings that stay null
 * when the reply leaves them out.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ReelOwner implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("profile_pic_url")
    private String profilePicUrl;

    public String getName() {
        return name;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
