package unnamed;

/**
 * A successful login body carrying the logged-in user.
 */
@SuppressWarnings("unused")
public class LoginResponse extends ApiResponse {

    @JsonKey("logged_in_user")
    private User loggedInUser;

    public User getLoggedInUser() {
        return loggedInUser;
    }
}
