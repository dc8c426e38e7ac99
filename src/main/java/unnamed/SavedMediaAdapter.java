/*
 * Shows saved stories (MediaEntry) and media files (File) in a grid, with a selection mode that
 * reveals checkboxes and tracks a list of selected keys. Story rows are matched against the
 * selection by the entry object itself, while file rows are matched by their absolute path string,
 * so toggleSelection must be given the matching key. File tiles add a video duration, which is
 * read with MediaMetadataRetriever and cached per path, and a menu button whose visibility depends
 * on selection mode and the grid's span count. Each file click, long click or menu tap hands the
 * listener the absolute paths of every File in the list.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.ui.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedMediaAdapter extends BaseListAdapter {

    private SavedMediaClickListener listener;
    /**
     * Only its span count is read, during file binding, to decide whether the menu button fits.
     */
    private GridLayoutManager layoutManager;
    private boolean selectionMode;
    /**
     * Holds mixed keys: MediaEntry objects for stories and absolute path Strings for files.
     * Lookups and removals rely on equals.
     */
    private List<Object> selectedItems = new ArrayList<>();

    /**
     * Maps an absolute path to its formatted duration. Only successful reads are stored, so files
     * with no duration are probed again on every bind. Entries are never removed.
     */
    private Map<String, String> durationCache = new HashMap<String, String>();

    public interface SavedMediaClickListener {
        void onStoryClick(int position, MediaEntry story);

        void onStoryLongClick(int position, MediaEntry story);

        void onFilesClick(int position, ArrayList<String> paths);

        void onFilesLongClick(int position, ArrayList<String> paths);

        void onFilesMenuClick(int position, ArrayList<String> paths);
    }

    public SavedMediaAdapter(Context context, GridLayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    /**
     * Leaving the mode clears the selection. A full rebind follows because every row's checkbox
     * visibility depends on the mode.
     */
    public void setSelectionMode(boolean value) {
        if (!value) {
            this.selectedItems.clear();
        }

        this.selectionMode = value;
        this.notifyDataSetChanged();
    }

    public void setListener(SavedMediaClickListener clickListener) {
        this.listener = clickListener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Adds the key if absent and removes it if present, then rebinds only that row so its check
     * mark updates.
     */
    public void toggleSelection(int position, Object key) {
        if (selectedItems.contains(key)) {
            selectedItems.remove(key);
        }

        else {
            selectedItems.add(key);
        }

        notifyItemChanged(position);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller affect
     * which rows show as checked on the next bind.
     */
    public List<Object> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 100:
                return new SavedStoryViewHolder(inflater.inflate(R.layout.item_saved_story, parent, false));
            case 101:
                return new MediaViewHolder(inflater.inflate(R.layout.item_media, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = this.getItem(position);

        if (item instanceof MediaEntry) {
            return 100;
        }

        else if (item instanceof File) {
            return 101;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object o = this.getItem(position);

        switch (getItemViewType(position)) {
            case 100:
                final MediaEntry item = (MediaEntry) o;
                final SavedStoryViewHolder viewHolder = (SavedStoryViewHolder) holder;
                // Story rows use the entry itself as their selection key.
                final boolean selected = this.selectedItems.contains(item);

                final String label = item.getLabel();
                final File file = item.getThumbnail();

                JalraVanApplication.getPicasso().cancelRequest(viewHolder.thumbnail);
                viewHolder.titleText.setText(label);
                viewHolder.titleText.setSelected(true);
                // fit() waits until the view is measured and then sizes the image to it;
                // centerCrop fills the square tile. There is no loading placeholder, only an error
                // drawable.
                JalraVanApplication.getPicasso().load(file).error(R.drawable.placeholder_avatar).fit().centerCrop().into(viewHolder.thumbnail);

                // The check overlay appears only on selected rows, while the checkbox appears on
                // every row during selection mode.
                viewHolder.checkContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.setChecked(selected);

                // Handle click events
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A story with a null label ignores taps. Its long press is still
                        // consumed, because the handler returns true either way.
                        if (listener != null && label != null) {
                            // getAdapterPosition gives the row's position at click time, which
                            // stays correct after inserts or removals that happened since binding.
                            listener.onStoryClick(holder.getAdapterPosition(), item);
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null && label != null) {
                            listener.onStoryLongClick(holder.getAdapterPosition(), item);
                        }

                        return true;
                    }
                });
                break;
            case 101:
                final File fileItem = (File) o;
                final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                // File rows are selected by absolute path, not by the File object.
                final boolean isChecked = this.selectedItems.contains(fileItem.getAbsolutePath());
                // The menu shows only in selection mode with four or fewer columns. For example, a
                // span count of 5 hides it and 4 shows it.
                final boolean hideMenuButton = !this.isSelectionMode() || this.layoutManager.getSpanCount() > 4;

                JalraVanApplication.getPicasso().cancelRequest(mediaHolder.thumbnail);
                JalraVanApplication.getPicasso().load(fileItem).placeholder(R.drawable.placeholder_avatar_loading).error(R.drawable.placeholder_avatar).fit().centerCrop().into(mediaHolder.thumbnail);

                mediaHolder.checkContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mediaHolder.menuButton.setVisibility(hideMenuButton ? View.GONE : View.VISIBLE);
                mediaHolder.checkBox.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
                mediaHolder.checkBox.setChecked(isChecked);

                // The first bind of each path reads metadata synchronously; later binds hit the
                // cache if a duration was found.
                final String duration = this.getVideoDuration(fileItem);

                if (duration != null) {
                    mediaHolder.durationText.setText(duration);
                    mediaHolder.durationText.setVisibility(View.VISIBLE);
                }

                else {
                    mediaHolder.durationText.setVisibility(View.GONE);
                }

                // Handle click events
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The position is passed together with the full file path list, so the
                            // receiver can look up the tapped file by index.
                            listener.onFilesClick(holder.getAdapterPosition(), getSelectedPaths());
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onFilesLongClick(holder.getAdapterPosition(), getSelectedPaths());
                        }

                        return true;
                    }
                });

                mediaHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFilesMenuClick(holder.getAdapterPosition(), getSelectedPaths());
                        }
                    }
                });

                break;
        }
    }

    /**
     * Collects the absolute path of every File item in list order, skipping non-File items. It
     * does not filter by selectedItems, and returns an empty list when there are no items.
     */
    private ArrayList<String> getSelectedPaths() {
        final List<Object> items = this.getItems();
        final ArrayList<String> paths = new ArrayList<String>();

        if (items != null) {
            for (Object item : items) {
                if (item instanceof File) {
                    paths.add(((File) item).getAbsolutePath());
                }
            }
        }

        return paths;
    }

    /**
     * Returns the cached string when one exists. Otherwise it reads the duration in milliseconds
     * from the file. Any failure, including unreadable media or a non-numeric value, is swallowed
     * and yields null, which hides the duration label.
     */
    private String getVideoDuration(File file) {
        if (this.durationCache.containsKey(file.getAbsolutePath())) {
            return this.durationCache.get(file.getAbsolutePath());
        }

        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            final String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (value != null) {
                // Integer division drops leftover milliseconds. For example, "65000" becomes 65
                // seconds, which formats as 01:05.
                final String duration = DateUtils.formatElapsedTime(Long.parseLong(value) / 1000);
                this.durationCache.put(file.getAbsolutePath(), duration);

                return duration;
            }
        }

        catch (Exception ignored) {
        }

        finally {
            // Released in finally so the retriever's resources are freed on both the success and
            // failure paths; errors from release itself are ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Caches the child view lookups for a story tile.
     */
    public class SavedStoryViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView thumbnail;

        private TextView titleText;

        private FrameLayout checkContainer;

        private CheckBox checkBox;

        public SavedStoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvName);
            thumbnail = itemView.findViewById(R.id.ivSquareThumbnail);
            checkContainer = itemView.findViewById(R.id.flCheck);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    /**
     * Caches the child view lookups for a file tile, including its duration label and menu button.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView thumbnail;

        private FrameLayout checkContainer;

        private CheckBox checkBox;

        private TextView durationText;

        private ImageView menuButton;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivSquareThumbnail);
            checkContainer = itemView.findViewById(R.id.flCheck);
            checkBox = itemView.findViewById(R.id.checkBox);
            durationText = itemView.findViewById(R.id.tvDuration);
            menuButton = itemView.findViewById(R.id.ivMenu);
        }
    }
}
