/*
 * Shows the settings screen under a toolbar with an Up arrow and a banner ad, and receives the
 * result of a folder chooser dialog. Choosing a folder stores its absolute path in the
 * STORAGE_DIRECTORY preference, while dismissing the chooser changes nothing. Pressing Back starts
 * MainActivity rather than only returning to the previous screen.
 */
package io.jalravan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import io.jalravan.android.R;

import java.io.File;

import unnamed.AppPreference;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import unnamed.BaseActivity;

public class SettingsActivity extends BaseActivity implements FolderChooserDialog.FolderCallback {
    private LinearLayout adContainer;
    private Toolbar toolbar;

    @Override
    public void onBackPressed(){
        // The inherited back handling runs first; then MainActivity is started and this screen is
        // finished.
        super.onBackPressed();
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.adContainer = findViewById(R.id.admob_adview_container);
        this.toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adManager.loadBanner(adContainer);
    }

    @Override
    public void onFolderSelection(final FolderChooserDialog dialog, File folder){
        // The absolute path is stored so that the preference holds a full path to the chosen
        // folder.
        AppPreference.STORAGE_DIRECTORY.setValue(folder.getAbsolutePath());
    }

    @Override
    public void onFolderChooserDismissed(final FolderChooserDialog dialog){

    }
}
