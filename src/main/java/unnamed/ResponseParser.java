/*
 * Contract for turning a request's JSON response into a ParsedResponse.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseParser {

    ParsedResponse parse(ApiRequest request, JSONObject response) throws JSONException;
}
