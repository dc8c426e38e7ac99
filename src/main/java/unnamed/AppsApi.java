package unnamed;

/**
 * Paths resolve against the base URL set in ApiClient2, which is why none starts with a slash.
 */
public interface AppsApi {

    @amd(a = "v1/apps/android")
    retrofit2.Call<AppsResponse> getApps(@amr(a = "page") long page);

    /**
     * installedVersionCode is a boxed Integer so it can be null.
     */
    @amd(a = "v1/apps/android/package")
    retrofit2.Call<AppPackageResponse> getAppByPackage(
            @amr(a = "package") String packageName,
            @amr(a = "installed_version_code") Integer installedVersionCode);

    @amd(a = "v1/ads/banner/single")
    retrofit2.Call<BannerAdResponse> getBannerAd();

    @amd
    @amu
    retrofit2.Call<air> getByUrl(@amv String url);
}
