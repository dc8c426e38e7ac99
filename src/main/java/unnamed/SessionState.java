/*
 * Holds the state every InstagramRequest reads and writes: the cookie map that getHeaders sends
 * and onHttpResponse extends, the ids that login and challenge requests post, and the user their
 * parsers set. It is saved with toJson and restored in place with loadFromJson, so objects already
 * holding this session see the restored values.
 */
package unnamed;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An Instagram session: the device ids, the cookies and the signed-in user.
 */
public class SessionState {

    /**
     * Insertion order fixes the order of cookies in the Cookie header, and re-adding a name keeps
     * its old place.
     */
    private Map<String, String> cookies = new LinkedHashMap<>();
    private User user;
    private String guid;
    private String uuid;
    private String deviceId;
    private String phoneId;
    private String rankToken;
    private String googleAdId;

    public void resetDeviceIds() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getRankToken() {
        return rankToken;
    }

    public void setRankToken(String rankToken) {
        this.rankToken = rankToken;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCsrfToken() {
        // Derived, not stored: null until a response sets the csrftoken cookie.
        return cookies.get("csrftoken");
    }

    public Map<String, String> getCookies() {
        // Returns the live map itself, so changes through it reach every request using this
        // session.
        return cookies;
    }

    public void addCookies(Map<String, String> cookies) {
        this.cookies.putAll(cookies);
    }

    /**
     * Written as a SessionState, so subclasses (FileStorage's) are written too.
     */
    public String toJson() {
        return ApiClient.GSON.toJson(this, SessionState.class);
    }

    /**
     * Sets the values the JSON holds and keeps the others.
     */
    public void loadFromJson(String json) {
        ApiClient.GSON.newBuilder().registerTypeAdapter(SessionState.class, new InstanceCreator<SessionState>() {
            @Override
            public SessionState createInstance(Type type) {
                // Gson asks for the instance to fill; returning this one makes the load happen in
                // place instead of into a discarded copy.
                return SessionState.this;
            }
        }).create().fromJson(json, SessionState.class);
    }
}
