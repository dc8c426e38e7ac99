/*
 * Gson binds the iab section, which carries only the Google license public key string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class IabConfig {

    @SerializedName("google_license_public_key")
    private String googleLicensePublicKey;

    public String getGoogleLicensePublicKey() {
        return googleLicensePublicKey;
    }
}
