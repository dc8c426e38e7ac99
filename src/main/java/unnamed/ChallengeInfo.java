/*
 * Filled by Gson from the url, api_path and native_flow keys, and exposed only through getters. A
 * missing native_flow leaves the flag false, which sends BaseActivity.startChallengeFlow to
 * InstagramChallengeActivity.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Where a challenge is answered: the web page, and the API path of its native flow.
 */
public class ChallengeInfo implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("api_path")
    private String apiPath;

    @SerializedName("native_flow")
    private boolean nativeFlow;

    public String getUrl() {
        return url;
    }

    public String getApiPath() {
        return apiPath;
    }

    public boolean isNativeFlowAvailable() {
        return nativeFlow;
    }
}
