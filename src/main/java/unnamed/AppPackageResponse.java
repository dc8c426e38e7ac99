package unnamed;

import java.util.List;

/**
 * Answer to a package lookup: the app plus a list of versions read from
 * missed_android_app_versions.
 */
public class AppPackageResponse extends BaseResponse2 {

    @pf(a = "android_app")
    private App androidApp;

    @pf(a = "missed_android_app_versions")
    private List<AppVersion> missedAndroidAppVersions;

    public App getAndroidApp() {
        return androidApp;
    }

    public List<AppVersion> getMissedAndroidAppVersions() {
        return missedAndroidAppVersions;
    }
}
