/*
 * Gson response body for a lookup by package: the matching app and the versions under
 * missed_android_app_versions, added to the fields of AppsApiResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppPackageResponse extends AppsApiResponse {

    @SerializedName("android_app")
    private App androidApp;

    @SerializedName("missed_android_app_versions")
    private List<AppVersion> missedAndroidAppVersions;

    public App getAndroidApp() {
        return androidApp;
    }

    public List<AppVersion> getMissedAndroidAppVersions() {
        return missedAndroidAppVersions;
    }
}
