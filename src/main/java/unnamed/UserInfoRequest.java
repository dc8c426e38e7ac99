/*
 * Builds a GET request for one user's info. The pk is placed into the path, and the JSON reply is
 * parsed into UserInfoResponse under the given session.
 */
package unnamed;

/**
 * Fetches one user by pk.
 */
public class UserInfoRequest extends SessionRequest<UserInfoResponse> {
    private long userId;

    public UserInfoRequest(SessionState session, long userId) {
        super(session);
        this.userId = userId;
    }

    public UserInfoRequest(SessionState session, User user) {
        this(session, user.getPk());
    }

    @Override
    public String getPath() {
        // With pk 123 the path is /v1/users/123/info/. %s prints the long with no digit grouping.
        return String.format("/v1/users/%s/info/", userId);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<UserInfoResponse> getResponseParser() {
        return new JsonResponseParser<>(UserInfoResponse.class);
    }
}
