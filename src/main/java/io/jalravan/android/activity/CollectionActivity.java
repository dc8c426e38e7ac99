/*
 * Shows a single media collection passed in through createIntent, hosting one CollectionFragment
 * in a ViewPager with paging turned off. The menu's edit item both toggles the fragment's editing
 * mode and mirrors it. Selecting it starts or stops editing and invalidates the menu, which
 * re-runs onPrepareOptionsMenu and updateMenuItem to swap the item's icon and title.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.jalravan.android.R;
import io.jalravan.android.fragment.CollectionFragment;
import io.jalravan.android.ui.ViewPager;

import unnamed.FragmentTabAdapter;
import unnamed.BaseActivity;
import unnamed.MediaCollection;

public class CollectionActivity extends BaseActivity {

	/**
	 * The collection travels as a Serializable extra under "collection", the key that onCreate
	 * reads back.
	 */
	public static Intent createIntent(Context context, MediaCollection collection) {
		Intent intent = new Intent(context, CollectionActivity.class);
		intent.putExtra("collection", collection);
		return intent;
	}

	private MediaCollection collection;

	private LinearLayout adContainer;
	private Toolbar toolbar;
	private ViewPager viewPager;

	private CollectionFragment currentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		adContainer = findViewById(R.id.container);
		toolbar = findViewById(R.id.toolbar);
		viewPager = findViewById(R.id.pager);

		// Without extras or a collection there is nothing to show, so the activity closes before
		// building the pager.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}

		collection = (MediaCollection) extras.getSerializable("collection");
		if (collection == null) {
			finish();
			return;
		}

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setTitle(collection.getCollectionName());

		// One page only: getCount returns 1, and position 0 is the only case getItem builds.
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						return CollectionFragment.newInstance(collection);
				}
				return null;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// currentFragment is taken from the instance the pager attaches. The menu is then
				// invalidated so the edit item reflects that fragment as soon as the page exists.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				if (position == 0) {
					currentFragment = (CollectionFragment) fragment;
					invalidateOptionsMenu();
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return 1;
			}
		};

		viewPager.setAdapter(adapter);
		viewPager.setPagingEnabled(false);
		adManager.loadBanner(adContainer);
	}

	private void updateMenuItem(Menu menu) {
		MenuItem toggleEditItem = menu.findItem(R.id.action_toggle_edit_mode);
		// The menu can be prepared before the pager has made its page; instantiateItem then
		// prepares it again.
		if (toggleEditItem != null && currentFragment != null) {
			if (currentFragment.isEditing()) {
				toggleEditItem.setIcon(R.drawable.ic_clear_white_24dp);
				toggleEditItem.setTitle(R.string.action_cancel_edit);
			} else {
				toggleEditItem.setIcon(R.drawable.ic_edit_white_24dp);
				toggleEditItem.setTitle(R.string.action_edit);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.collection_fragment, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateMenuItem(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After the toggle, invalidateOptionsMenu makes the item show the opposite action.
		if (item.getItemId() == R.id.action_toggle_edit_mode) {
			if (currentFragment.isEditing()) {
				currentFragment.stopEditing();
			} else {
				currentFragment.startEditing();
			}
			invalidateOptionsMenu();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
