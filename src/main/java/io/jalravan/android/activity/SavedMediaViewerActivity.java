/*
 * Opens a swipeable viewer for one or more saved media files on disk, with one MediaViewerFragment
 * per file path. Callers build the launch Intent with either createIntent overload. onCreate reads
 * back the same "username", "position" and "files" extras, so the keys in both places must stay in
 * step. The pager starts on the page at the given position, and a banner is loaded into the ad
 * container.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import io.jalravan.android.R;
import io.jalravan.android.fragment.MediaViewerFragment;
import io.jalravan.android.ui.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FragmentTabAdapter;
import unnamed.BaseActivity;

public class SavedMediaViewerActivity extends BaseActivity {
    private FragmentTabAdapter pagerAdapter;

    private LinearLayout adContainer;
    private String username;
    private ViewPager viewPager;
    private ArrayList<String> files;
    private int position;

    /**
     * Create a new intent to show a file
     */
    public static Intent createIntent(final Context context, final String username, final File file){
        // A single file becomes a one-item list opened at index 0, so both overloads produce the
        // same extras layout.
        return createIntent(context, username, 0, Collections.singletonList(file.getAbsolutePath()));
    }

    /**
     * Create a new intent to show a list of files
     */
    public static Intent createIntent(final Context context, final String username, final int position, final List<String> files){
        final Intent intent = new Intent(context, SavedMediaViewerActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("position", position);
        // The list is copied into an ArrayList because putStringArrayListExtra takes that type.
        // The position indexes this list: position 2 with paths [a, b, c] opens on c.
        intent.putStringArrayListExtra("files", new ArrayList<>(files));
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_viewer);
        this.adContainer = findViewById(R.id.admob_adview_container);
        this.viewPager = findViewById(R.id.viewpager);

        // Expects an Intent built by createIntent, since the extras Bundle is used without a null
        // check.
        final Bundle extras = getIntent().getExtras();
        this.username = extras.getString("username");
        this.position = extras.getInt("position");
        this.files = extras.getStringArrayList("files");

        final List<Fragment> fragments = new ArrayList<>();
        // A missing "files" extra leaves the pager with no pages instead of failing.
        if(files != null){
            for(final String file : files){
                // Fragments follow the list order, so each page index matches the file's position
                // in files.
                fragments.add(MediaViewerFragment.newInstance(username, file));
            }
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // Set after the adapter is attached so that the index refers to the pages just added.
        viewPager.setCurrentItem(position);

        // show ads
        adManager.loadBanner(adContainer);
    }
}
