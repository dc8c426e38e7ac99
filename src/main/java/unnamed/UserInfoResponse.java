package unnamed;

/**
 * Holds a single user under the user key.
 */
@SuppressWarnings("unused")
public class UserInfoResponse extends ApiResponse {
    @JsonKey("user")
    private User user;

    public User getUser() {
        return user;
    }
}
