/*
 * Turns an OkHttp response body into one object of a fixed class, for any request whose
 * getResponseParser hands out this parser.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads the body as JSON with ApiClient.GSON, whatever the status code.
 */
public class JsonResponseParser<T> implements HttpResponseParser<T> {

    private final Class<T> type;

    public JsonResponseParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(Response response) throws Exception {
        T result = ApiClient.GSON.fromJson(response.body().charStream(), type);
        // Gson gives null for an empty body, so that case becomes an IOException instead of a null
        // result.
        if (result == null) {
            throw new IOException("Empty response");
        }
        return result;
    }
}
