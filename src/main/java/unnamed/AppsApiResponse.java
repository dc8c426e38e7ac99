/*
 * The status and message envelope of an apps API answer, filled by Gson; the message is null when
 * the answer has none.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AppsApiResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Only the exact, case-sensitive status "ok" counts. A null status is not ok.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }
}
