/*
 * Reads the routing API base URL once, when the class is first loaded.
 */
package unnamed;

public class ApiConstants {

    public static final String routingApiUrl = AppPreference.ROUTING_API.getString();
}
