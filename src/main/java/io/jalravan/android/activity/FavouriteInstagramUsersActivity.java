/*
 * Shows favourite users from FavouriteInstagramUserDao in a RecyclerView. reloadUsers rebuilds the
 * list on every resume and after each change: pin toggles, imports and clear-all. The adapter
 * mixes String section headers with user rows and calls back here when a row is opened or its menu
 * is tapped. Export and import go through the material-dialogs folder and file choosers. Their
 * picks come back through the callback methods, which start save or load tasks on the AsyncTask
 * thread pool.
 */
package io.jalravan.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.jalravan.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import unnamed.FavouriteInstagramUser;
import unnamed.FavouriteInstagramUserEvent;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import unnamed.FavouriteInstagramUserDao;
import unnamed.LoadFavouritesFromFileTask;
import unnamed.BaseActivity;
import unnamed.SaveFavouritesToFileTask;
import unnamed.FavouriteUserAdapter;
import unnamed.User;

/**
 * Lists favourite users from FavouriteInstagramUserDao, active ones first and expired ones after, with pin
 * toggling, JSON import and export, and clear-all.
 */
public class FavouriteInstagramUsersActivity extends BaseActivity implements FavouriteUserAdapter.OnFavouriteUserClickListener, FileChooserDialog.FileCallback, FolderChooserDialog.FolderCallback {

    private LinearLayout bannerContainer;
    private Toolbar toolbar;
    private RecyclerView usersList;
    private TextView emptyView;

    private FavouriteUserAdapter usersAdapter;

    /**
     * onCreate runs before this, so usersAdapter exists here; reloading on resume also picks up
     * changes made while another screen was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadUsers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_instagram_users);

        bannerContainer = findViewById(R.id.banner_container);
        toolbar = findViewById(R.id.toolbar);
        usersList = findViewById(R.id.hashtag_list);
        emptyView = findViewById(android.R.id.empty);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        usersAdapter = new FavouriteUserAdapter(context);
        usersList.setLayoutManager(new LinearLayoutManager(context));
        usersList.setAdapter(usersAdapter);
        // Registering this activity routes row taps to onUserOpened and menu taps to
        // onUserMenuClicked.
        usersAdapter.setListener(this);

        adManager.loadBanner(bannerContainer);
    }

    /**
     * Rebuilds the whole list from FavouriteInstagramUserDao. Clearing first means repeated calls never
     * duplicate rows.
     */
    private void reloadUsers() {
        usersAdapter.clearItems();

        List<FavouriteInstagramUser> activeUsers = FavouriteInstagramUserDao.getInstance().getActive();
        List<FavouriteInstagramUser> expiredUsers = FavouriteInstagramUserDao.getInstance().getExpired();

        // Section headers only when both lists have entries
        boolean showHeaders = !activeUsers.isEmpty() && !expiredUsers.isEmpty();

        // Example: two active users and one expired user give five rows: the active header, two
        // users, the expired header, one user. Two active users and none expired give just the two
        // user rows.
        if (showHeaders) {
            usersAdapter.addItem(context.getString(R.string.active));
        }

        for (FavouriteInstagramUser user : activeUsers) {
            usersAdapter.addItem(user);
        }

        if (showHeaders) {
            usersAdapter.addItem(context.getString(R.string.expired));
        }

        for (FavouriteInstagramUser user : expiredUsers) {
            usersAdapter.addItem(user);
        }

        // This is read after all adds, so the empty view shows only when both DAO lists came back
        // empty.
        emptyView.setVisibility(usersAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserOpened(FavouriteInstagramUser item) {
        // Gson fills only the User fields whose serialized names match these four keys; every
        // other User field keeps its default. Any exception while building the user or starting
        // the screen is ignored, and nothing opens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pk", item.getPk());
            jsonObject.put("username", item.getUsername());
            jsonObject.put("full_name", item.getFullName());
            jsonObject.put("profile_pic_url", item.getProfilePicUrl());

            User instagramUser = gson.fromJson(jsonObject.toString(), User.class);
            Intent intent = UserActivity.createIntent(context, instagramUser);
            startActivity(intent);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onUserMenuClicked(FavouriteInstagramUser item) {
        // Saved before reloading because reloadUsers reads from FavouriteInstagramUserDao, not from this item.
        item.setPinned(!item.getPinned());

        FavouriteInstagramUserDao.getInstance().save(item);
        reloadUsers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.livestreams, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every case breaks out to the super call, so its return value is what this method reports
        // for each item.
        switch (id) {
            case R.id.livestreams_menu_save:
                // The chosen directory comes back through onFolderSelection.
                new FolderChooserDialog.Builder(this).show(this);
                break;
            case R.id.livestreams_menu_import:
                // Only .json files are offered; the chosen file comes back through onFileSelection.
                new FileChooserDialog.Builder(context).extensionsFilter("json").show(this);
                break;
            case R.id.livestreams_menu_clear:
                MaterialDialog.Builder clearDialogBuilder = new MaterialDialog.Builder(context);
                clearDialogBuilder.title(R.string.confirmation);
                clearDialogBuilder.content(R.string.are_u_sure_u_wanna_remove_all_hashtags);
                clearDialogBuilder.positiveText(R.string.yes);
                clearDialogBuilder.negativeText(R.string.cancel);
                clearDialogBuilder.positiveColorRes(R.color.colorDialogBtnRemoveAll);
                clearDialogBuilder.cancelable(true);
                clearDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog appDialog, DialogAction actionButton) {
                        // The DAO is emptied first so the reload finds nothing to show; the
                        // removeAll event is sent after the list is already empty.
                        FavouriteInstagramUserDao.getInstance().clear();

                        reloadUsers();
                        new FavouriteInstagramUserEvent().removeAll().send();
                    }
                });
                showDialog(clearDialogBuilder.build());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileSelection(FileChooserDialog dialog, File file) {
        Toast.makeText(context, R.string.loading_please_wait, Toast.LENGTH_SHORT).show();

        // The callback shows a success or failure toast and reloads, so imported users appear
        // without leaving the screen.
        new LoadFavouritesFromFileTask(file, new LoadFavouritesFromFileTask.LoadCallback() {
            @Override
            public void onResult(boolean success) {
                Toast.makeText(context, success ? R.string.livestreams_loaded_successfully : R.string.livestreams_load_failed, Toast.LENGTH_SHORT).show();
                reloadUsers();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, final File directory) {
        // The suggested name carries the current time as year-month-day_hour-minute-second, with
        // no colons or spaces.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String date = dateFormat.format(new Date());
        final String defaultName = String.format("jalravan_favourites_%s", date);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.content(R.string.enter_filename);
        // The dialog has no hint, is prefilled with defaultName and refuses empty input. Whatever
        // is entered gets ".json" appended, so "backup" becomes "backup.json".
        dialogBuilder.input(null, defaultName, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String fileName = String.format("%s.json", input.toString());

                Toast.makeText(context, R.string.creating_file, Toast.LENGTH_SHORT).show();
                // The file is created inside the chosen directory. Only a toast reports the
                // outcome; the list is not reloaded, because exporting leaves the DAO unchanged.
                new SaveFavouritesToFileTask(new File(directory, fileName), new SaveFavouritesToFileTask.SaveCallback() {
                    @Override
                    public void onResult(boolean success) {
                        Toast.makeText(context, success ? R.string.livestreams_saved_successfully : R.string.livestreams_save_failed, Toast.LENGTH_SHORT).show();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        dialogBuilder.negativeText(R.string.cancel);
        showDialog(dialogBuilder.build());
    }

    /**
     * Dismissing either chooser does nothing.
     */
    @Override
    public void onFileChooserDismissed(FileChooserDialog dialog) {

    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {

    }
}
