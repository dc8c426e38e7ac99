/*
 * Builds one MediaEntry for each subdirectory of dir. Each entry holds the folder, its name
 * (passed as the username) and the first .jpg or .mp4 file found in it. Both the folders and the
 * files inside each folder are sorted with FileComparators.FILE_ORDER. That one comparator
 * therefore fixes both the order of the entries and which file is picked for each folder. The list
 * is built on a background thread and handed to the callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListMediaFoldersTask extends AsyncTask<Void, Void, List<MediaEntry>> {

    private File dir;
    private MediaFoldersCallback listener;

    public ListMediaFoldersTask(File dir, MediaFoldersCallback listener) {
        this.dir = dir;
        this.listener = listener;
    }

    @Override
    protected List<MediaEntry> doInBackground(Void... voids) {

        List<MediaEntry> list = new ArrayList<>();
        File[] fileArray = dir.listFiles();
        if (fileArray != null) {

            // Sort media folders
            Arrays.sort(fileArray, FileComparators.FILE_ORDER);

            // Build list of folders
            for (File mediaDir : fileArray) {

                // Plain files at the top level are ignored; only folders become entries.
                if (!mediaDir.isDirectory()) {
                    continue;
                }

                // Fetch the list files for current media dir
                String username = mediaDir.getName();
                File[] mediaFileArray = mediaDir.listFiles();
                // A folder that cannot be listed, or that holds no matching file, gets no entry.
                // The result can therefore have fewer entries than there are folders.
                if (mediaFileArray != null) {

                    // Sort media files
                    Arrays.sort(mediaFileArray, FileComparators.FILE_ORDER);

                    // Find the first valid file from the list
                    for (File mediaFile : mediaFileArray) {

                        String mediaFileName = mediaFile.getName();
                        if (mediaFileName.endsWith(".jpg") || mediaFileName.endsWith(".mp4")) {

                            MediaEntry entry = new MediaEntry(mediaDir, username, mediaFile);
                            list.add(entry);

                            // The break keeps only the first match, so each folder adds at most
                            // one entry.
                            break;
                        }

                    }


                }

            }
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<MediaEntry> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface MediaFoldersCallback {
        void onResult(List<MediaEntry> list);
    }

}
