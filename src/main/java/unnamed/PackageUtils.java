/*
 * Static helpers that query and launch installed packages through PackageManager. Lookups treat
 * any failure, usually a package that is not installed, as a fallback value: false, an empty label
 * or null, so callers never see the exception. hasUpdate compares the server's latest version code
 * with the installed one, and openInStore tries a market: link before the web store page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; flags 0 asks only
            // for basic info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when an App with a latest version is given, the package is installed, and the
     * latest code is strictly greater: latest 12 over installed 11 is true, 12 over 12 is false,
     * and not installed is false.
     */
    public static boolean hasUpdate(Context context, App app) {
        if(app != null) {
            AppVersion appVersion = app.getLatestVersion();
            if(appVersion != null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                    int newVersionCode = appVersion.getVersionCode();
                    int oldVersionCode = packageInfo.versionCode;
                    if(newVersionCode > oldVersionCode) {
                        return true;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return false;
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns a boxed Integer so an absent package gives null, which the API calls pass on as the
     * installed version code.
     */
    public static Integer getInstalledVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    public static String getInstalledVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity;
            // nothing happens then.
            final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void openInStore(Context context, String packageName) {
        try {
            // When no app handles market: links, startActivity throws ActivityNotFoundException
            // and the web store page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

}
