package unnamed;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes saved media: a live stream's work directory, or a user's folder with all its files.
 */
public class MediaFileUtils {

    public static void deleteDirectory(File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }

    /**
     * Deletes a file or a whole folder; failures are ignored.
     */
    public static void delete(File file) {
        FileUtils.deleteQuietly(file);
    }
}
