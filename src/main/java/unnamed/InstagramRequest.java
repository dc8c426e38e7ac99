/*
 * Builds every Instagram API call on top of HttpRequest. Subclasses supply the path, method and
 * parser, and may add body fields. This class joins the URL and turns the session's cookie map
 * into a Cookie header. After each response it merges the cookies the server set back into that
 * same map. Because the SessionState is shared, a cookie set by one request, such as csrftoken, is
 * sent by every later request built on the same session.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to the Instagram API at ApiClient.getBaseUrl() + getPath(). It sends the session's
 * cookies and keeps the ones the answer sets. Body fields, if any, go as a signed_body (a
 * signature, a dot, the JSON) beside the body params.
 */
public abstract class InstagramRequest<T> extends HttpRequest<T> {

    protected SessionState session;

    protected Gson gson = ApiClient.GSON;

    public InstagramRequest(SessionState session) {
        this.session = session;
    }

    public abstract String getPath();

    @Override
    public String getUrl() {
        // Trailing slashes are stripped because every getPath() starts with one. For example, a
        // base ending in "api/" and the path "/v1/x" give "api/v1/x", not "api//v1/x".
        return ApiClient.getBaseUrl().replaceAll("/+$", "") + getPath();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, String> cookie : session.getCookies().entrySet()) {
            // Pairs are written as name=value, separated by "; ", in the map's insertion order.
            // When the session holds no cookies, no header is added.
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
        FormBody.Builder form = new FormBody.Builder().add("signed_body", "SIGNATURE." + json).add("ig_sig_key_version", "4");
        // The plain body params follow the signed part. Null values are dropped, so optional
        // params can be left unset.
        for (Map.Entry<String, String> e : getBodyParams().entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    @Override
    protected void onHttpResponse(Response response) {
        Map<String, String> cookies = new LinkedHashMap<>();
        // Cookies are parsed against the URL that was actually requested. A cookie whose name is
        // already in the session overwrites the old value.
        for (Cookie cookie : Cookie.parseAll(response.request().url(), response.headers())) {
            cookies.put(cookie.name(), cookie.value());
        }
        session.addCookies(cookies);
    }
}
