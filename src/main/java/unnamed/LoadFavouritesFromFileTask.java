/*
 * Imports favourite users from a JSON file on AsyncTask's background thread and reports on the UI
 * thread through LoadCallback. The file is read whole as UTF-8 and parsed into UserSummary items.
 * Each item is converted with toFavouriteUser, then saved one at a time through the
 * FavouriteInstagramUserDao singleton. Any exception from reading, parsing, converting or saving
 * ends the task with false.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

/**
 * Reads the JSON written by SaveFavouritesToFileTask and saves only users whose id is not yet in the
 * dao. Existing rows are left unchanged.
 */
public class LoadFavouritesFromFileTask extends AsyncTask<Void, Void, Boolean> {

    private File file;
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    private LoadCallback listener;

    public LoadFavouritesFromFileTask(File file, LoadCallback listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Stays null if opening the file throws; closeQuietly accepts null.
        FileInputStream fileStream = null;

        try {

            // Assigned inside the call so finally can close the stream.
            String json = IOUtils.toString(fileStream = new FileInputStream(file), "UTF-8");
            // The anonymous subclass keeps the List<UserSummary> argument at runtime.
            Type type = new TypeToken<List<UserSummary>>() {
            }.getType();

            // For empty input Gson returns null, so the loop throws and the task reports false.
            List<UserSummary> userList = new Gson().fromJson(json, type);
            List<FavouriteInstagramUser> instagramUsers = new ArrayList<>();
            // All conversions finish before any save, so a bad entry saves nothing. A failing save
            // keeps the earlier saves.
            for (UserSummary item : userList) {
                instagramUsers.add(item.toFavouriteUser());
            }

            // Save users to database
            for (FavouriteInstagramUser instagramUser : instagramUsers) {
                // With duplicate ids in the file, the first is saved and the rest are skipped.
                if (FavouriteInstagramUserDao.getInstance().findById(instagramUser.getId()) == null) {
                    FavouriteInstagramUserDao.getInstance().save(instagramUser);
                }
            }

            // True even when every user was already present and nothing was saved.
            return true;

        } catch (Exception exc) {
            return false;
        } finally {
            IOUtils.closeQuietly(fileStream);
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            // Runs on the UI thread. The result is never null, because doInBackground returns only
            // true or false.
            listener.onResult(result);
        }
    }

    public interface LoadCallback {
        void onResult(boolean success);
    }

}
