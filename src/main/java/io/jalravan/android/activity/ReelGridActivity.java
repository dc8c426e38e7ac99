/*
 * Shows one reel's media items in a three-column grid, which is loaded from a reels-media request
 * when the screen opens and again on each pull-to-refresh. onRefresh ends any selection and
 * fetches the reel by its id. On success it replaces the reel and the items list, and sortItems
 * reorders that list by the stored sort order and copies it into the adapter. Tapping an item
 * opens the full-screen viewer at that item's index in items. A long press enters selection mode
 * and opens an action mode whose download action asks for confirmation, then runs a bulk download
 * behind a progress dialog. The sort order is picked from a bottom sheet and stored through
 * accountRepository, so the viewer screen reads the same choice.
 */
package io.jalravan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import io.jalravan.android.R;
import io.jalravan.android.ui.SpacingDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.support.v7.view.ActionMode;
import unnamed.ApiStatus;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.BulkDownloadTask;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.FeedItemUtils;
import unnamed.BaseActivity;
import unnamed.MediaItem;
import unnamed.PostTimeComparator;
import unnamed.Reel;
import unnamed.ReelsMediaRequest;
import unnamed.ReelsMediaResponse;
import unnamed.MarkSeenController;
import unnamed.ResponseCallback;
import unnamed.SelectableListAdapter;
import unnamed.User;

/**
 * Implements OnRefreshListener so that the swipe gesture on swipeRefresh calls onRefresh, the same
 * method onCreate uses for the first load.
 */
public class ReelGridActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private CoordinatorLayout coordinatorLayout;

    private LinearLayout contentLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private View emptyView;
    private RecyclerView recyclerView;
    private SelectableListAdapter adapter;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; finishActionMode relies on
     * this to know whether a selection is open.
     */
    private ActionMode actionMode;

    private Toolbar toolbar;
    private MenuSheetView bottomSheetMenu;
    private BottomSheetLayout bottomSheet;

    /**
     * Read from the intent and passed unchanged to the adapter and to every viewer intent.
     */
    private long time;
    private Reel reel;
    /**
     * Kept in display order: sortItems sorts this list and rebuilds the adapter from it, so a grid
     * position and the index in this list point at the same item. onRefresh replaces it with the
     * refreshed reel's item list.
     */
    private List<MediaItem> items = new ArrayList<>();

    /**
     * The reel travels as a Serializable extra, which onCreate reads back with getSerializable
     * under the same "reel" key.
     */
    public static Intent createIntent(Context context, long time, Reel reel) {
        Intent intent = new Intent(context, ReelGridActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("reel", reel);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reel_grid);

        contentLayout = findViewById(R.id.content_layout);
        toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(android.R.id.empty);
        progressBar = findViewById(R.id.activity_progress_bar);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        bottomSheet = findViewById(R.id.bottomsheet);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // With no extras or no reel the activity closes before any listener or request is set up,
        // so every later method can use reel without a null check.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        } else {
            // getLong yields 0 when the "time" extra is absent.
            time = extras.getLong("time");
            reel = (Reel) extras.getSerializable("reel");
            if (reel == null) {
                finish();
                return;
            }
        }

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(FeedItemUtils.getDisplayName(reel));
        }

        swipeRefresh.setOnRefreshListener(this);
        // isUserReel is evaluated once here. The isUnseen override reads the reel field at call
        // time, so after onRefresh swaps in the refreshed reel it compares against that reel's
        // seen value.
        adapter = new SelectableListAdapter(context, time, isUserReel()) {
            // An item is unseen when it was taken after the reel's seen timestamp.
            @Override
            public boolean isUnseen(MediaItem item) {
                return item.getTakenAt() > reel.getSeen();
            }
        };
        // Three columns; the spacing decoration adds the gap between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new SpacingDecoration(context, R.dimen.grid_item_decoration_spacing));
        recyclerView.setAdapter(adapter);

        adapter.setListener(new SelectableListAdapter.SelectableClickListener() {
            @Override
            public void onItemClick(MediaItem item, int position) {
                // A click that arrives for a holder no longer bound to a position is dropped
                // rather than indexing into the adapter.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (adapter.isSelectionMode()) {
                    adapter.toggleSelection(position, item);
                } else {
                    // indexOf finds the item in the sorted list. The viewer sorts the reel's items
                    // by the same stored order, so this index lands on the same item there.
                    startActivity(ReelViewerActivity.createIntent(context, time, reel, items.indexOf(item)));
                }
            }

            @Override
            public void onItemLongClick(MediaItem item, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (adapter.isSelectionMode()) {
                    adapter.toggleSelection(position, item);
                } else {
                    // Outside selection mode, a long press turns selection on, selects the pressed
                    // item and opens the action mode. onCreateActionMode sets selection mode
                    // again, which leaves it unchanged.
                    adapter.setSelectionMode(true);
                    adapter.toggleSelection(position, item);
                    openActionMode();
                }
            }
        });

        // Picking an order closes the sheet, stores the choice and re-sorts the grid.
        // updateSortMenu then moves the bold title. An item id outside the two cases only
        // refreshes the titles.
        bottomSheetMenu = new MenuSheetView(context, MenuSheetView.MenuType.LIST, R.string.menu_display_order, new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }

                switch (item.getItemId()) {
                    case R.id.menu_past_stories_newest_to_oldest:
                        accountRepository.setStoriesViewerSortOrder(ReelViewerActivity.SortOrder.NEWEST_TO_OLDEST);
                        sortItems();
                        break;
                    case R.id.menu_past_stories_oldest_to_newest:
                        accountRepository.setStoriesViewerSortOrder(ReelViewerActivity.SortOrder.OLDEST_TO_NEWEST);
                        sortItems();
                        break;
                }

                updateSortMenu();
                return true;
            }
        });
        bottomSheetMenu.inflateMenu(R.menu.menu_sort);
        // Bolds the stored order once here, so the titles are already right the first time the
        // sheet is shown.
        updateSortMenu();

        // Starts the first load; the grid stays empty, with the progress bar showing, until the
        // request answers.
        onRefresh();
        adManager.loadBanner(contentLayout);
    }

    /**
     * Putting the constant first means a reel with a null type counts as not a user reel instead
     * of throwing.
     */
    private boolean isUserReel() {
        return "user_reel".equals(reel.getReelType());
    }

    /**
     * The adapter is cleared first so that re-adding the sorted items does not duplicate them. The
     * sort is done in place, so after a refresh it also reorders the list held by the reel, which
     * is the same list object. A stored order that matches neither case leaves the current order
     * as it is.
     */
    private void sortItems() {
        adapter.clearItems();
        if (items != null) {
            switch (accountRepository.getStoriesViewerSortOrder()) {
                case NEWEST_TO_OLDEST:
                    Collections.sort(items, PostTimeComparator.descendingComparator());
                    break;
                case OLDEST_TO_NEWEST:
                    Collections.sort(items, PostTimeComparator.ascendingComparator());
                    break;
            }
            for (MediaItem item : items) {
                adapter.addItem(item);
            }
        }
    }

    /**
     * Both titles are first reset to plain text so that the previously bold entry loses its style;
     * then only the active entry is replaced by a bold copy. Menu items that are not found are
     * skipped.
     */
    public void updateSortMenu() {
        MenuItem oldestMenuItem = bottomSheetMenu.getMenu().findItem(R.id.menu_past_stories_oldest_to_newest);
        MenuItem newestMenuItem = bottomSheetMenu.getMenu().findItem(R.id.menu_past_stories_newest_to_oldest);

        if (oldestMenuItem != null) {
            oldestMenuItem.setTitle(R.string.menu_oldest_to_newest);
        }
        if (newestMenuItem != null) {
            newestMenuItem.setTitle(R.string.menu_newest_to_oldest);
        }

        // The active sort order is shown in bold.
        switch (accountRepository.getStoriesViewerSortOrder()) {
            case NEWEST_TO_OLDEST: {
                if (newestMenuItem != null) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.menu_newest_to_oldest));
                    // The span covers the whole title, from 0 to its length.
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    newestMenuItem.setTitle(ssb);
                }
                break;
            }
            case OLDEST_TO_NEWEST: {
                if (oldestMenuItem != null) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.menu_oldest_to_newest));
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    oldestMenuItem.setTitle(ssb);
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ends any open selection before the item list can be replaced, so selected positions
        // never refer to the reloaded data.
        finishActionMode();
        // Because the adapter already has items on a later refresh, only the swipe indicator shows
        // then, not the centre progress bar.
        showLoading(true);

        // The request takes a list of reel ids; only this reel's id is asked for.
        final List<String> reelIds = Collections.singletonList(reel.getId());
        new ReelsMediaRequest(getActiveSession(), reelIds).execute(new ResponseCallback<ReelsMediaResponse>() {
            @Override
            public void onSuccess(ApiStatus status, final ReelsMediaResponse response) {
                // All view changes for the response are made inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isOk()) {
                            Reel updated = null;
                            Map<String, Reel> reels = response.getReels();
                            // The response maps reel ids to reels; a missing map or missing key
                            // leaves updated as null.
                            if (reels != null && reels.containsKey(reel.getId())) {
                                updated = reels.get(reel.getId());
                            }

                            // A missing or empty reel keeps the current reel and items and only
                            // ends loading, which shows the empty view if the grid has nothing in
                            // it.
                            if (updated == null || updated.getItems() == null || updated.getItems().isEmpty()) {
                                showLoading(false);

                            } else {
                                // Replacing the field means later viewer intents, downloads and
                                // the isUnseen check all use the refreshed reel.
                                reel = updated;
                                items = updated.getItems();
                                sortItems();
                                showLoading(false);
                            }

                        } else if (response.isLoginRequired()) {
                            accountRepository.logoutWithMessage();
                        } else if (response.isChallengeRequired()) {
                            startChallenge(response.getChallenge(), true);
                        } else if (response.isFail() && reel.getUser() != null && reel.getUser().isPrivate()) {
                            // A failed response for a reel whose user is private is reported with
                            // the private-account message instead of the server's message.
                            onFailure(new Exception(getString(R.string.error_private_account)));
                        } else {
                            // Any other non-ok response goes through onFailure, which ends loading
                            // and shows the response's message.
                            onFailure(new Exception(response.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        showErrorMessage(t.getMessage());
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus status, final Throwable t) {
                // Parse errors are logged to Crashlytics before being reported through the same
                // failure path as request errors, using the error's cause.
                Crashlytics.logException(t);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(t.getCause());
                    }
                });
            }
        });
    }

    /**
     * Progress shows only while loading into an empty grid, and the empty view only after loading
     * with nothing in it. For example, show true with 0 items gives progress visible and the empty
     * view gone; show false with 0 items gives progress gone and the empty view visible; show
     * false with 5 items hides both.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        if (!show) {
            swipeRefresh.setRefreshing(false);
        }

        emptyView.setVisibility(!show && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when no action mode is open. Finishing one leads to onDestroyActionMode, which
     * clears actionMode and turns off selection mode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @SuppressWarnings("unchecked")
    public void openActionMode() {
        startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                // Keeps the mode so that finishActionMode, which onRefresh calls, can close it.
                actionMode = mode;
                adapter.setSelectionMode(true);
                mode.setTitle(R.string.action_mode_select_items);
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_download, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed after it was
                // created.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.menu_action_mode_download) {
                    // The selection is captured when download is pressed. The adapter returns a
                    // raw list, which the positive callback later filters down to MediaItem
                    // entries.
                    final List selected = adapter.getSelectedItems();
                    MaterialDialog.Builder confirmBuilder = new MaterialDialog.Builder(context);
                    confirmBuilder.title(R.string.dialog_title_download_stories);
                    // The selected count is substituted into the confirmation message.
                    confirmBuilder.content(R.string.dialog_message_download_stories, selected.size());
                    confirmBuilder.positiveText(R.string.action_download);
                    confirmBuilder.negativeText(R.string.action_cancel);

                    confirmBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            List<MediaItem> mediaItems = new ArrayList<>();
                            for (Object selectedItem : selected) {
                                if (selectedItem instanceof MediaItem) {
                                    mediaItems.add((MediaItem) selectedItem);
                                }
                            }

                            MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(context);
                            progressBuilder.title(R.string.dialog_title_downloading_stories);
                            // A determinate progress bar with an initial maximum of 1 and min/max
                            // text shown; onProgress replaces both values as the task reports.
                            progressBuilder.progress(false, 1, true);
                            progressBuilder.positiveText(R.string.menu_stop_downloading);
                            progressBuilder.cancelable(true);

                            // Closing the action mode here ends selection mode in the grid, while
                            // the download still works from the mediaItems list copied above.
                            mode.finish();

                            final MaterialDialog progressDialog = progressBuilder.build();
                            showDialog(progressDialog);

                            // Running on the thread pool executor keeps the download from queueing
                            // behind other AsyncTasks on the default serial executor.
                            new BulkDownloadTask(context, reel, mediaItems, new BulkDownloadTask.BulkProgressCallback() {
                                @Override
                                public void onResult(int success, int failure) {
                                    // On completion the progress dialog is closed before the
                                    // summary snackbar and the interstitial ad are shown.
                                    dismissDialog(progressDialog);
                                    // download_summary is formatted with the saved count, then
                                    // the failed count.
                                    Snackbar.make(coordinatorLayout, context.getString(R.string.download_summary, success, failure), Snackbar.LENGTH_LONG).show();
                                    adManager.showInterstitialAd(false);
                                }

                                @Override
                                public void onProgress(int progress, int maximum) {
                                    // Both progress and maximum are set on every callback, so the
                                    // bar follows whatever total the task reports.
                                    progressDialog.setProgress(progress);
                                    progressDialog.setMaxProgress(maximum);
                                }

                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });

                    // Only the positive button starts anything; cancelling the confirmation leaves
                    // the selection and the action mode open.
                    showDialog(confirmBuilder.build());
                }
                // Every action item click is reported as consumed, even ids other than download.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs on back press and on mode.finish alike, clearing the stored mode and
                // leaving selection mode.
                actionMode = null;
                adapter.setSelectionMode(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reel_grid, menu);

        // Marking the stories as seen is offered only for a reel of type "user_reel".
        MenuItem markSeenMenuItem = menu.findItem(R.id.menu_resend_email);
        if (markSeenMenuItem != null) {
            markSeenMenuItem.setVisible(isUserReel());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sort: {
                // Opens the sort sheet that was built and inflated in onCreate.
                bottomSheet.showWithSheetView(bottomSheetMenu);
                break;
            }
            case R.id.menu_resend_email: {
                // The controller is given this activity and the current reel. Success shows a
                // toast and triggers a refresh; failure only shows a toast.
                MarkSeenController controller = new MarkSeenController(this, reel, new MarkSeenController.MarkSeenListener() {
                    @Override
                    public void onMarkedSeen() {
                        Toast.makeText(context, R.string.resend_email_successful, Toast.LENGTH_SHORT).show();
                        // Marking them as seen reloads the reel.
                        onRefresh();
                    }

                    @Override
                    public void onMarkSeenFailed() {
                        Toast.makeText(context, R.string.resend_email_error, Toast.LENGTH_SHORT).show();
                    }
                });
                controller.markAllSeen();
                return true;
            }
            case R.id.menu_view_profile: {
                // The profile opens only when the reel carries a user; otherwise the click does
                // nothing here.
                if (reel != null) {
                    User user = reel.getUser();
                    if (user != null) {
                        Intent startIntent = UserActivity.createIntent(context, user);
                        startActivity(startIntent);
                    }
                }
                break;
            }
        }
        // Handled items other than marking as seen still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
