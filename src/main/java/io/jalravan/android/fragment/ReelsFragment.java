/*
 * Lists the reels tray returned by the API in two groups: entries whose type is "user_reel", then
 * all others. Each group is sorted by a comparator chosen in onCreate from the ReelSortOrder
 * argument. onCreateView builds the list and its adapter, then calls onRefresh, which the swipe
 * gesture also triggers. onRefresh sends ReelsTrayRequest with the active session. Back on the UI
 * thread it either rebuilds the adapter, logs out, starts a challenge or shows an error.
 * setLoading keeps the progress bar, refresh indicator and empty view in step with the adapter's
 * item count. A tap opens ReelGridActivity; a long press shows a dialog for saving the reel's
 * stories.
 */
package io.jalravan.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import io.jalravan.android.R;

import io.jalravan.android.activity.ReelGridActivity;
import io.jalravan.android.ui.FeedItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ApiStatus;
import unnamed.FeedCountComparator;
import unnamed.FeedKeyComparator;
import unnamed.FeedTimeComparator;
import unnamed.HighlightAdapter;
import unnamed.HttpDates;
import unnamed.SaveReelStoriesDialog;
import unnamed.Reel;
import unnamed.ReelsTrayRequest;
import unnamed.ReelsTrayResponse;
import unnamed.ResponseCallback;

public class ReelsFragment extends BaseReelFragment implements SwipeRefreshLayout.OnRefreshListener, FeedItemListener {
    private HighlightAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ReelSortOrder sortOrder;
    /**
     * Fixed in onCreate and used for both group sorts on every refresh.
     */
    private Comparator<Reel> comparator;

    /**
     * The sort order travels as a Serializable enum under "sorted_by", which onCreate reads back.
     */
    public static ReelsFragment newInstance(ReelSortOrder reelSortOrder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sorted_by", reelSortOrder);
        ReelsFragment instance = new ReelsFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing argument gives null, which falls through to the else branch and sorts the same
        // way as MOST_RECENT.
        this.sortOrder = (ReelSortOrder) getArguments().getSerializable("sorted_by");
        if (this.sortOrder == ReelSortOrder.ALPHABETICAL) {
            this.comparator = new FeedKeyComparator();
        } else if (this.sortOrder == ReelSortOrder.MOST_RECENT) {
            this.comparator = new FeedTimeComparator();
        } else if (this.sortOrder == ReelSortOrder.UNSEEN_COUNT) {
            // Reverses the order FeedCountComparator gives, so reels that compare highest come
            // first.
            this.comparator = Collections.reverseOrder(new FeedCountComparator());
        } else {
            this.comparator = new FeedTimeComparator();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_reels_tray, viewGroup, false);
        this.refreshLayout = view.findViewById(R.id.swipe_refresh);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.progressBar = view.findViewById(R.id.progress);
        // The empty view is registered with the base class; setLoading later shows or hides it
        // through showEmptyView and hideEmptyView.
        setEmptyView(view.findViewById(android.R.id.empty));
        this.refreshLayout.setOnRefreshListener(this);
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.adapter = new HighlightAdapter(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(new HighlightAdapter.HighlightClickListener() {
            @Override
            public void onStoryClick(long userId, Reel reel) {
                ReelsFragment.this.startActivity(ReelGridActivity.createIntent(ReelsFragment.this.activity, userId, reel));
            }

            @Override
            public void onStoryLongClick(long userId, Reel reel) {
                new SaveReelStoriesDialog(ReelsFragment.this.activity, reel).showConfirmation();
            }
        });
        // The first load runs as the view is created, so each recreation of the view fetches the
        // tray again.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner appears only if the adapter is empty; otherwise the swipe indicator is the
        // only sign of loading.
        setLoading(true);
        new ReelsTrayRequest(this.activity.getActiveSession()).enqueue(new ResponseCallback<ReelsTrayResponse>() {
            @Override
            public void onSuccess(final ApiStatus apiStatus, final ReelsTrayResponse reelsTrayResponse) {
                // The callback can run off the UI thread, so the adapter and views are touched
                // only inside runOnUiThread.
                ReelsFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server time from the response's Date header is given to the adapter
                        // before the ok check, so it is updated for every successful HTTP reply.
                        ReelsFragment.this.adapter.setCurrentTime(HttpDates.getDateHeaderMillis(apiStatus));
                        if (reelsTrayResponse.isOk()) {
                            // The active session is saved again as JSON after each ok response.
                            ReelsFragment.this.activity.accountRepository.saveSession(ReelsFragment.this.activity.getActiveSession().toJson());
                            // Items are cleared only on an ok response, so a failed refresh keeps
                            // the old list on screen.
                            ReelsFragment.this.adapter.clearItems();
                            List<Reel> tray = reelsTrayResponse.getTray();
                            // A null tray leaves the adapter empty, and setLoading(false) below
                            // then shows the empty view.
                            if (tray != null) {
                                ArrayList<Reel> userReels = new ArrayList<>();
                                ArrayList<Reel> otherReels = new ArrayList<>();
                                for (Reel reel : tray) {
                                    // The constant-first equals also sends a null reel type to the
                                    // "other" group.
                                    if ("user_reel".equals(reel.getReelType())) {
                                        userReels.add(reel);
                                    } else {
                                        otherReels.add(reel);
                                    }
                                }
                                Collections.sort(userReels, ReelsFragment.this.comparator);
                                Collections.sort(otherReels, ReelsFragment.this.comparator);
                                // Section headers are only shown when both groups have entries
                                boolean showHeaders = true;
                                // Example: 3 user reels and 0 others → no headers, 3 rows. 2 and 1
                                // → header, 2 reels, header, 1 reel, for 5 rows.
                                if (userReels.isEmpty() || otherReels.isEmpty()) {
                                    showHeaders = false;
                                }
                                if (showHeaders) {
                                    ReelsFragment.this.adapter.addItem(ReelsFragment.this.activity.getString(R.string.tray_header_stories));
                                }
                                for (Reel reel : userReels) {
                                    ReelsFragment.this.adapter.addItem(reel);
                                }
                                if (showHeaders) {
                                    ReelsFragment.this.adapter.addItem(ReelsFragment.this.activity.getString(R.string.tray_header_other));
                                }
                                for (Reel reel : otherReels) {
                                    ReelsFragment.this.adapter.addItem(reel);
                                }
                            }
                            // Only the ok branch ends loading here. The generic error branch ends
                            // it through onFailure.
                            ReelsFragment.this.setLoading(false);
                        } else if (reelsTrayResponse.isLoginRequired()) {
                            ReelsFragment.this.activity.accountRepository.logoutWithMessage();
                        } else if (reelsTrayResponse.isChallengeRequired()) {
                            ReelsFragment.this.activity.startChallenge(reelsTrayResponse.getChallenge(), true);
                        } else {
                            // Calls this callback's own onFailure with the server's message, which
                            // posts another UI-thread task.
                            onFailure(new Exception(reelsTrayResponse.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable th) {
                ReelsFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReelsFragment.this.setLoading(false);
                        ReelsFragment.this.activity.showErrorMessage(th.getMessage());
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus apiStatus, final Throwable th) {
                // Parse errors are logged to Crashlytics before being treated as a failure.
                com.crashlytics.android.Crashlytics.logException(th);
                ReelsFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the wrapped cause, not the parse exception itself.
                        onFailure(th.getCause());
                    }
                });
            }
        });
    }

    private void setLoading(boolean loading) {
        // Example: a refresh with 10 items already present → GONE; the first load with 0 items →
        // VISIBLE.
        this.progressBar.setVisibility((!loading || this.adapter.getItemCount() != 0) ? View.GONE : View.VISIBLE);
        if (!loading) {
            this.refreshLayout.setRefreshing(false);
        }
        // The empty view appears only once loading has ended with zero items.
        if (!loading && this.adapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void scrollToTop() {
        scrollToTop(this.layoutManager);
    }

    /**
     * Stored in arguments as a Serializable; the value decides which comparator onCreate builds.
     */
    public enum ReelSortOrder {
        ALPHABETICAL,
        MOST_RECENT,
        UNSEEN_COUNT
    }
}
