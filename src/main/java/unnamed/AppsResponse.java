package unnamed;

/**
 * Answer to an app listing, with the apps wrapped in a Page.
 */
public class AppsResponse extends BaseResponse2 {

    @pf(a = "android_apps")
    private Page<App> androidApps;

    public Page<App> getAndroidApps() {
        return androidApps;
    }
}
