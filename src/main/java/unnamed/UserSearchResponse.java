package unnamed;

import java.util.List;

/**
 * Matched users, read as UserSummary2 elements.
 */
@SuppressWarnings("unused")
public class UserSearchResponse extends ApiResponse {

    @JsonKey("users")
    private List<UserSummary2> users;

    public List<UserSummary2> getUsers() {
        return users;
    }
}
