/*
 * Posts the credentials and the session's device ids to /v1/accounts/login/ as signed body fields.
 * The answer goes to LoginResponseParser, which stores any signed-in user in the same session.
 */
package unnamed;

import java.util.Map;

/**
 * Signs in with a username and password. The answer holds the user, or says that a second
 * factor, a challenge or a checkpoint comes next.
 */
public class LoginRequest extends InstagramRequest<TwoFactorLoginResponse> {
    private String username;
    private String password;

    public LoginRequest(SessionState session, String username, String password) {
        super(session);
        this.username = username;
        this.password = password;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getBodyFields() {
        Map<String, Object> data = super.getBodyFields();
        data.put("username", username);
        data.put("password", password);
        data.put("guid", session.getGuid());
        data.put("device_id", session.getDeviceId());
        data.put("phone_id", session.getPhoneId());
        // Read from the csrftoken cookie, so it is null unless an earlier response on this session
        // set that cookie.
        data.put("_csrftoken", session.getCsrfToken());
        data.put("login_attempt_count", "0");
        return data;
    }

    @Override
    public HttpResponseParser<TwoFactorLoginResponse> getResponseParser() {
        return new LoginResponseParser(session);
    }

    @Override
    public String getPath() {
        return "/v1/accounts/login/";
    }
}
