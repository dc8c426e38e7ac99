package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the app can record live streams: the ffmpeg program it runs is there.
 */
public class SetupManager {

    private static final String[] FFMPEG_PATHS = {"/usr/bin/ffmpeg", "/usr/local/bin/ffmpeg"};

    public static SetupManager forContext(Context context) {
        return new SetupManager();
    }

    public boolean isComplete() {
        for (String path : FFMPEG_PATHS) {
            if (new File(path).canExecute()) {
                return true;
            }
        }
        return false;
    }
}
