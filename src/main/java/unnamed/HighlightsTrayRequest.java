/*
 * Builds a GET for a user's highlights tray. The numeric user id goes into the path, no extra
 * parameters are added, and the reply is parsed into HighlightsTrayResponse.
 */
package unnamed;

public class HighlightsTrayRequest extends SessionRequest<HighlightsTrayResponse> {
    private long userId;

    public HighlightsTrayRequest(SessionState session, long userId) {
        super(session);
        this.userId = userId;
    }

    /**
     * Reads only the user's pk, so user must be non-null.
     */
    public HighlightsTrayRequest(SessionState session, User user) {
        this(session, user.getPk());
    }

    @Override
    public String getPath() {
        // %s on a long prints it in decimal, so user 123 gives
        // /v1/highlights/123/highlights_tray/.
        return String.format("/v1/highlights/%s/highlights_tray/", userId);
    }

    @SuppressWarnings("unused")
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<HighlightsTrayResponse> getResponseParser() {
        return new JsonResponseParser<>(HighlightsTrayResponse.class);
    }
}
