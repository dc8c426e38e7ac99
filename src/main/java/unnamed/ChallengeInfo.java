package unnamed;

import java.io.Serializable;

/**
 * Where a challenge is answered: the web page, and the API path of its native flow.
 */
public class ChallengeInfo implements Serializable {

    @JsonKey("url")
    private String url;

    @JsonKey("api_path")
    private String apiPath;

    @JsonKey("native_flow")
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
