/*
 * Lists two add-ons as switch rows and flips each one's stored enabled state in AddonManager when
 * its row is tapped. The adapter reports the tapped item. The handler reads the current state,
 * writes the opposite and rebuilds every row, so each switch always shows the stored value.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import io.jalravan.android.R;

import io.jalravan.android.fragment.BaseReelFragment;

public class FeatureListFragment extends BaseReelFragment
{
  private ToggleItemAdapter adapter;
  private AddonManager preferences;
  private RecyclerView recyclerView;

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.fragment_feature_list, paramViewGroup, false);
    // Must exist before loadItems and the toggle handler run, because both query it.
    this.preferences = new AddonManager(this.activity);
    this.recyclerView = view.findViewById(R.id.recycler_view);
    this.adapter = new ToggleItemAdapter(this.activity);
    this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
    this.recyclerView.addItemDecoration(new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL));
    this.recyclerView.setAdapter(this.adapter);
    this.adapter.setToggleListener(new ToggleItemAdapter.OnToggleListener()
    {
      @Override
      public void onToggle(ToggleItem paramAnonymousToggleItem)
      {
        // The item key is the add-on id, the same string loadItems passes to isAddonEnabled.
        String str = paramAnonymousToggleItem.getKey();
        if (FeatureListFragment.this.preferences.isAddonEnabled(str))
        {
          FeatureListFragment.this.preferences.disableAddon(str);
          // Rebuilding the rows instead of flipping the switch in place keeps the display tied to
          // what was stored.
          FeatureListFragment.this.loadItems();
          return;
        }
        FeatureListFragment.this.preferences.enableAddon(str);
        FeatureListFragment.this.loadItems();
      }
    });
    loadItems();
    return view;
  }

  private void loadItems()
  {
    // Clearing first means repeated calls after each toggle replace the two rows instead of
    // appending duplicates.
    this.adapter.clearItems();
    this.adapter.addItem(new ToggleItem("Remove Ads", "io.jalravan.android.remove_ads", this.preferences.isAddonEnabled("io.jalravan.android.remove_ads")));
    this.adapter.addItem(new ToggleItem("Multiple Accounts", "io.jalravan.android.multiple_accounts", this.preferences.isAddonEnabled("io.jalravan.android.multiple_accounts")));
  }
}
