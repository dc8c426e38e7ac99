/*
 * The same shape as UserInfoResponse: one user under the user key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UserResponse extends ApiResponse {
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
