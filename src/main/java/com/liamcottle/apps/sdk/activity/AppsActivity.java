/*
 * Serves two screens from one activity, and the intent decides which one. If the intent carries a
 * screenshot URL list, the activity shows a pager of screenshot fragments, opened at the given
 * position. Otherwise it shows the toolbar layout with the app list fragment in its container.
 * start and getScreenshotsIntent build the two kinds of intent, and onCreate reads back only the
 * URL and position extras. Fragments hosted here use the public helpers to replace the container
 * with back-stack support, show or dismiss dialogs, and show short toasts.
 */
package com.liamcottle.apps.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import io.jalravan.android.R;

import java.util.ArrayList;

import unnamed.AppListFragment;
import unnamed.ScreenshotFragment;

/**
 * The apps screen: the list of apps, then the detail of the app chosen there (on the back stack).
 * Started through getScreenshotsIntent it pages through those screenshots instead.
 */
public class AppsActivity extends AppCompatActivity {

    /**
     * Extra keys written by getScreenshotsIntent and read by onCreate; the two must stay in step.
     */
    private static final String EXTRA_SCREENSHOT_URLS = "screenshot_urls";
    private static final String EXTRA_POSITION = "position";

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppsActivity.class));
    }

    public static Intent getScreenshotsIntent(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, AppsActivity.class);
        intent.putStringArrayListExtra(EXTRA_SCREENSHOT_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null list, as from start, selects the app list screen. Any non-null list, even an
        // empty one, selects the pager.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_SCREENSHOT_URLS);
        if (urls != null) {
            setContentView(R.layout.apps_sdk_activity_screenshots);
            ViewPager viewPager = findViewById(R.id.viewpager);
            // Pages are built on demand from the URL at their index. getCount ties the page count
            // to the list size, so an empty list gives no pages.
            viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return ScreenshotFragment.newInstance(urls.get(position));
                }

                @Override
                public int getCount() {
                    return urls.size();
                }
            });
            // Defaults to the first page when no position was passed.
            viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
            // Returns early so the list layout below is never set on the screenshot screen.
            return;
        }

        setContentView(R.layout.apps_sdk_activity_apps);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Only on first creation. After re-creation the fragment manager restores the existing
        // list fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AppListFragment()).commit();
        }
    }

    /**
     * Replaces whatever is in the container and records the transaction on the back stack, so Back
     * returns to the fragment shown before.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Thin wrappers so hosted fragments can show and dismiss dialogs and toasts through the
     * activity.
     */
    public void showDialog(Dialog dialog) {
        dialog.show();
    }

    public void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
