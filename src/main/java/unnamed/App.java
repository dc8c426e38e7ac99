/*
 * Holds one app's listing as Gson reads it from JSON: each field is bound to a snake_case key by
 * @SerializedName, and the getters return the stored values unchanged. A key missing from the JSON
 * leaves its field at the Java default, which is null for strings, lists and objects and false for
 * the two booleans. For that reason AppAdapter tests text with TextUtils.isEmpty before showing
 * it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class App implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("package")
    private String packageName;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("website")
    private String website;

    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;

    @SerializedName("terms_and_conditions_url")
    private String termsAndConditionsUrl;

    @SerializedName("available_on_google_play")
    private boolean availableOnGooglePlay;

    @SerializedName("allow_direct_downloads")
    private boolean allowDirectDownloads;

    @SerializedName("latest_version")
    private AppVersion latestVersion;

    /**
     * Screenshot is Serializable as well, so Java serialization of an App also writes this list.
     */
    @SerializedName("screenshots")
    private List<Screenshot> screenshots;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public boolean isAvailableOnGooglePlay() {
        return availableOnGooglePlay;
    }

    public boolean isAllowDirectDownloads() {
        return allowDirectDownloads;
    }

    public AppVersion getLatestVersion() {
        return latestVersion;
    }

    public List<Screenshot> getScreenshots() {
        return screenshots;
    }
}
