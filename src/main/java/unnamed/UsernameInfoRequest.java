/*
 * Looks up a user by username with a GET and parses the reply into UsernameInfoResponse.
 */
package unnamed;

public class UsernameInfoRequest extends SessionRequest<UsernameInfoResponse> {

    private String username;

    public UsernameInfoRequest(SessionState session, String username) {
        super(session);
        this.username = username;
    }

    @Override
    public String getPath() {
        // The name is inserted into the path as given, so sample gives
        // /v1/users/sample/usernameinfo/.
        return String.format("/v1/users/%s/usernameinfo/", username);
    }

    @SuppressWarnings("unused")
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<UsernameInfoResponse> getResponseParser() {
        return new JsonResponseParser<>(UsernameInfoResponse.class);
    }
}
