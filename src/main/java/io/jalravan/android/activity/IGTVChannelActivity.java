/*
 * Shows one channel, passed by createIntent as a Serializable "channel" extra, as the only page of
 * a pager that can't be swiped, with a banner below it. If the extras or the channel are missing,
 * the activity finishes before the toolbar, the pager or the banner is set up.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import io.jalravan.android.R;
import io.jalravan.android.fragment.IgtvFragment;
import io.jalravan.android.ui.ViewPager;

import unnamed.FragmentTabAdapter;
import unnamed.IgtvChannel;
import unnamed.BaseActivity;

public class IGTVChannelActivity extends BaseActivity {

    private LinearLayout bannerContainer;
    private Toolbar toolbar;
    private ViewPager viewPager;

    private IgtvChannel channel;
    private FragmentTabAdapter pagerAdapter;

    public static Intent createIntent(Context context, IgtvChannel channel) {
        Intent intent = new Intent(context, IGTVChannelActivity.class);
        intent.putExtra("channel", channel);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igtv_channel);

        bannerContainer = findViewById(R.id.banner_container);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // finish() alone does not end onCreate; the return stops the code below from running
            // without a channel.
            finish();
            return;
        }

        channel = (IgtvChannel) extras.getSerializable("channel");

        if (channel == null) {
            finish();
            return;
        }

        setSupportActionBar(toolbar);

        // This comes after setSupportActionBar, so the channel title lands on the toolbar.
        setTitle(channel.getTitle());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Unlike the guide screen, this fragment is built from the whole channel object rather
        // than its id.
        pagerAdapter.addFragment(IgtvFragment.newInstance(channel));
        viewPager.setPagingEnabled(false);

        adManager.loadBanner(bannerContainer);
    }
}
