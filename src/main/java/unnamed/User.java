/*
 * Maps a user record from JSON through Gson, with getPk and getId both returning the same pk.
 * Identity rests on pk alone: equals compares pks and hashCode hashes the pk. Two records with
 * different names but the same pk therefore count as one entry in sets and map keys.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An Instagram user. The id is the pk; users are equal when their pks are.
 */
public class User implements Serializable {

    @SerializedName("pk")
    private long pk;

    @SerializedName("username")
    private String username;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("profile_pic_url")
    private String profilePicUrl;

    @SerializedName("profile_pic_id")
    private String profilePicId;

    @SerializedName("is_private")
    private boolean isPrivate;

    @SerializedName("hd_profile_pic_url_info")
    private VideoUrl profileVideo;

    public long getPk() {
        return pk;
    }

    public long getId() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getProfilePicId() {
        return profilePicId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public VideoUrl getProfileVideo() {
        return profileVideo;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses such as UserSearchResult, so a search result and a
        // User with the same pk are equal in both directions.
        return o instanceof User && ((User) o).pk == pk;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(pk);
    }
}
