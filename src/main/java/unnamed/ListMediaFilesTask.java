/*
 * Lists the .jpg and .mp4 files directly inside a directory on a background thread, sorted by
 * FileComparators.FILE_ORDER, and hands the list to the callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListMediaFilesTask extends AsyncTask<Void, Void, List<File>> {

    private File dir;
    private MediaFilesCallback listener;

    public ListMediaFilesTask(File dir, MediaFilesCallback listener) {
        this.dir = dir;
        this.listener = listener;
    }

    @Override
    protected List<File> doInBackground(Void... voids) {

        List<File> list = new ArrayList<>();
        // listFiles returns null when dir is not a directory or cannot be read. In that case an
        // empty list is delivered, never null.
        File[] fileArray = dir.listFiles();
        if (fileArray != null) {

            // Sort media files
            Arrays.sort(fileArray, FileComparators.FILE_ORDER);

            // Build list of files
            for (File mediaFile : fileArray) {
                String fileName = mediaFile.getName();
                // The test is a case-sensitive match on the name's ending only. A name ending in
                // ".JPG" is left out, and a subdirectory named like "a.jpg" would be included.
                if (fileName.endsWith(".jpg") || fileName.endsWith(".mp4")) {
                    list.add(mediaFile);
                }
            }
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<File> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface MediaFilesCallback {
        void onResult(List<File> list);
    }

}
