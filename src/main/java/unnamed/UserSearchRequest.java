/*
 * Searches users by text with a GET. The parameters carry the query, a fixed count of 30, a
 * half-day timezone offset and the session rank token, plus a JSON exclude list when ids are
 * excluded. The reply is parsed into UserSearchResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UserSearchRequest extends SessionRequest<UserSearchResponse> {
    /**
     * Starts empty; exclude_list is sent only once this list holds ids.
     */
    private List<Long> excludedIds = new ArrayList<>();
    private String query;

    public UserSearchRequest(SessionState session, String query) {
        super(session);
        this.query = query;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        if (!excludedIds.isEmpty()) {
            // With ids 1 and 2, gson turns the payload into {"users":[1,2]}, which is sent as this
            // parameter's value.
            data.put("exclude_list", gson.toJson(new UsersPayload(excludedIds)));
        }
        // 86400 / 2 = 43200, sent as "43200".
        data.put("timezone_offset", String.valueOf(TimeUnit.DAYS.toSeconds(1) / 2));
        data.put("q", query);
        data.put("count", "30");
        data.put("rank_token", session.getRankToken());
        return data;
    }

    @Override
    public HttpResponseParser<UserSearchResponse> getResponseParser() {
        return new JsonResponseParser<>(UserSearchResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/users/search/";
    }

    /**
     * A non-static inner class that serves only as the JSON shape of the exclude list; its one
     * field produces the users key.
     */
    private class UsersPayload {
        @SerializedName("users")
        private List<Long> users;

        public UsersPayload(List<Long> users) {
            this.users = users;
        }
    }
}
