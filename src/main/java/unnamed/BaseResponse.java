/*
 * Shared status and message envelope; isOk is true only when status is exactly the lowercase
 * string ok, so null gives false.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return "ok".equals(status);
    }
}
