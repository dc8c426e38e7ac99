/*
 * Gson fills these four fields from the JSON keys named above them; a key missing from the JSON
 * leaves the Java default, which is 0 for the code and null for the strings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One released version of an app; App holds it, so it is Serializable too.
 */
public class AppVersion implements Serializable {

    @SerializedName("version_code")
    private int versionCode;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("changelog")
    private String changelog;

    @SerializedName("download_url")
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
