/*
 * Lists current live broadcasts and replays in a three-column grid, each under its own label, and
 * starts a download service for a broadcast when its tile is tapped. onCreate picks a comparator
 * from the sort order stored in the arguments. onRefresh fetches the reels tray and rebuilds the
 * adapter from it. Between onStart and onStop the fragment stays bound to
 * LiveStreamDownloadService and registered for its broadcasts. The adapter hooks read download
 * state straight from the bound service, and every service update or connection triggers a full
 * adapter refresh.
 */
package io.jalravan.android.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;
import io.jalravan.android.ui.FeedItemListener;
import io.jalravan.android.ui.SpacingDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ApiStatus;
import unnamed.BroadcastInfo;
import unnamed.HttpDates;
import unnamed.InstagramIntents;
import unnamed.BroadcastViewerCountComparator;
import unnamed.BroadcastTimeComparator;
import unnamed.OwnerNameComparator;
import unnamed.PostLiveFeed;
import unnamed.PostLiveItem;
import unnamed.ReelsTrayRequest;
import unnamed.ReelsTrayResponse;
import unnamed.ResponseCallback;
import unnamed.BroadcastListAdapter;

public class LiveStreamsFragment extends BaseReelFragment implements SwipeRefreshLayout.OnRefreshListener, FeedItemListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView emptyIcon;
    private TextView emptyText;
    private BroadcastListAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Both fields are set in onCreate from the arguments. The comparator orders live broadcasts
     * and replays separately.
     */
    private SortOrder sortOrder;
    private Comparator<BroadcastInfo> comparator;

    /**
     * Non-null only while the service is connected. onServiceDisconnected and onStop clear it, and
     * the adapter hooks check it on every call.
     */
    private LiveStreamDownloadService downloadService;

    private BroadcastReceiver broadcastReceiver;

    public enum SortOrder {ALPHABETICAL, MOST_RECENT, MOST_VIEWERS}

    /**
     * The sort order is stored as a Serializable under "sorted_by", and onCreate reads it from
     * there.
     */
    public static LiveStreamsFragment newInstance(SortOrder sortOrder) {
        Bundle args = new Bundle();
        args.putSerializable("sorted_by", sortOrder);
        LiveStreamsFragment fragment = new LiveStreamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        sortOrder = (SortOrder) args.getSerializable("sorted_by");
        // The final branch runs only when no order was stored and getSerializable returned null.
        // Such a fragment sorts by time, newest first, as MOST_RECENT does.
        if (sortOrder == SortOrder.ALPHABETICAL) {
            comparator = OwnerNameComparator.newComparator();
        } else if (sortOrder == SortOrder.MOST_RECENT) {
            comparator = BroadcastTimeComparator.descendingComparator();
        } else if (sortOrder == SortOrder.MOST_VIEWERS) {
            comparator = BroadcastViewerCountComparator.descendingComparator();
        } else {
            comparator = BroadcastTimeComparator.descendingComparator();
        }
    }

    @Override
    public void onStart() {
        // Binding starts before super.onStart, and onStop undoes it. Each onStart creates a new
        // receiver and each onStop unregisters it, so the register and unregister calls stay
        // paired.
        bindDownloadService();
        super.onStart();

        final IntentFilter filter = new IntentFilter();
        filter.addAction("io.jalravan.android.service.livestream.LiveStreamDownloadService.BROADCASTS_UPDATED");
        filter.addAction("io.jalravan.android.service.livestream.LiveStreamDownloadService.MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // BROADCASTS_UPDATED only repaints the grid, because the tiles read their state
                // from the service. The other action shows an error that no more downloads can be
                // scheduled.
                switch (intent.getAction()) {
                    case "io.jalravan.android.service.livestream.LiveStreamDownloadService.BROADCASTS_UPDATED":
                        notifyAdapterChanged();
                        break;
                    case "io.jalravan.android.service.livestream.LiveStreamDownloadService.MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED":
                        activity.showErrorMessage(activity.getString(R.string.cannot_schedule_live_stream_download));
                        break;
                }
            }
        };

        activity.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onStop() {
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
            // Clearing the field keeps a second onStop from unregistering the same receiver twice.
            broadcastReceiver = null;
        }
        // onStart bound it, whether or not it has connected yet.
        activity.unbindService(serviceConnection);
        downloadService = null;
        super.onStop();
    }

    /**
     * The cast to LocalBinder expects the binder of the service in this same process. Once
     * connected, the grid is repainted so that tiles show the live progress.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LiveStreamDownloadService.LocalBinder localBinder = (LiveStreamDownloadService.LocalBinder) binder;
            downloadService = localBinder.getService();
            notifyAdapterChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    public void bindDownloadService() {
        Intent intent = new Intent(getActivity(), LiveStreamDownloadService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        setEmptyView(view.findViewById(android.R.id.empty));

        refreshLayout.setOnRefreshListener(this);

        // Each hook reads live state from the service. With no service bound, tiles show not
        // downloading and progress 0. isNew returns the service's muxing state and isExpired
        // its completed state.
        adapter = new BroadcastListAdapter(activity) {
            @Override
            public boolean isNew(BroadcastInfo broadcast) {
                return downloadService != null && downloadService.isMuxing(broadcast);
            }

            @Override
            public int getDownloadProgress(BroadcastInfo broadcast) {
                return downloadService != null ? downloadService.getDownloadProgress(broadcast) : 0;
            }

            @Override
            public boolean isDownloading(BroadcastInfo broadcast) {
                return downloadService != null && downloadService.isDownloading(broadcast);
            }

            @Override
            public boolean isExpired(BroadcastInfo broadcast) {
                return downloadService != null && downloadService.isCompleted(broadcast);
            }
        };

        // Three columns, with each row's width shared by span size.
        layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 100 spans all three columns and so takes a full row. Type 101 and any
                // other type take one column, so up to three tiles sit side by side.
                switch (adapter.getItemViewType(position)) {
                    case 100:
                        return 3;
                    case 101:
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(activity, R.dimen.default_spacing));
        recyclerView.setAdapter(adapter);

        adapter.setListener(new BroadcastListAdapter.StoryClickListener() {
            @Override
            public void onStoryClick(BroadcastInfo item) {
                // A tap sends the broadcast to the download service as a start intent and then
                // shows an interstitial ad. A long press opens the owner's profile instead.
                activity.startService(LiveStreamDownloadService.createDownloadIntent(activity, item));
                adManager.showInterstitial();
            }

            @Override
            public void onStoryLongClick(BroadcastInfo item) {
                InstagramIntents.openProfileWithFallback(activity, item.getBroadcastOwner().getUsername(), false);
            }
        });
        // Before app setup is done, no request is sent. Pull-to-refresh is disabled and the empty
        // view shows the no-live-stories icon and text.
        if (JalraVanApplication.isAppSetupDone()) {
            onRefresh();
        } else {
            updateLoadingState(false);
            refreshLayout.setEnabled(false);
            emptyIcon.setImageResource(R.drawable.ic_empty_stories);
            emptyText.setText(R.string.no_live_stories_empty);
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // Shows the spinner only while the grid is empty. With items present, the refresh layout's
        // own indicator covers the reload.
        updateLoadingState(true);
        new ReelsTrayRequest(activity.getActiveSession()).enqueue(new ResponseCallback<ReelsTrayResponse>() {
            @Override
            public void onSuccess(final ApiStatus status, final ReelsTrayResponse data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isOk()) {
                            adapter.setCurrentTime(HttpDates.getDateHeaderMillis(status));
                            activity.accountRepository.saveSession(activity.getActiveSession().toJson());
                            // The grid is rebuilt from scratch on each good response. The live
                            // label is added only if there is at least one broadcast. The live
                            // broadcasts are sorted in place in the list the response returned.
                            adapter.clearItems();
                            PostLiveFeed postLiveFeed = data.getPostLive();
                            List<BroadcastInfo> broadcasts = data.getBroadcasts();
                            if (broadcasts != null && broadcasts.size() > 0) {
                                adapter.addItem(activity.getString(R.string.live_streams_label));
                                Collections.sort(broadcasts, comparator);
                                for (BroadcastInfo broadcast : broadcasts) {
                                    adapter.addItem(new BroadcastListAdapter.StoryItem(broadcast, true));
                                }
                            }
                            if (postLiveFeed != null) {
                                List<PostLiveItem> postLiveItems = postLiveFeed.getPostLiveItems();
                                if (postLiveItems != null && postLiveItems.size() > 0) {
                                    // Broadcasts of every post-live item are flattened into one
                                    // list and sorted together. Items with a null list add
                                    // nothing. Example: two live broadcasts and replay items
                                    // holding 2 and null broadcasts give six adapter entries: a
                                    // label, 2 live tiles, a label and 2 replay tiles.
                                    List<BroadcastInfo> replays = new ArrayList<>();
                                    for (PostLiveItem replay : postLiveItems) {
                                        List<BroadcastInfo> replayBroadcasts = replay.getBroadcasts();
                                        if (replayBroadcasts != null) {
                                            replays.addAll(replayBroadcasts);
                                        }
                                    }
                                    // The replay label depends only on there being post-live
                                    // items. If all of their broadcast lists are null, the label
                                    // appears with no tiles under it.
                                    adapter.addItem(activity.getString(R.string.live_replays_label));
                                    Collections.sort(replays, comparator);
                                    for (BroadcastInfo broadcast : replays) {
                                        adapter.addItem(new BroadcastListAdapter.StoryItem(broadcast, false));
                                    }
                                }
                            }
                            updateLoadingState(false);
                        } else if (data.isLoginRequired()) {
                            activity.accountRepository.logoutWithMessage();
                        } else if (data.isChallengeRequired()) {
                            activity.startChallenge(data.getChallenge(), true);
                        } else {
                            onFailure(new Exception(data.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus status, final Throwable t) {
                Crashlytics.logException(t);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cause's message is shown through this callback's onFailure, which
                        // posts again to the UI thread.
                        onFailure(t.getCause());
                    }
                });
            }

            @Override
            public void onFailure(final Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLoadingState(false);
                        activity.showErrorMessage(t.getMessage());
                    }
                });
            }
        });
    }

    private void updateLoadingState(boolean isLoading) {
        // Example: loading with 0 items shows the spinner and hides the empty view. Finishing with
        // 0 items hides the spinner and shows the empty view. Finishing with 5 items hides both.
        progressBar.setVisibility(isLoading && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if (!isLoading) refreshLayout.setRefreshing(false);
        if (!isLoading && adapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void notifyAdapterChanged() {
        // The adapter exists only after onCreateView, so service updates that arrive earlier are
        // ignored.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        // Passes this fragment's grid layout manager to the base-class scroll helper.
        scrollToTop(layoutManager);
    }
}
