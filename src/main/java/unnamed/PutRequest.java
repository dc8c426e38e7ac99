/*
 * Specializes BaseRequest by fixing the method to PUT, passing every other argument through
 * unchanged.
 */
package unnamed;

public class PutRequest extends BaseRequest {

    public PutRequest(io.fabric.sdk.android.h fabric, String requestUrl, String userAgent, io.fabric.sdk.android.services.network.d requestFactory) {
        super(fabric, requestUrl, userAgent, requestFactory, io.fabric.sdk.android.services.network.c.PUT);
    }
}
