/*
 * Hosts three fragments in a pager that can't be swiped, so pages change only from the bottom bar,
 * whose three tab ids map to pages 0, 1 and 2. The activity is also the folder-chooser callback
 * and stores the chosen folder's absolute path in AppPreference.STORAGE_DIRECTORY.
 */
package io.jalravan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import io.jalravan.android.R;
import io.jalravan.android.fragment.SettingsFragment;
import io.jalravan.android.ui.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import unnamed.AppPreference;
import unnamed.FeatureListFragment;
import unnamed.FragmentTabAdapter;
import unnamed.BaseActivity;
import unnamed.SettingsFragment2;

public class DevToolsActivity extends BaseActivity implements FolderChooserDialog.FolderCallback {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private BottomBar bottomBar;

    private FragmentTabAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_tools);

        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        bottomBar = findViewById(R.id.bottom_bar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // List order fixes the page index each tab selects below: FeatureListFragment is 0,
        // SettingsFragment2 is 1 and SettingsFragment is 2.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FeatureListFragment());
        fragments.add(new SettingsFragment2());
        fragments.add(new SettingsFragment());

        tabsAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabsAdapter);
        viewPager.setPagingEnabled(false);
        // Each of the three pages has at most two others, so a limit of 3 keeps every fragment
        // attached, with its state, while tabs switch.
        viewPager.setOffscreenPageLimit(3);

        // Tab 0 matches the pager's starting page, so the bar and the pager agree before any
        // selection is made.
        bottomBar.setDefaultTabPosition(0);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Passing false jumps to the page without a scroll animation; a tab id not listed
                // here leaves the page unchanged.
                switch (tabId) {
                    case R.id.bottom_menu_feature_list:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.bottom_menu_edit_hashtag:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.bottom_menu_settings:
                        viewPager.setCurrentItem(2, false);
                        break;
                }
            }
        });
    }

    /**
     * The Settings tab's storage picker reports to its host activity, as in SettingsActivity.
     */
    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        AppPreference.STORAGE_DIRECTORY.setValue(folder.getAbsolutePath());
    }

    /**
     * Closing the chooser without a pick leaves the stored directory as it was.
     */
    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {
    }
}
