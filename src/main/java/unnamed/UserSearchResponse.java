/*
 * A search reply whose users list stays null when the reply has no users key; status checks come
 * from ApiResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Matched users, read as UserSearchResult elements.
 */
@SuppressWarnings("unused")
public class UserSearchResponse extends ApiResponse {

    @SerializedName("users")
    private List<UserSearchResult> users;

    public List<UserSearchResult> getUsers() {
        return users;
    }
}
