/*
 * Asks for several users' reels at once with a POST. The body adds session tokens and the given id
 * list to the base fields, and the reply maps keys to Reel objects in ReelsMediaResponse.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class ReelsMediaRequest extends SessionRequest<ReelsMediaResponse> {
    private List<String> userIds;

    public ReelsMediaRequest(SessionState session, List<String> userIds) {
        super(session);
        this.userIds = userIds;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getBodyFields() {
        Map<String, Object> data = super.getBodyFields();
        data.put("_csrftoken", session.getCsrfToken());
        // _uid is added only when the session has a logged-in user.
        if (session.getUser() != null) {
            data.put("_uid", String.valueOf(session.getUser().getPk()));
        }
        data.put("_uuid", session.getUuid());
        // The caller's list is stored without a copy, so changing it after construction changes
        // what is sent.
        data.put("user_ids", userIds);
        return data;
    }

    @Override
    public HttpResponseParser<ReelsMediaResponse> getResponseParser() {
        return new JsonResponseParser<>(ReelsMediaResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/feed/reels_media/";
    }
}
