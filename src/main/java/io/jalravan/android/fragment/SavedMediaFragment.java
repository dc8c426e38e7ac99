/*
 * Browses saved media on disk in a grid, either as MediaEntry items or, when isUserMedia is set,
 * as the files in one directory. Static factories resolve a directory through FileStorage and pass
 * it, a MediaType and the flag as arguments. onCreate reads these and applies the stored sort
 * mode. onCreateView builds the grid, the pinch gesture that changes the column count and the
 * click handlers, then calls onRefresh. onRefresh lists the directory on an AsyncTask and refills
 * the adapter in the callback; only file lists go through the comparator. A long press starts an
 * ActionMode selection whose delete action removes the chosen items after a confirmation dialog.
 */
package io.jalravan.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.activity.SavedMediaActivity;
import io.jalravan.android.activity.SavedMediaViewerActivity;
import io.jalravan.android.ui.FeedItemListener;
import io.jalravan.android.ui.PinchSpanListener;
import io.jalravan.android.ui.SpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.support.v7.view.ActionMode;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import io.jalravan.android.R;
import unnamed.FileModifiedComparator;
import unnamed.FileTimestampComparator;
import unnamed.FileStorage;
import unnamed.ListMediaFilesTask;
import unnamed.ListMediaFoldersTask;
import unnamed.MediaEntry;
import unnamed.SavedMediaAdapter;

import org.apache.commons.io.FileUtils;

public class SavedMediaFragment extends BaseReelFragment implements SwipeRefreshLayout.OnRefreshListener, FeedItemListener {
    private File directory;
    private MediaType mediaType;
    private GridLayoutManager layoutManager;
    private SavedMediaAdapter adapter;
    /**
     * Set only by setSortMode and applied only to file listings. Entries are added in the order
     * their task returns them.
     */
    private Comparator<File> comparator;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * True only from the newUser* factories. onRefresh lists plain files when it is true and
     * MediaEntry items when it is false.
     */
    private boolean isUserMedia;
    private ScaleGestureDetector scaleDetector;
    private SortMode sortMode;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. finishSelection relies on
     * this to end the mode.
     */
    private ActionMode actionMode;

    /**
     * Each of these factories builds a FileStorage from the application instance to find its
     * directory. Those without a name argument pass false, so the result lists MediaEntry items.
     */
    public static SavedMediaFragment newPosts() {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.POSTS, fileStorage.getSavedPostsDirectory().getAbsolutePath(), false);
    }

    public static SavedMediaFragment newStories() {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.STORIES, fileStorage.getSavedStoriesDirectory().getAbsolutePath(), false);
    }

    public static SavedMediaFragment newLiveStreams() {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.LIVE_STREAMS, fileStorage.getSavedLiveStreamsDirectory().getAbsolutePath(), false);
    }

    public static SavedMediaFragment newProfileImages() {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.PROFILE_IMAGES, fileStorage.getSavedProfileImagesDirectory().getAbsolutePath(), false);
    }

    public static SavedMediaFragment newIgtv() {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.IGTV, fileStorage.getSavedIgtvDirectory().getAbsolutePath(), false);
    }

    /**
     * The name selects that user's posts directory. isUserMedia is true, so the fragment lists
     * files rather than entries.
     */
    public static SavedMediaFragment newUserPosts(String str) {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.POSTS, fileStorage.getUserPostsDirectory(str).getAbsolutePath(), true);
    }

    public static SavedMediaFragment newUserStories(String str) {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.STORIES, fileStorage.getUserStoriesDirectory(str).getAbsolutePath(), true);
    }

    public static SavedMediaFragment newUserLiveStreams(String str) {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.LIVE_STREAMS, fileStorage.getUserSavedLiveStreamsDirectory(str).getAbsolutePath(), true);
    }

    public static SavedMediaFragment newUserProfileImages(String str) {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.PROFILE_IMAGES, fileStorage.getUserProfileImagesDirectory(str).getAbsolutePath(), true);
    }

    public static SavedMediaFragment newUserIgtv(String str) {
        FileStorage fileStorage = new FileStorage(JalraVanApplication.getInstance());
        return newInstance(MediaType.IGTV, fileStorage.getUserIgtvDirectory(str).getAbsolutePath(), true);
    }

    /**
     * The keys here must match the ones onCreate reads. The directory is stored as an absolute
     * path string.
     */
    public static SavedMediaFragment newInstance(MediaType mediaType, String directory, boolean isUserMedia) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("saved_media_type", mediaType);
        bundle.putString("directory", directory);
        bundle.putBoolean("is_user", isUserMedia);
        SavedMediaFragment savedMediaFragment = new SavedMediaFragment();
        savedMediaFragment.setArguments(bundle);
        return savedMediaFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mediaType = (MediaType) getArguments().getSerializable("saved_media_type");
        // new File throws NullPointerException if the "directory" argument is absent, so the
        // fragment must come from one of the factories.
        this.directory = new File(getArguments().getString("directory"));
        this.isUserMedia = getArguments().getBoolean("is_user");
        // setSortMode also writes the mode back to fileStorage, so this call stores the same value
        // again.
        setSortMode(this.fileStorage.getSavedMediaSortedBy());
        // Any exception from the cast or from updateMenu is ignored. A host that is not
        // SavedMediaActivity therefore just skips the menu update.
        try {
            ((SavedMediaActivity) this.activity).updateMenu();
        } catch (Exception unused) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_saved_media, viewGroup, false);
        this.refreshLayout = view.findViewById(R.id.swipe_refresh);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.progressBar = view.findViewById(R.id.progress);
        this.emptyText = view.findViewById(android.R.id.empty);
        this.refreshLayout.setOnRefreshListener(this);
        // The grid starts at 3 columns; pinching changes the count through onSpanChanged.
        this.layoutManager = new GridLayoutManager(this.activity, 3);
        this.scaleDetector = new ScaleGestureDetector(this.activity, new PinchSpanListener(3, 2, 5) {
            @Override
            public void onSpanChanged(int spanCount) {
                // After the span changes, only the visible rows are rebound. Example: first 6 and
                // last 20 → notifyItemRangeChanged(6, 15).
                SavedMediaFragment.this.layoutManager.setSpanCount(spanCount);
                int first = SavedMediaFragment.this.layoutManager.findFirstVisibleItemPosition();
                int last = SavedMediaFragment.this.layoutManager.findLastVisibleItemPosition();
                SavedMediaFragment.this.adapter.notifyItemRangeChanged(first, (last - first) + 1);
            }
        });
        // Two-finger touches go to the pinch detector that changes the column count
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only exactly two pointers go to the detector, and returning true consumes them
                // so the list does not scroll. One-finger touches pass through to normal
                // scrolling.
                if (motionEvent.getPointerCount() == 2) {
                    SavedMediaFragment.this.scaleDetector.onTouchEvent(motionEvent);
                    return true;
                }
                return false;
            }
        });
        this.adapter = new SavedMediaAdapter(this.activity, this.layoutManager);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new SpacingDecoration(this.activity, R.dimen.grid_item_decoration_spacing));
        // With no item animator, rebinds and removals take effect without animation.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setAdapter(this.adapter);
        // Needs emptyText found above and mediaType set in onCreate.
        updateEmptyText();
        this.adapter.setListener(new SavedMediaAdapter.SavedMediaClickListener() {
            @Override
            public void onFilesClick(int i, ArrayList<String> arrayList) {
                // Every handler here ignores position -1.
                if (i == -1) {
                    return;
                }
                if (SavedMediaFragment.this.adapter.isSelectionMode()) {
                    // In selection mode a tap toggles the path at that position instead of opening
                    // the viewer.
                    SavedMediaFragment.this.adapter.toggleSelection(i, arrayList.get(i));
                } else {
                    SavedMediaFragment.this.openViewer(i, arrayList);
                }
            }

            @Override
            public void onStoryClick(int i, MediaEntry mediaEntry) {
                if (i == -1) {
                    return;
                }
                if (SavedMediaFragment.this.adapter.isSelectionMode()) {
                    SavedMediaFragment.this.adapter.toggleSelection(i, mediaEntry);
                    return;
                }
                // Each MediaType maps to a fixed number for SavedMediaActivity.createIntent: POSTS
                // 0, STORIES 1, LIVE_STREAMS 2, PROFILE_IMAGES 3, IGTV 4. The entry's label and
                // true are passed along with it. overridePendingTransition(0, 0) removes the
                // transition animation.
                switch (SavedMediaFragment.this.mediaType) {
                    case POSTS:
                        SavedMediaFragment savedMediaFragment = SavedMediaFragment.this;
                        savedMediaFragment.startActivity(SavedMediaActivity.createIntent(savedMediaFragment.activity, mediaEntry.getLabel(), 0, true));
                        SavedMediaFragment.this.activity.overridePendingTransition(0, 0);
                        return;
                    case STORIES:
                        SavedMediaFragment savedMediaFragment2 = SavedMediaFragment.this;
                        savedMediaFragment2.startActivity(SavedMediaActivity.createIntent(savedMediaFragment2.activity, mediaEntry.getLabel(), 1, true));
                        SavedMediaFragment.this.activity.overridePendingTransition(0, 0);
                        return;
                    case LIVE_STREAMS:
                        SavedMediaFragment savedMediaFragment3 = SavedMediaFragment.this;
                        savedMediaFragment3.startActivity(SavedMediaActivity.createIntent(savedMediaFragment3.activity, mediaEntry.getLabel(), 2, true));
                        SavedMediaFragment.this.activity.overridePendingTransition(0, 0);
                        return;
                    case PROFILE_IMAGES:
                        SavedMediaFragment savedMediaFragment4 = SavedMediaFragment.this;
                        savedMediaFragment4.startActivity(SavedMediaActivity.createIntent(savedMediaFragment4.activity, mediaEntry.getLabel(), 3, true));
                        SavedMediaFragment.this.activity.overridePendingTransition(0, 0);
                        return;
                    case IGTV:
                        SavedMediaFragment savedMediaFragment5 = SavedMediaFragment.this;
                        savedMediaFragment5.startActivity(SavedMediaActivity.createIntent(savedMediaFragment5.activity, mediaEntry.getLabel(), 4, true));
                        SavedMediaFragment.this.activity.overridePendingTransition(0, 0);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onFilesLongClick(int i, ArrayList<String> arrayList) {
                if (i == -1) {
                    return;
                }
                // The first long press turns on selection mode, selects the item and starts the
                // action mode. Later long presses toggle items, just like taps.
                if (!SavedMediaFragment.this.adapter.isSelectionMode()) {
                    SavedMediaFragment.this.adapter.setSelectionMode(true);
                    SavedMediaFragment.this.adapter.toggleSelection(i, arrayList.get(i));
                    SavedMediaFragment.this.startSelection();
                    return;
                }
                SavedMediaFragment.this.adapter.toggleSelection(i, arrayList.get(i));
            }

            @Override
            public void onStoryLongClick(int i, MediaEntry mediaEntry) {
                if (i == -1) {
                    return;
                }
                if (!SavedMediaFragment.this.adapter.isSelectionMode()) {
                    SavedMediaFragment.this.adapter.setSelectionMode(true);
                    SavedMediaFragment.this.adapter.toggleSelection(i, mediaEntry);
                    SavedMediaFragment.this.startSelection();
                    return;
                }
                SavedMediaFragment.this.adapter.toggleSelection(i, mediaEntry);
            }

            // The menu click opens the viewer even while selection mode is on.
            @Override
            public void onFilesMenuClick(int i, ArrayList<String> arrayList) {
                if (i == -1) {
                    return;
                }
                SavedMediaFragment.this.openViewer(i, arrayList);
            }
        });
        onRefresh();
        return view;
    }

    public SortMode getSortMode() {
        return this.sortMode;
    }

    /**
     * The mode is saved before the switch, and a null mode throws NullPointerException at the
     * switch. The new comparator takes effect only at the next refresh; the current list is not
     * re-sorted.
     */
    public void setSortMode(SortMode sortMode) {
        this.sortMode = sortMode;
        this.fileStorage.setSavedMediaSortedBy(sortMode);
        switch (sortMode) {
            case RECENTLY_SAVED:
                this.comparator = FileModifiedComparator.descendingComparator();
                return;
            case RECENTLY_POSTED:
                this.comparator = FileTimestampComparator.descendingComparator();
                return;
            default:
                this.comparator = FileModifiedComparator.descendingComparator();
                return;
        }
    }

    /**
     * The viewer receives the directory's name, not its full path, along with the tapped index and
     * the whole path list.
     */
    private void openViewer(int i, ArrayList<String> arrayList) {
        startActivity(SavedMediaViewerActivity.createIntent(this.activity, this.directory.getName(), i, arrayList));
    }

    public void startSelection() {
        // The callback keeps the adapter's selection mode and the actionMode field in step with
        // the action mode's lifetime.
        this.activity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false means the menu inflated in onCreateActionMode is never
                // refreshed.
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                SavedMediaFragment.this.actionMode = actionMode;
                SavedMediaFragment.this.adapter.setSelectionMode(true);
                actionMode.setTitle(R.string.select_media);
                actionMode.getMenuInflater().inflate(R.menu.action_mode_saved_media, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_delete) {
                    // The selection is read once, when Delete is tapped. The dialog's count, the
                    // deletion loop and the snackbar all use this same list.
                    final List selectedItems = SavedMediaFragment.this.adapter.getSelectedItems();
                    MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(SavedMediaFragment.this.activity);
                    confirmDialogBuilder.title(R.string.delete_media_title);
                    confirmDialogBuilder.content(R.string.delete_media_confirm, Integer.valueOf(selectedItems.size()));
                    confirmDialogBuilder.positiveText(R.string.delete);
                    confirmDialogBuilder.negativeText(R.string.cancel);
                    confirmDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            // Selected items are either file paths or saved media entries
                            for (Object item : selectedItems) {
                                // String items are file paths: the file is deleted and its entry
                                // removed from the adapter. MediaEntry items are deleted through
                                // FileUtils.deleteQuietly using their folder.
                                if (item instanceof String) {
                                    File file = new File((String) item);
                                    // The adapter entry is removed whether or not delete succeeds.
                                    file.delete();
                                    SavedMediaFragment.this.adapter.remove(file);
                                }
                                if (item instanceof MediaEntry) {
                                    MediaEntry mediaEntry = (MediaEntry) item;
                                    // deleteQuietly deletes a file, or a directory with its
                                    // contents, and swallows any exception.
                                    FileUtils.deleteQuietly(mediaEntry.getFile());
                                    SavedMediaFragment.this.adapter.remove(mediaEntry);
                                }
                            }
                            // Requires SavedMediaActivity as host for its coordinator layout. The
                            // count shown is the size of the selection.
                            Snackbar.make(((SavedMediaActivity) SavedMediaFragment.this.activity).getCoordinatorLayout(), SavedMediaFragment.this.activity.getString(R.string.media_deleted, Integer.valueOf(selectedItems.size())), Snackbar.LENGTH_SHORT).show();
                            // Finishing the mode runs onDestroyActionMode, which turns off the
                            // adapter's selection mode.
                            actionMode.finish();
                            // setLoading is not called here, so the empty text is shown directly
                            // when the last item goes.
                            if (SavedMediaFragment.this.adapter.isEmpty()) {
                                SavedMediaFragment.this.emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    SavedMediaFragment.this.activity.showDialog(confirmDialogBuilder.build());
                    return true;
                }
                // Any other action item is also reported as handled and does nothing.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clearing the field keeps finishSelection from finishing a mode that has already
                // ended.
                SavedMediaFragment.this.actionMode = null;
                SavedMediaFragment.this.adapter.setSelectionMode(false);
            }
        });
    }

    /**
     * Does nothing when no selection is active.
     */
    public void finishSelection() {
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onRefresh() {
        // Any selection ends first, because the adapter is about to be cleared and refilled.
        finishSelection();
        setLoading(true);
        if (this.isUserMedia) {
            // THREAD_POOL_EXECUTOR lets the listing run in parallel with other AsyncTasks instead
            // of on the default serial executor.
            new ListMediaFilesTask(this.directory, new ListMediaFilesTask.MediaFilesCallback() {
                @Override
                public void onResult(List<File> list) {
                    SavedMediaFragment.this.adapter.clearItems();
                    // The list is sorted in place with the comparator current at callback time,
                    // then added item by item.
                    Collections.sort(list, SavedMediaFragment.this.comparator);
                    for (File file : list) {
                        SavedMediaFragment.this.adapter.addItem(file);
                    }
                    SavedMediaFragment.this.setLoading(false);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new ListMediaFoldersTask(this.directory, new ListMediaFoldersTask.MediaFoldersCallback() {
                @Override
                public void onResult(List<MediaEntry> list) {
                    SavedMediaFragment.this.adapter.clearItems();
                    // Entries are added in the order the task returns them; no comparator is
                    // applied.
                    for (MediaEntry mediaEntry : list) {
                        SavedMediaFragment.this.adapter.addItem(mediaEntry);
                    }
                    SavedMediaFragment.this.setLoading(false);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private void setLoading(boolean loading) {
        // The spinner shows only while loading with an empty list. With items
        // already present, the pull-to-refresh indicator is the only progress shown.
        this.progressBar.setVisibility((!loading || this.adapter.getItemCount() != 0) ? View.GONE : View.VISIBLE);
        if (!loading) {
            this.refreshLayout.setRefreshing(false);
        }
        // Example: a listing that returns 0 files shows the text, and the next refresh that
        // returns 4 hides it.
        if (!loading && this.adapter.getItemCount() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToTop() {
        scrollToTop(this.layoutManager);
    }

    private void updateEmptyText() {
        // Picks the empty-state message for this fragment's MediaType; onCreateView calls it once.
        switch (this.mediaType) {
            case POSTS:
                this.emptyText.setText(R.string.no_saved_posts);
                return;
            case STORIES:
                this.emptyText.setText(R.string.no_saved_stories);
                return;
            case LIVE_STREAMS:
                this.emptyText.setText(R.string.no_saved_live_streams);
                return;
            case PROFILE_IMAGES:
                this.emptyText.setText(R.string.no_saved_profile_images);
                return;
            case IGTV:
                this.emptyText.setText(R.string.no_saved_igtv);
                return;
            default:
                return;
        }
    }

    /**
     * Public because the mode is stored through fileStorage and read back with getSortMode.
     */
    public enum SortMode {
        RECENTLY_SAVED,
        RECENTLY_POSTED
    }

    /**
     * Passed through the arguments Bundle as a Serializable. It picks the empty-state text and the
     * number sent to SavedMediaActivity.
     */
    private enum MediaType {
        POSTS,
        STORIES,
        LIVE_STREAMS,
        PROFILE_IMAGES,
        IGTV
    }
}
