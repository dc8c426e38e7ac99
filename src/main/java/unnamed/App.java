package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Because App is Serializable, every field type it holds, including AppVersion and Screenshot,
 * must be serializable too.
 */
public class App implements Serializable {

    @pf(a = "name")
    private String name;

    @pf(a = "package")
    private String packageName;

    @pf(a = "icon_url")
    private String iconUrl;

    @pf(a = "description")
    private String description;

    @pf(a = "website")
    private String website;

    @pf(a = "privacy_policy_url")
    private String privacyPolicyUrl;

    @pf(a = "terms_and_conditions_url")
    private String termsAndConditionsUrl;

    @pf(a = "available_on_google_play")
    private boolean availableOnGooglePlay;

    @pf(a = "allow_direct_downloads")
    private boolean allowDirectDownloads;

    @pf(a = "latest_version")
    private AppVersion latestVersion;

    /**
     * Screenshots carry their own order value. This class does not sort them.
     */
    @pf(a = "screenshots")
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
