package unnamed;

import java.io.Serializable;

/**
 * What the two-factor login step sends back.
 */
public class TwoFactorInfo implements Serializable {

    @JsonKey("username")
    private String username;

    @JsonKey("two_factor_identifier")
    private String twoFactorIdentifier;

    public String getUsername() {
        return username;
    }

    public String getTwoFactorIdentifier() {
        return twoFactorIdentifier;
    }
}
