/*
 * Builds a GET for one page of the session's collections, parsed as JSON into a
 * CollectionsResponse.
 */
package unnamed;

import java.util.Map;

/**
 * Pages through the saved-media collections. A null maxId asks for the first page.
 */
public class CollectionsListRequest extends SessionRequest<CollectionsResponse> {
    private String maxId;

    public CollectionsListRequest(SessionState session, String maxId) {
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
        // As this is a GET, HttpRequest puts this value in the query and leaves out null values,
        // so a null maxId sends no max_id.
        data.put("max_id", maxId);
        return data;
    }

    @Override
    public HttpResponseParser<CollectionsResponse> getResponseParser() {
        return new JsonResponseParser<>(CollectionsResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/collections/list/";
    }
}
