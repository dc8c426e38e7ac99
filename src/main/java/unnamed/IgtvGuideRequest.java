/*
 * Fetches the TV guide with a plain GET to a fixed path, sending only what SessionRequest adds,
 * and parses the reply into IgtvGuideResponse.
 */
package unnamed;

public class IgtvGuideRequest extends SessionRequest<IgtvGuideResponse> {

    public IgtvGuideRequest(SessionState session) {
        super(session);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<IgtvGuideResponse> getResponseParser() {
        return new JsonResponseParser<>(IgtvGuideResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/igtv/tv_guide/";
    }
}
