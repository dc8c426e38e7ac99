/*
 * Holds the username and two-factor identifier that Gson fills from the JSON keys named in the
 * annotations. Being Serializable, it can also be written with Java serialization.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * What the two-factor login step sends back.
 */
public class TwoFactorInfo implements Serializable {

    @SerializedName("username")
    private String username;

    @SerializedName("two_factor_identifier")
    private String twoFactorIdentifier;

    public String getUsername() {
        return username;
    }

    public String getTwoFactorIdentifier() {
        return twoFactorIdentifier;
    }
}
