package unnamed;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths resolve against the base URL set in AppsApiClient, which is why none starts with a slash.
 */
public interface AppsApi {

    @GET("v1/apps/android")
    retrofit2.Call<AppsResponse> getApps(@Query("page") long page);

    /**
     * installedVersionCode is a boxed Integer so it can be null.
     */
    @GET("v1/apps/android/package")
    retrofit2.Call<AppPackageResponse> getAppByPackage(
            @Query("package") String packageName,
            @Query("installed_version_code") Integer installedVersionCode);

    @GET("v1/ads/banner/single")
    retrofit2.Call<BannerAdResponse> getBannerAd();

    @GET
    @Streaming
    retrofit2.Call<ResponseBody> getByUrl(@Url String url);
}
