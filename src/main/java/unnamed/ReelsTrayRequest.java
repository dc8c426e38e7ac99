/*
 * Fetches the reels tray with a GET to a fixed path and no added parameters, parsing it into
 * ReelsTrayResponse.
 */
package unnamed;

public class ReelsTrayRequest extends SessionRequest<ReelsTrayResponse> {

    public ReelsTrayRequest(SessionState session) {
        super(session);
    }

    @SuppressWarnings("unused")
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<ReelsTrayResponse> getResponseParser() {
        return new JsonResponseParser<>(ReelsTrayResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/feed/reels_tray/";
    }
}
