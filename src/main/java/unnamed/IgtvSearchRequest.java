/*
 * Searches by text with a GET whose parameters are the base set plus query. The reply is parsed
 * into IgtvSearchResponse.
 */
package unnamed;

import java.util.Map;

public class IgtvSearchRequest extends SessionRequest<IgtvSearchResponse> {

    private String query;

    public IgtvSearchRequest(SessionState session, String query) {
        super(session);
        this.query = query;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getBodyParams() {
        // The base map is extended rather than replaced, so any parameters the superclass supplies
        // are kept.
        Map<String, String> data = super.getBodyParams();
        data.put("query", query);
        return data;
    }

    @Override
    public HttpResponseParser<IgtvSearchResponse> getResponseParser() {
        return new JsonResponseParser<>(IgtvSearchResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/igtv/search/";
    }
}
