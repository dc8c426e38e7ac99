/*
 * Exports favourites in the background for LoadFavouritesFromFileTask to read back. It loads all
 * rows from the FavouriteInstagramUserDao singleton and converts each with
 * UserSummary.fromFavouriteUser. The list is serialised with a plain Gson and the bytes are copied
 * into the file. Success is reported on the UI thread through SaveCallback.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes every favourite user in the dao to the file as a UTF-8 JSON list of UserSummary,
 * replacing earlier contents.
 */
public class SaveFavouritesToFileTask extends AsyncTask<Void, Void, Boolean> {

    private File file;
    private SaveCallback listener;

    public SaveFavouritesToFileTask(File file, SaveCallback listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        FileOutputStream fileStream = null;
        try {

            // Fetch all items
            List<FavouriteInstagramUser> instagramUsers = FavouriteInstagramUserDao.getInstance().getAll();
            // Every row is converted before the file is opened, so a dao or conversion failure
            // leaves the file untouched.
            List<UserSummary> userList = new ArrayList<>();
            for (FavouriteInstagramUser instagramUser : instagramUsers) {
                userList.add(UserSummary.fromFavouriteUser(instagramUser));
            }

            // Save to file
            String json = new Gson().toJson(userList);
            // The default FileOutputStream constructor truncates an existing file.
            fileStream = new FileOutputStream(file);
            IOUtils.copy(new ByteArrayInputStream(json.getBytes("UTF-8")), fileStream);
            return true;

        } catch (Exception exc) {
            // Any dao, conversion or write failure gives false, and the file may already be
            // truncated.
            return false;
        } finally {
            // closeQuietly accepts null, which covers failures before the stream opens.
            IOUtils.closeQuietly(fileStream);
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The listener may be null, in which case the result is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface SaveCallback {
        void onResult(boolean success);
    }

}
