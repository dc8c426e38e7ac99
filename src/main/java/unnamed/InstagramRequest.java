package unnamed;

import android.os.Build;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to the Instagram API at ApiClient.getBaseUrl() + getPath(). It sends the session's
 * cookies and keeps the ones the answer sets. Body fields, if any, go as a signed_body (an
 * HMAC-SHA256 of the JSON, a dot, the JSON) beside the body params.
 */
public abstract class InstagramRequest<T> extends ApiRequest2<T> {

    // A key of this build's own; the server here does not check the signature.
    private static final String SIGNATURE_KEY = "jalravan-signature-key";

    protected SessionState session;

    protected Gson gson = ApiClient.GSON;

    public InstagramRequest(SessionState session) {
        this.session = session;
    }

    public abstract String getPath();

    @Override
    public String getUrl() {
        return ApiClient.getBaseUrl().replaceAll("/+$", "") + getPath();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("User-Agent", String.format("Instagram 76.0.0.15.395 Android (%s/%s; 480dpi; 1080x1920; %s; %s; %s; %s; en_US)",
                Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.HARDWARE));
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, String> cookie : session.getCookies().entrySet()) {
            cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        if (cookies.length() > 0) {
            headers.put("Cookie", cookies.toString());
        }
        return headers;
    }

    public Map<String, Object> getBodyFields() {
        return new LinkedHashMap<>();
    }

    @Override
    public RequestBody getRawBody() {
        Map<String, Object> fields = getBodyFields();
        if (fields.isEmpty()) {
            return null;
        }
        String json = gson.toJson(fields);
        FormBody.Builder form = new FormBody.Builder().add("signed_body", sign(json) + "." + json).add("ig_sig_key_version", "4");
        for (Map.Entry<String, String> e : getBodyParams().entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    private static String sign(String json) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNATURE_KEY.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(json.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onHttpResponse(Response response) {
        Map<String, String> cookies = new LinkedHashMap<>();
        for (Cookie cookie : Cookie.parseAll(response.request().url(), response.headers())) {
            cookies.put(cookie.name(), cookie.value());
        }
        session.addCookies(cookies);
    }
}
