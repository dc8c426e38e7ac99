/*
 * Wraps JsonResponseParser for the login answer, so the session learns its user as soon as the
 * body is parsed.
 */
package unnamed;

import okhttp3.Response;

/**
 * Also puts the signed-in user into the session.
 */
public class LoginResponseParser extends JsonResponseParser<TwoFactorLoginResponse> {

    private final SessionState session;

    public LoginResponseParser(SessionState session) {
        super(TwoFactorLoginResponse.class);
        this.session = session;
    }

    @Override
    public TwoFactorLoginResponse parse(Response response) throws Exception {
        TwoFactorLoginResponse result = super.parse(response);
        // When the answer has no user, the session's current user is kept rather than cleared.
        if (result.getLoggedInUser() != null) {
            session.setUser(result.getLoggedInUser());
        }
        return result;
    }
}
