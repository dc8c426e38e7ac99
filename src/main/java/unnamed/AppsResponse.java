/*
 * Response to AppsApi.getApps: one Page of apps read from android_apps.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AppsResponse extends AppsApiResponse {

    @SerializedName("android_apps")
    private Page<App> androidApps;

    public Page<App> getAndroidApps() {
        return androidApps;
    }
}
