package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Matched users, read as UserSummary2 elements.
 */
@SuppressWarnings("unused")
public class UserSearchResponse extends ApiResponse {

    @SerializedName("users")
    private List<UserSummary2> users;

    public List<UserSummary2> getUsers() {
        return users;
    }
}
