package unnamed;

/**
 * Check isOk before reading config; config stays null if never filled.
 */
public class ConfigResponse extends BaseResponse {

    @pf(a = "config")
    private ConfigData config;

    public ConfigData getConfig() {
        return config;
    }
}
