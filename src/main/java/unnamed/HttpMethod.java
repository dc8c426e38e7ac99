/*
 * Names the standard HTTP request methods as enum constants.
 */
package unnamed;

public enum HttpMethod {

    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS,
    TRACE

}
