/*
 * Fetches one page of a user's posts by GET. The numeric user id goes into the path and an
 * optional maxId cursor into the parameters. The reply is parsed into UserFeedResponse, whose
 * next_max_id can feed the next request.
 */
package unnamed;

import java.util.Map;

public class UserFeedRequest extends SessionRequest<UserFeedResponse> {
    private long userId;
    private String maxId;

    public UserFeedRequest(SessionState session, long userId, String maxId) {
        super(session);
        this.userId = userId;
        this.maxId = maxId;
    }

    public UserFeedRequest(SessionState session, User user, String maxId) {
        this(session, user.getPk(), maxId);
    }

    /**
     * Same as passing a null maxId, so no max_id parameter is sent.
     */
    public UserFeedRequest(SessionState session, long userId) {
        this(session, userId, null);
    }

    @Override
    public String getPath() {
        // For example, user 42 gives /v1/feed/user/42/.
        return String.format("/v1/feed/user/%s/", userId);
    }

    @SuppressWarnings("unused")
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        // With no cursor the key is left out entirely.
        if (maxId != null) {
            data.put("max_id", maxId);
        }
        return data;
    }

    @Override
    public HttpResponseParser<UserFeedResponse> getResponseParser() {
        return new JsonResponseParser<>(UserFeedResponse.class);
    }
}
