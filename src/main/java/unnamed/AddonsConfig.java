/*
 * Gson maps the JSON key use_google_iab onto one flag, exposed read-only.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AddonsConfig {

    @SerializedName("use_google_iab")
    private boolean useGoogleIab;

    public boolean isUseGoogleIab() {
        return useGoogleIab;
    }
}
