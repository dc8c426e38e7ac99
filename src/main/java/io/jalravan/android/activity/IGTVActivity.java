/*
 * Loads the channel guide once in onCreate through IgtvGuideRequest and turns each channel into a
 * tab whose page is an IgtvFragment built from that channel's id. Every callback result is posted
 * to the UI thread. There an ok response saves the active session and rebuilds the pager,
 * login-required and challenge responses go to the account flows, and other responses show an
 * error message. setLoading chooses between the progress bar and the empty view from the loading
 * flag and the adapter's page count. The search menu item opens SearchChannelsActivity.
 */
package io.jalravan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import io.jalravan.android.R;
import io.jalravan.android.fragment.IgtvFragment;
import io.jalravan.android.ui.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiStatus;
import unnamed.FragmentTabAdapter;
import unnamed.IgtvChannel;
import unnamed.IgtvGuideRequest;
import unnamed.IgtvGuideResponse;
import unnamed.BaseActivity;
import unnamed.ResponseCallback;

public class IGTVActivity extends BaseActivity {

    private LinearLayout bannerContainer;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View emptyView;
    private ProgressBar progressBar;

    private FragmentTabAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igtv);

        bannerContainer = findViewById(R.id.banner_container);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        emptyView = findViewById(android.R.id.empty);
        progressBar = findViewById(R.id.progress_bar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The adapter starts with no pages; tabs are linked to it now and fill in once the guide
        // response adds titles and fragments.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        // Swiping is off, so only the tabs change pages; up to four pages on either side of the
        // current one stay alive.
        viewPager.setOffscreenPageLimit(4);

        adManager.loadBanner(bannerContainer);

        loadChannels();
    }

    private void loadChannels() {
        setLoading(true);

        // The request is built on the active session, and on an ok response that session is
        // serialized and saved through accountRepository.
        final IgtvGuideRequest request = new IgtvGuideRequest(getActiveSession());
        request.execute(new ResponseCallback<IgtvGuideResponse>() {
            @Override
            public void onSuccess(ApiStatus status, final IgtvGuideResponse response) {
                // View changes are posted to the UI thread whatever thread the request calls back
                // on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isOk()) {
                            accountRepository.saveSession(getActiveSession().toJson());
                            // Old pages are dropped first, so the pager holds only this response's
                            // channels.
                            pagerAdapter.clearFragments();

                            List<IgtvChannel> channels = response.getChannels();
                            // A null or empty channel list adds no pages, so the setLoading(false)
                            // below shows the empty view instead of tabs.
                            if (channels != null && channels.size() > 0) {
                                tabLayout.setVisibility(View.VISIBLE);

                                List<String> titles = new ArrayList<>();
                                List<Fragment> fragments = new ArrayList<>();

                                for (IgtvChannel channel : channels) {
                                    titles.add(channel.getTitle());
                                    fragments.add(IgtvFragment.newInstance(channel.getId()));
                                }

                                pagerAdapter.setTitles(titles);
                                pagerAdapter.addFragments(fragments);
                            }

                            setLoading(false);
                        } else {
                            if (response.isLoginRequired()) {
                                accountRepository.logoutWithMessage();
                            } else if (response.isChallengeRequired()) {
                                startChallenge(response.getChallenge(), true);
                            } else {
                                // This calls the callback's own onFailure, which posts again to
                                // the UI thread, hides the loading state and shows the message.
                                onFailure(new Exception(response.getMessage()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        showErrorMessage(error.getMessage());
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus status, final Throwable parseError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cause is forwarded, and its message is what showErrorMessage
                        // displays.
                        onFailure(parseError.getCause());
                    }
                });
            }
        });
    }

    private void setLoading(boolean loading) {
        // Example: loading with zero pages shows only the progress bar; after a load of three
        // channels both views hide; after a load with no channels only the empty view shows.
        progressBar.setVisibility(loading && pagerAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);

        if (!loading && pagerAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.igtv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Other items, such as Up, fall through to the super call.
        if (id == R.id.igtv_menu_search) {
            Intent intent = new Intent(context, SearchChannelsActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

}
