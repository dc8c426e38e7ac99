/*
 * Wraps an OkHttp Headers so callers can read one header by name.
 */
package unnamed;

import okhttp3.Headers;

/**
 * The headers of an HTTP answer.
 */
public class ApiStatus {

    private final Headers headers;

    public ApiStatus(Headers headers) {
        this.headers = headers;
    }

    public String getHeader(String name) {
        // Returns null when no header has that name.
        return headers.get(name);
    }
}
