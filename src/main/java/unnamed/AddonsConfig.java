package unnamed;

/**
 * Stays false unless use_google_iab is true in the response.
 */
public class AddonsConfig {

    @pf(a = "use_google_iab")
    private boolean useGoogleIab;

    public boolean isUseGoogleIab() {
        return useGoogleIab;
    }
}
