package unnamed;

/**
 * The flag defaults to false when the key is absent.
 */
public class InstagramConfig {

    @pf(a = "use_native_flow_for_challenge")
    private boolean useNativeFlowForChallenge;


    public boolean isUseNativeFlowForChallenge() {
        return useNativeFlowForChallenge;
    }
}
