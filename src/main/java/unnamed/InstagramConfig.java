/*
 * Gson binds the instagram section, which holds one flag that is false when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class InstagramConfig {

    @SerializedName("use_native_flow_for_challenge")
    private boolean useNativeFlowForChallenge;


    public boolean isUseNativeFlowForChallenge() {
        return useNativeFlowForChallenge;
    }
}
