/*
 * Shows the app's settings from pref_settings and handles three entries by hand. The
 * storage-directory summary is set when the preferences are created. A shared-preference listener,
 * registered in onResume and removed in onPause, keeps that summary current while the screen is
 * visible. Clicks open the auto-download users screen, clear the seen flags of two tutorials, or
 * open a folder chooser at the current storage path; other clicks get the default handling.
 */
package io.jalravan.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.activity.AutoDownloadInstagramUsersActivity;

import unnamed.AppPreference;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import io.jalravan.android.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Captured in onCreate and used for key strings and as the context of the intent, the toast
     * and the folder chooser.
     */
    private FragmentActivity activity;

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring the registration after super.onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_settings);
        Preference preference = findPreference(JalraVanApplication.getInstance().getString(R.string.pref_key_storage_directory));
        preference.setSummary(AppPreference.STORAGE_DIRECTORY.getString());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Comparing from the resource string means a null key just fails the match.
        if (activity.getString(R.string.pref_key_storage_directory).equals(key)) {
            Preference preference = findPreference(key);
            preference.setSummary(AppPreference.STORAGE_DIRECTORY.getString());
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (activity.getString(R.string.pref_key_auto_download).equals(preference.getKey())) {
            Intent intent = new Intent(activity, AutoDownloadInstagramUsersActivity.class);
            startActivity(intent);
            return true;
        } else if (activity.getString(R.string.pref_key_tutorials_reset).equals(preference.getKey())) {
            // Clears both seen flags; UserActivity checks SEEN_TUTORIAL_ADD_TO_FAVOURITES before
            // showing its tutorial.
            AppPreference.SEEN_TUTORIAL_QUICK_ACCESS.remove();
            AppPreference.SEEN_TUTORIAL_ADD_TO_FAVOURITES.remove();
            Toast.makeText(activity, R.string.tutorials_reset_done, Toast.LENGTH_SHORT).show();
            return true;
        } else if (activity.getString(R.string.pref_key_storage_directory).equals(preference.getKey())) {
            // The chooser opens at the stored storage directory and allows creating a new folder.
            new FolderChooserDialog.Builder(activity).initialPath(AppPreference.STORAGE_DIRECTORY.getString()).allowNewFolder(true, 0).show(activity);
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
