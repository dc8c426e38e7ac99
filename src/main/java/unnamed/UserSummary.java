/*
 * Copies favourite users to and from a form that Gson maps by the annotation keys. A Java field
 * can be renamed without changing the stored key, but editing an annotation changes which key is
 * read and written.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite user in stored form; each annotation gives the key for its field. fromFavouriteUser and
 * toFavouriteUser copy all five fields, so a new field needs updating in both places and an annotation.
 */
public class UserSummary {

    /**
     * The favourite user's id is stored under "pk". When the key is missing from the input, Gson
     * leaves the default 0.
     */
    @SerializedName("pk")
    private long pk;

    @SerializedName("username")
    private String username;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("profile_pic_url")
    private String profilePicUrl;

    /**
     * When the key is absent from the input, the default false remains, so the user reads back as
     * not pinned.
     */
    @SerializedName("pinned")
    private boolean pinned;

    /**
     * Maps getId to pk and getPinned to pinned. The other three fields are copied by the same
     * name.
     */
    public static UserSummary fromFavouriteUser(FavouriteInstagramUser favouriteInstagramUser) {
        UserSummary userSummary = new UserSummary();
        userSummary.setPk(favouriteInstagramUser.getId());
        userSummary.setUsername(favouriteInstagramUser.getUsername());
        userSummary.setFullName(favouriteInstagramUser.getFullName());
        userSummary.setProfilePicUrl(favouriteInstagramUser.getProfilePicUrl());
        userSummary.setPinned(favouriteInstagramUser.getPinned());
        return userSummary;
    }

    /**
     * Builds a new FavouriteInstagramUser each call, with pk going back into setId. Changes made
     * to the result do not affect this summary.
     */
    public FavouriteInstagramUser toFavouriteUser() {
        FavouriteInstagramUser apiUser = new FavouriteInstagramUser();
        apiUser.setId(getPk());
        apiUser.setUsername(getUsername());
        apiUser.setFullName(getFullName());
        apiUser.setProfilePicUrl(getProfilePicUrl());
        apiUser.setPinned(isPinned());
        return apiUser;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

}
