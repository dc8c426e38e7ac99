/*
 * Hosts the saved-posts feed under a toolbar with an Up arrow, and lets the user switch that feed
 * between grid and list layout from the options menu. The feed fragment is declared in the layout
 * and is looked up by id once setContentView has run. Toggling calls into SavedFeedFragment.
 * invalidateOptionsMenu then makes Android call onPrepareOptionsMenu again, which redraws the
 * toggle item from the fragment's current mode.
 */
package io.jalravan.android.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import io.jalravan.android.R;
import io.jalravan.android.fragment.SavedFeedFragment;

import unnamed.BaseActivity;

public class SavedPostsActivity extends BaseActivity {
    private LinearLayout adContainer;
    private Toolbar toolbar;
    private SavedFeedFragment feedFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_posts);
        this.adContainer = findViewById(R.id.admob_adview_container);
        this.toolbar = findViewById(R.id.toolbar);
        // This lookup only succeeds after setContentView has inflated the layout that holds
        // fragmentFeed.
        this.feedFragment = (SavedFeedFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentFeed);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adManager.loadBanner(adContainer);
    }

    /**
     * The item shows the mode the user would switch to: in grid mode it shows the list icon and
     * title, otherwise the grid ones. Nothing happens if the inflated menu has no toggle item.
     */
    private void updateMenuItem(final Menu menu){
        final MenuItem item = menu.findItem(R.id.action_toggle_grid);

        if(item != null){
            if(feedFragment.isGridMode()){
                item.setIcon(R.drawable.ic_list_white_24dp);
                item.setTitle(R.string.action_switch_to_list);
            } else {
                item.setIcon(R.drawable.ic_grid_white_24dp);
                item.setTitle(R.string.action_switch_to_grid);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu){
        this.getMenuInflater().inflate(R.menu.actions_saved_posts, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu){
        // Runs each time the menu is shown or invalidated, so the toggle item always reflects the
        // fragment's mode at that moment.
        updateMenuItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item){
        switch(item.getItemId()){
            case R.id.action_toggle_grid:
                if(feedFragment.isGridMode()){
                    feedFragment.switchToList();
                } else {
                    feedFragment.switchToGrid();
                }
                // Without this the icon would keep showing the old mode until the menu is next
                // rebuilt.
                invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
