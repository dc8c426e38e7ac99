/*
 * Builds a POST for the given user id with session fields in the body, parsed as JSON into an
 * EmptyResponse.
 */
package unnamed;

import java.util.Map;

/**
 * Follows a user.
 */
public class FriendshipCreateRequest extends SessionRequest<EmptyResponse> {
    private long userId;

    public FriendshipCreateRequest(SessionState session, long userId) {
        super(session);
        this.userId = userId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getBodyFields() {
        Map<String, Object> data = super.getBodyFields();
        data.put("_csrftoken", session.getCsrfToken());
        data.put("user_id", String.valueOf(userId));
        // _uid is added only when the session has a user; the token, the target id and the uuid
        // are always put.
        if (session.getUser() != null) {
            data.put("_uid", String.valueOf(session.getUser().getPk()));
        }
        data.put("_uuid", session.getUuid());
        return data;
    }

    @Override
    public HttpResponseParser<EmptyResponse> getResponseParser() {
        return new JsonResponseParser<>(EmptyResponse.class);
    }

    @Override
    public String getPath() {
        // The id is formatted as a decimal; for example, 42 gives /v1/friendships/create/42/.
        return String.format("/v1/friendships/create/%s/", userId);
    }
}
