/*
 * For endpoints whose reply matters only for its status and message; it adds no fields.
 */
package unnamed;

@SuppressWarnings("unused")
public class EmptyResponse extends ApiResponse {

}
