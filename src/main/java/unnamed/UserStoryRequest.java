/*
 * Fetches a user's story by GET, with the numeric id in the path and no added parameters. The
 * reply is parsed into UserStoryResponse.
 */
package unnamed;

public class UserStoryRequest extends SessionRequest<UserStoryResponse> {
    private long userId;

    public UserStoryRequest(SessionState session, long userId) {
        super(session);
        this.userId = userId;
    }

    public UserStoryRequest(SessionState session, User user) {
        this(session, user.getPk());
    }

    @Override
    public String getPath() {
        // For example, user 42 gives /v1/feed/user/42/story/.
        return String.format("/v1/feed/user/%s/story/", userId);
    }

    @SuppressWarnings("unused")
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<UserStoryResponse> getResponseParser() {
        return new JsonResponseParser<>(UserStoryResponse.class);
    }
}
