/*
 * A login reply that adds the logged-in user to the common status fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class LoginResponse extends ApiResponse {

    @SerializedName("logged_in_user")
    private User loggedInUser;

    public User getLoggedInUser() {
        return loggedInUser;
    }
}
