package unnamed;

/**
 * Holds the single user looked up by username.
 */
public class UsernameInfoResponse extends ApiResponse {
    @JsonKey("user")
    private User user;

    public User getUser() {
        return user;
    }
}
