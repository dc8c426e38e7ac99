/*
 * Turns an OkHttp response into a result; HttpRequest closes the response afterwards.
 */
package unnamed;

import okhttp3.Response;

public interface HttpResponseParser<T> {

    T parse(Response response) throws Exception;
}
