/*
 * Config endpoint reply: the shared status envelope plus the config object.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse extends BaseResponse {

    @SerializedName("config")
    private ConfigData config;

    public ConfigData getConfig() {
        return config;
    }
}
