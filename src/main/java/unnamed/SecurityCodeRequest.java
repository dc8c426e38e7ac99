/*
 * Drives one challenge step per instance. The choose methods and submitSecurityCode only store a
 * param name and value and return this; that stored name decides the rest. With no name the
 * request is a GET carrying only guid and device_id. With a name it becomes a POST that also
 * carries the value, _csrftoken and _uuid.
 */
package unnamed;

import java.util.Map;

import okhttp3.Response;

/**
 * The native challenge flow at /v1 + the challenge's api_path: buildRequest() reads the current
 * step, the choose methods pick where the code is sent (0 = phone, 1 = email) and
 * submitSecurityCode sends the code. A logged-in user in the answer goes into the session.
 */
public class SecurityCodeRequest extends SessionRequest<ChallengeResponse> {
    private ChallengeInfo challenge;
    private String name;
    private String value;

    public SecurityCodeRequest(SessionState session, ChallengeInfo challenge) {
        super(session);
        this.challenge = challenge;
    }

    /**
     * Returns the request unchanged, leaving name null so the call is a GET that reads the current
     * step.
     */
    public SecurityCodeRequest buildRequest() {
        return this;
    }

    public SecurityCodeRequest choosePhone() {
        return post("choice", "0");
    }

    public SecurityCodeRequest chooseEmail() {
        return post("choice", "1");
    }

    public SecurityCodeRequest submitSecurityCode(String code) {
        return post("security_code", code);
    }

    /**
     * Calling a second chooser overwrites the first; only the last name and value are sent.
     */
    private SecurityCodeRequest post(String name, String value) {
        this.name = name;
        this.value = value;
        return this;
    }

    @Override
    public HttpMethod getMethod() {
        return name == null ? HttpMethod.GET : HttpMethod.POST;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        if (name != null) {
            // All values travel as body params. getBodyFields stays empty, so InstagramRequest
            // builds no signed_body for this request.
            data.put(name, value);
            data.put("_csrftoken", session.getCsrfToken());
            data.put("_uuid", session.getUuid());
        }
        data.put("guid", session.getGuid());
        data.put("device_id", session.getDeviceId());
        return data;
    }

    @Override
    public HttpResponseParser<ChallengeResponse> getResponseParser() {
        return new JsonResponseParser<ChallengeResponse>(ChallengeResponse.class) {
            @Override
            public ChallengeResponse parse(Response response) throws Exception {
                ChallengeResponse result = super.parse(response);
                if (result.getLoggedInUser() != null) {
                    session.setUser(result.getLoggedInUser());
                }
                return result;
            }
        };
    }

    @Override
    public String getPath() {
        return "/v1" + challenge.getApiPath();
    }
}
