/*
 * Fetches one page of saved posts by GET. A null maxId sends no cursor; otherwise the cursor, such
 * as one from SavedFeedResponse.getNextMaxId, is sent as max_id.
 */
package unnamed;

import java.util.Map;

public class SavedFeedRequest extends SessionRequest<SavedFeedResponse> {

    private String maxId;

    public SavedFeedRequest(SessionState session, String maxId) {
        super(session);
        this.maxId = maxId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        // Leaving the key out, rather than sending null, keeps the parameter absent when there is
        // no cursor.
        if (maxId != null) {
            data.put("max_id", maxId);
        }
        return data;
    }

    @Override
    public HttpResponseParser<SavedFeedResponse> getResponseParser() {
        return new JsonResponseParser<>(SavedFeedResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/feed/saved/";
    }
}
