package unnamed;

/**
 * Carries either two_factor_info for the next step or the logged-in user once login completes.
 */
public class TwoFactorLoginResponse extends ApiResponse {
    @JsonKey("two_factor_required")
    private boolean twoFactorRequired;

    @JsonKey("two_factor_info")
    private TwoFactorInfo twoFactorInfo;

    @JsonKey("logged_in_user")
    private User loggedInUser;

    public boolean isTwoFactorRequired() {
        return twoFactorRequired;
    }

    public TwoFactorInfo getTwoFactorInfo() {
        return twoFactorInfo;
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }
}
