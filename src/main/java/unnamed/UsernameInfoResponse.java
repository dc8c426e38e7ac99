/*
 * The user found by name, read from the user key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UsernameInfoResponse extends ApiResponse {
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
