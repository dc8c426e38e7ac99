/*
 * Builds a POST for one page of an IGTV channel's media, parsed as JSON into a MediaFeedResponse.
 */
package unnamed;

import java.util.Map;

/**
 * Pages through one IGTV channel. A null maxId asks for the first page.
 */
public class IgtvChannelRequest extends SessionRequest<MediaFeedResponse> {
    private String channelId;
    private String maxId;

    public IgtvChannelRequest(SessionState session, String channelId, String maxId) {
        super(session);
        this.channelId = channelId;
        this.maxId = maxId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        // With no raw body, these go out as form fields, and HttpRequest skips null values, so the
        // first page sends no max_id.
        data.put("id", channelId);
        data.put("max_id", maxId);
        // The session's csrf token and uuid travel in the same form.
        data.put("_csrftoken", session.getCsrfToken());
        data.put("_uuid", session.getUuid());
        return data;
    }

    @Override
    public HttpResponseParser<MediaFeedResponse> getResponseParser() {
        return new JsonResponseParser<>(MediaFeedResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/igtv/channel/";
    }
}
