/*
 * Decides where downloaded APKs are stored on external storage. getRootDir and getAppsDir create
 * their folder on each call if it is missing. getApkFile maps an App to "<name>.apk" inside the
 * apps folder, rejects names that resolve outside it, and creates an empty file if none exists.
 * Instances hold no state, and create is the only way to get one.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AppStorage {

    public static AppStorage create() {
        return new AppStorage();
    }

    private AppStorage() { }

    private void ensureDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public File getRootDir() {
        File file = new File(Environment.getExternalStorageDirectory(), "com.example.apps");
        ensureDirectory(file);
        return file;
    }

    public File getAppsDir() {
        File file = new File(getRootDir(), "Android Apps");
        ensureDirectory(file);
        return file;
    }

    /**
     * Canonical paths resolve "..". The trailing separator stops a sibling folder such as "Android
     * Apps2" from matching the prefix. An IOException counts as outside.
     */
    private boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public File getApkFile(App app) {
        File appsDir = getAppsDir();
        File file = new File(appsDir, String.format("%s.apk", app.getName()));
        // A name of "../x" resolves to x.apk in the root folder, which is outside appsDir, so it
        // is rejected with IllegalArgumentException.
        if (!isInsideDirectory(appsDir, file)) {
            throw new IllegalArgumentException("Invalid app name: " + app.getName());
        }
        if (!file.exists()) {
            try {
                // A creation failure is only printed; the File is still returned.
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
