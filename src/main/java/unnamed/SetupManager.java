/*
 * Stateless: forContext ignores the context, and isComplete checks the file's execute permission
 * on every call.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the app can record live streams: the ffmpeg program it runs is there.
 */
public class SetupManager {

    public static SetupManager forContext(Context context) {
        return new SetupManager();
    }

    public boolean isComplete() {
        return new File(FfmpegRunner.FFMPEG).canExecute();
    }
}
