/*
 * Base screen for a paged feed of posts that a subclass fills by implementing loadPage. A cursor
 * drives paging: null means a fresh first load, and a non-null value is the next page token,
 * stored by the subclass after each response; reaching the list end or a short grid calls
 * loadNextPage. One RecyclerView switches between a list and a three-column grid kept in a
 * preference, rebuilding its layout manager and decorations each time. Download state for each
 * post or album child lives in two key lists and a progress map, which the adapter reads while
 * drawing rows.
 */
package io.jalravan.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.jalravan.android.R;
import io.jalravan.android.activity.CollectionActivity;
import io.jalravan.android.activity.UserActivity;
import io.jalravan.android.ui.EndlessRecyclerView;
import io.jalravan.android.ui.FeedItemListener;
import io.jalravan.android.ui.SpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractPostAdapter;
import unnamed.AppPreference;
import unnamed.FileDownloadHandler;
import unnamed.InstagramIntents;
import unnamed.LoadMoreAdapter;
import unnamed.MediaDownloadTask;
import unnamed.MediaCollection;
import unnamed.MediaItem;
import unnamed.MediaUtils;
import unnamed.UriLauncher;
import unnamed.User;
import unnamed.VideoCandidate;

public abstract class PostListFragment extends BaseReelFragment
        implements AbstractPostAdapter.OnPostActionListener, SwipeRefreshLayout.OnRefreshListener,
        FeedItemListener {

    public AbstractPostAdapter adapter;
    private EndlessRecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration listDivider;
    private SpacingDecoration gridSpacing;
    private String cursor;
    /**
     * Keys from keyOf for downloads in progress and finished; as lists they can hold a key twice,
     * and remove drops one copy.
     */
    private List<String> pendingKeys = new ArrayList<>();
    private List<String> completedKeys = new ArrayList<>();
    /**
     * Last progress per pending key; a missing key reads as 0 in getDownloadProgress.
     */
    private Map<String, Long> progressMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_feed, container, false);

        swipeRefresh = contentView.findViewById(R.id.swipe_refresh);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        progressBar = contentView.findViewById(R.id.progress_bar);

        setEmptyView(contentView.findViewById(android.R.id.empty));

        swipeRefresh.setOnRefreshListener(this);

        listDivider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        gridSpacing = new SpacingDecoration(activity, R.dimen.grid_item_decoration_spacing);

        // The adapter reads download state from these overrides while binding, so each mark method
        // below calls notifyDataSetChanged.
        adapter = new AbstractPostAdapter(activity) {
            @Override
            public boolean isDownloading(MediaItem primary, MediaItem secondary) {
                return pendingKeys.contains(keyOf(primary, secondary));
                        }

            @Override
            public boolean isDownloaded(MediaItem primary, MediaItem secondary) {
                return completedKeys.contains(keyOf(primary, secondary));
                        }

            @Override
            public long getDownloadProgress(MediaItem primary, MediaItem secondary) {
                String key = keyOf(primary, secondary);
                return progressMap.containsKey(key) ? progressMap.get(key) : 0L;
                        }
        };
        adapter.setHasStableIds(true);

        recyclerView.setItemAnimator(null);

        // rebuildLayout reads the adapter, so it must follow its creation; onRefresh comes last
        // because setLoading touches the views found above.
        rebuildLayout();
        adapter.setListener(this);
        adapter.setAutoLinkListener(new com.luseen.autolinklibrary.AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(com.luseen.autolinklibrary.AutoLinkMode mode, String matchedText) {
                if (mode == com.luseen.autolinklibrary.AutoLinkMode.MODE_URL) {
                    UriLauncher.launchUri(activity, matchedText);
                }
            }
        });
        onRefresh();

        return contentView;
    }

    public boolean isGridMode() {
        return AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.getBoolean();
    }

    public void switchToGrid() {
        // The position is read before rebuildLayout replaces the layout manager, then restored on
        // the new one. Only the grid switch calls loadMoreIfShort, since three items per row can
        // leave a page too short to scroll.
        int pos = firstVisiblePosition();
        AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.setValue(true);
        rebuildLayout();
        recyclerView.scrollToPosition(pos);
        loadMoreIfShort();
    }

    public void switchToList() {
        int pos = firstVisiblePosition();
        AppPreference.FEED_FRAGMENT_GRID_MODE_ENABLED.setValue(false);
        rebuildLayout();
        recyclerView.scrollToPosition(pos);
    }

    private int firstVisiblePosition() {
        // GridLayoutManager extends LinearLayoutManager, so this cast holds in both modes.
        return ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    private void rebuildLayout() {
        boolean grid = isGridMode();
        adapter.setCompactMode(grid);
        // Compact rows follow the grid setting; the footer follows hasHeader.
        adapter.setShowFooter(hasHeader());

        if (grid) {
            layoutManager = new GridLayoutManager(activity, 3);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 spans the whole row, every other item takes one cell
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 3;
                        case 100:
                        case 101:
                        default:
                            return 1;
                    }
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(activity);
        }

        // Each mode removes the other mode's decoration before adding its own, so switching back
        // and forth does not stack dividers and spacing.
        if (grid) {
            recyclerView.removeItemDecoration(listDivider);
            recyclerView.addItemDecoration(gridSpacing);
        } else {
            recyclerView.removeItemDecoration(gridSpacing);
            recyclerView.addItemDecoration(listDivider);
        }

        // Detaching the adapter, setting the new layout manager, then attaching it again makes the
        // rows lay out anew for the current mode.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Bound to the new layout manager, since the previous one is discarded.
        recyclerView.setOnEndReachedListener(layoutManager, new EndlessRecyclerView.OnEndReachedListener() {
            @Override
            public void onEndReached() {
                loadNextPage();
            }
        });
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void refreshIfFirstPage() {
        // A null cursor means the page just received is the first, so old items and the endless
        // scroll state are cleared before new items arrive.
        if (this.cursor == null) {
            recyclerView.resetState();
            adapter.clearItems();
        }
    }

    private void loadNextPage() {
        // A null cursor means no next page, so reaching the end does nothing.
        if (cursor != null) startLoad(cursor);
    }

    @Override
    public void onRefresh() {
        startLoad(null);
    }

    public void loadMoreIfShort() {
        // Below 18 items a grid may not fill the screen, so the end-reached listener would never
        // fire; each loaded page calls this again, so requests repeat until 18 items or the last
        // page.
        if (isGridMode() && !adapter.isEmpty() && adapter.getItemCount() < 18)
            loadNextPage();
    }

    /**
     * Subclasses may override this to tag downloads with another source type.
     */
    public MediaDownloadTask.MediaType getSourceType() {
        return MediaDownloadTask.MediaType.POST;
    }

    private void startLoad(String cursor) {
        // Stored first so setLoading and the response handling see which page is in flight.
        this.cursor = cursor;
        hideEmptyView();
        setLoading(true);
        loadPage(cursor);
    }

    public abstract void loadPage(String cursor);

    public void setLoading(boolean isLoading) {
        recyclerView.setLoading(isLoading);
        // The full-screen spinner shows only for a first load into an empty list; a refresh over
        // existing items uses the swipe indicator.
        progressBar.setVisibility(isLoading && cursor == null
                && adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (!isLoading) swipeRefresh.setRefreshing(false);
        // While paging, a LoadMoreItem row is added when loading starts and removed when it stops.
        // With cursor set, setLoading(true) adds the row and setLoading(false) removes it, so
        // setLoading(false) must run before a null cursor is stored or the row stays.
        if (cursor != null) {
            if (isLoading) adapter.addItem(new LoadMoreAdapter.LoadMoreItem());
            else adapter.removeLoadingItem();
        }
    }

    public void updateEmptyState() {
        // The empty view is only shown here; startLoad hides it again.
        if (adapter.isEmpty()) showEmptyView();
    }

    // Identifies a post, or a child of an album post, for download state tracking
    private String keyOf(MediaItem primary, MediaItem secondary) {
        String id = primary.getId();
        // For example, post 123 alone gives 123, and its child 456 gives 123~456.
        return secondary != null ? String.format("%s~%s", id, secondary.getId()) : id;
    }

    private void markPending(MediaItem primary, MediaItem secondary) {
        String key = keyOf(primary, secondary);
        pendingKeys.add(key);
        progressMap.put(key, 0L);
        adapter.notifyDataSetChanged();
    }

    private void updateProgress(MediaItem primary, MediaItem secondary, long percent) {
        String key = keyOf(primary, secondary);
        progressMap.put(key, percent);
        adapter.notifyDataSetChanged();
    }

    private void markCompleted(MediaItem primary, MediaItem secondary) {
        String key = keyOf(primary, secondary);
        pendingKeys.remove(key);
        progressMap.remove(key);
        // The key leaves the pending list and progress map, so the row shows as downloaded rather
        // than in progress.
        completedKeys.add(key);
        adapter.notifyDataSetChanged();
    }

    private void markFailed(MediaItem primary, MediaItem secondary) {
        String key = keyOf(primary, secondary);
        pendingKeys.remove(key);
        // Every trace of the key is cleared, so the row returns to its not-downloaded state and
        // can be tried again.
        completedKeys.remove(key);
        progressMap.remove(key);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserClicked(final User user) {
        // Inside UserActivity a user tap opens no further user screen.
        if (!(activity instanceof UserActivity))
            startActivity(UserActivity.createIntent(activity, user));
    }

    @Override
    public void onPostMediaClicked(View view, final MediaItem mediaInfoItem) {
        // Share opens the post by its code and copy takes its caption; returning true marks any
        // click as handled.
        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.popup_post, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_post_share:
                        InstagramIntents.openPost(activity, mediaInfoItem.getCode());
                        break;
                    case R.id.menu_message_copy:
                        InstagramIntents.copyCaption(activity, mediaInfoItem);
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    private void showVideoMenu(View view, final MediaItem primary, final MediaItem secondary) {
        // openVideo only plays type 2, so the play entry is hidden unless the post or the chosen
        // child has that type.
        boolean hasVideo = primary.getMediaType() == 2
                || (secondary != null && secondary.getMediaType() == 2);
        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.popup_post_video, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_post_video:
                        openVideo(primary, secondary);
                        break;
                    case R.id.menu_post_share:
                        InstagramIntents.openPost(activity, primary.getCode());
                        break;
                    case R.id.menu_media_download:
                        onDownloadClicked(primary, secondary);
                        break;
                    case R.id.menu_user_screen:
                        User user = primary.getUser();
                        if (user != null)
                            startActivity(UserActivity.createIntent(activity, user));
                        break;
                }
                return true;
            }
        });
        menu.getMenu().findItem(R.id.menu_post_video).setVisible(hasVideo);
        menu.show();
    }

    private void openVideo(MediaItem primary, MediaItem secondary) {
        // A chosen child takes precedence over the post itself.
        MediaItem media = secondary != null ? secondary : primary;
        if (media.getMediaType() == 2) {
            VideoCandidate video = MediaUtils.getLargestVideo(media);
            if (video != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(video.getUrl()), "video/*");
                // If no app takes the direct view intent, startActivity throws and a chooser
                // titled with the play error string is shown instead.
                try {
                    startActivity(intent);
                } catch (Exception exception) {
                    startActivity(Intent.createChooser(intent,
                            activity.getString(R.string.err_play_failed)));
                }
            }
        }
    }

    @Override
    public void onChildMediaClicked(View view, MediaItem primary, MediaItem secondary) {
        if (isGridMode()) {
            // The post passed as its own child is sent as no child, so download keys use the post
            // id alone; list mode skips the menu and plays directly.
            if (primary.equals(secondary)) showVideoMenu(view, primary, null);
            else showVideoMenu(view, primary, secondary);
        } else {
            openVideo(primary, secondary);
        }
    }

    @Override
    public void onDownloadClicked(final MediaItem primary, final MediaItem secondary) {
        // Marked pending before the task starts so the indicator appears at once.
        markPending(primary, secondary);
        // The thread pool executor lets several downloads run in parallel rather than one after
        // another on the default serial executor.
        new MediaDownloadTask(activity, primary, secondary, getSourceType(),
                new MediaDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                markCompleted(primary, secondary);
            }

            @Override
            public void onError(Throwable error) {
                markFailed(primary, secondary);
                activity.showErrorMessage(error.getMessage());
            }
        }).setProgressListener(new FileDownloadHandler.ProgressListener() {
            @Override
            public void onProgress(final long percent) {
                // Progress is posted to the UI thread, where the adapter reads the state map.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(primary, secondary, percent);
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The interstitial is requested as soon as the download starts, not when it finishes.
        adManager.showInterstitial();
    }

    @Override
    public void onHighlightClicked(MediaCollection mediaCollections) {
        startActivity(CollectionActivity.createIntent(activity, mediaCollections));
    }

    @Override
    public void scrollToTop() {
        // Uses the layout manager of the current mode, replaced by each rebuildLayout.
        scrollToTop(layoutManager);
    }

    public boolean hasHeader() {
        // Subclasses return true to turn on the adapter footer in rebuildLayout.
        return false;
    }
}
