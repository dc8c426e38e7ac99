/*
 * Builds a GET for the signed-in user's account, parsed as JSON into a UserResponse.
 */
package unnamed;

import java.util.Map;

/**
 * Fetches the session's own user.
 */
public class CurrentUserRequest extends SessionRequest<UserResponse> {

    public CurrentUserRequest(SessionState session) {
        super(session);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        // Sent as the query parameter edit=true, since HttpRequest puts a GET's body params in the
        // URL.
        data.put("edit", "true");
        return data;
    }

    @Override
    public HttpResponseParser<UserResponse> getResponseParser() {
        return new JsonResponseParser<>(UserResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/accounts/current_user/";
    }
}
