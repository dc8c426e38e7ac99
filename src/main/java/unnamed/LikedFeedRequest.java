/*
 * A GET at /v1/feed/liked/ whose only param is max_id. Each answer is read by JsonResponseParser
 * into a MediaPagedResponse.
 */
package unnamed;

import java.util.Map;

/**
 * Pages through the posts the session's user liked. A null maxId asks for the first page.
 */
public class LikedFeedRequest extends SessionRequest<MediaPagedResponse> {
    private String maxId;

    public LikedFeedRequest(SessionState session, String maxId) {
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
        // The max_id key is put even when maxId is null, so the key is always present in the map.
        data.put("max_id", maxId);
        return data;
    }

    @Override
    public HttpResponseParser<MediaPagedResponse> getResponseParser() {
        return new JsonResponseParser<>(MediaPagedResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/feed/liked/";
    }
}
