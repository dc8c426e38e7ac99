/*
 * Holds the app's links as read by Gson. Each field is filled from the JSON key named in its
 * SerializedName, so renaming a field in Java does not change the key it reads. There are only
 * getters, and nothing in the class changes the values after parsing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The app's URLs; a missing one stays null.
 */
public class RoutingConfig {

    @SerializedName("api")
    private String api;

    @SerializedName("web")
    private String web;

    @SerializedName("changelog")
    private String changelog;

    @SerializedName("addons")
    private String addons;

    @SerializedName("forums")
    private String forums;

    /**
     * The JSON keys use snake_case while the fields use camelCase, which is why the explicit key
     * is needed for these two.
     */
    @SerializedName("privacy_policy")
    private String privacyPolicy;

    @SerializedName("terms_and_conditions")
    private String termsAndConditions;

    public String getApi() {
        return api;
    }

    public String getWeb() {
        return web;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getAddons() {
        return addons;
    }

    public String getForums() {
        return forums;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }
}
