/*
 * Completes a two-factor login with a POST carrying the verification code, the two-factor
 * identifier, the username and the session's device ids. Unlike the feed requests, it extends a
 * base class other than SessionRequest. It also parses the reply with a LoginResponseParser given
 * the session, not with a plain JSON parser.
 */
package unnamed;

import java.util.Map;

public class TwoFactorLoginRequest extends InstagramRequest<TwoFactorLoginResponse> {
    private String username;
    private String twoFactorIdentifier;
    private String verificationCode;

    public TwoFactorLoginRequest(SessionState session, String username, String twoFactorIdentifier, String verificationCode) {
        super(session);
        this.username = username;
        this.twoFactorIdentifier = twoFactorIdentifier;
        this.verificationCode = verificationCode;
    }

    /**
     * Reads the username and identifier from twoFactorInfo, which must be non-null.
     */
    public TwoFactorLoginRequest(SessionState session, TwoFactorInfo twoFactorInfo, String verificationCode) {
        this(session, twoFactorInfo.getUsername(), twoFactorInfo.getTwoFactorIdentifier(), verificationCode);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getBodyFields() {
        // guid, device_id and _uuid come from three separate session getters and are sent as three
        // distinct keys.
        Map<String, Object> data = super.getBodyFields();
        data.put("verification_code", verificationCode);
        data.put("_csrftoken", session.getCsrfToken());
        data.put("two_factor_identifier", twoFactorIdentifier);
        data.put("username", username);
        data.put("guid", session.getGuid());
        data.put("device_id", session.getDeviceId());
        data.put("_uuid", session.getUuid());
        return data;
    }

    @Override
    public HttpResponseParser<TwoFactorLoginResponse> getResponseParser() {
        // A new parser is built on each call and handed the session, unlike the class-only JSON
        // parsers of the other requests.
        return new LoginResponseParser(session);
    }

    @Override
    public String getPath() {
        return "/v1/accounts/two_factor_login/";
    }
}
