/*
 * A login reply carrying a two-factor flag, the TwoFactorInfo that TwoFactorLoginRequest can be
 * built from, and a logged-in user.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class TwoFactorLoginResponse extends ApiResponse {
    /**
     * This is a primitive boolean, so a missing key reads as false.
     */
    @SerializedName("two_factor_required")
    private boolean twoFactorRequired;

    @SerializedName("two_factor_info")
    private TwoFactorInfo twoFactorInfo;

    @SerializedName("logged_in_user")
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
