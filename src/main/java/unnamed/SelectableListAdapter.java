/*
 * Base for grids of MediaItem tiles that support multi-selection, each showing the best available
 * image, a relative time and an optional new badge. Subclasses decide what counts as unseen by
 * implementing isUnseen, while the reference time and the badge switch are fixed at construction.
 * Selection mode and the selected list work together: leaving the mode clears the list, and every
 * bind reads both to draw the check mark and overlay. Taps and long presses go to the listener
 * with the item and its current adapter position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter extends BaseListAdapter {

    private boolean selectionMode;

    /**
     * Reference instant in milliseconds for the relative times; it is set once in the constructor
     * and never changed.
     */
    private long currentTime;

    /**
     * Master switch for the badge. The preference and isUnseen must also agree before the badge is
     * shown.
     */
    private boolean showNewBadge;

    private SelectableClickListener listener;

    /**
     * Bind checks membership with the MediaItem itself, so callers must pass the item as the key
     * for its check mark to appear.
     */
    private List<Object> selectedItems = new ArrayList<>();

    public interface SelectableClickListener {
        void onItemClick(MediaItem story, int position);

        void onItemLongClick(MediaItem story, int position);
    }

    public SelectableListAdapter(Context context, long currentTime, boolean showNewBadge) {
        super(context);
        this.currentTime = currentTime;
        this.showNewBadge = showNewBadge;
    }

    public void setListener(SelectableClickListener listener) {
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Clearing on exit means that re-entering selection mode starts empty. notifyDataSetChanged
     * rebinds every tile so the overlays follow the new mode.
     */
    public void setSelectionMode(boolean value) {
        if (!value) {
            this.selectedItems.clear();
        }

        this.selectionMode = value;
        this.notifyDataSetChanged();
    }

    /**
     * Flips the key's membership and rebinds just the affected tile.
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

    public List<Object> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 100:
                return new SelectableViewHolder(inflater.inflate(R.layout.item_selectable, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = this.getItem(position);

        if (item instanceof MediaItem) {
            return 100;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object o = this.getItem(position);

        switch (getItemViewType(position)) {
            case 100:
                final MediaItem item = (MediaItem) o;
                final SelectableViewHolder viewHolder = (SelectableViewHolder) holder;
                final boolean selected = selectedItems.contains(item);

                JalraVanApplication.getPicasso().cancelRequest(viewHolder.image);

                // A missing candidate or one without a URL falls back to the placeholder drawable.
                // It is loaded through Picasso, so it replaces any earlier image in the recycled
                // view.
                final ImageCandidate candidate = MediaUtils.getBestImage(item);

                if (candidate != null && candidate.getUrl() != null) {
                    // centerInside keeps the whole image visible inside the tile, whereas the
                    // fallback uses centerCrop.
                    JalraVanApplication.getPicasso().load(candidate.getUrl()).error(R.drawable.placeholder_avatar).placeholder(R.color.media_item_placeholder).fit().centerInside().into(viewHolder.image);
                }

                else {
                    JalraVanApplication.getPicasso().load(R.drawable.placeholder_avatar).fit().centerCrop().into(viewHolder.image);
                }

                // takenAt is in seconds and is scaled to milliseconds to match currentTime.
                viewHolder.timeText.setText(DateUtils.getRelativeTimeSpanString(item.getTakenAt() * 1000L, currentTime, DateUtils.SECOND_IN_MILLIS));

                // The && chain short-circuits, so isUnseen runs only when both switches are on.
                if (showNewBadge && AppPreference.STORIES_SHOW_NEW_BADGE_ON_UNSEEN_STORIES.getBoolean() && isUnseen(item)) {
                    viewHolder.newBadge.setVisibility(View.VISIBLE);
                }

                else {
                    viewHolder.newBadge.setVisibility(View.GONE);
                }

                viewHolder.checkContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
                // The overlay follows the mode, while the check container follows this item's own
                // selection state.
                viewHolder.overlay.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.setChecked(selected);

                // Handle click events
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Reads the adapter position at click time, so it reflects any moves
                            // since binding.
                            listener.onItemClick(item, viewHolder.getAdapterPosition());
                        }
                    }
                });

                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(item, viewHolder.getAdapterPosition());
                        }

                        // Always consumes the long press, even when no listener is set.
                        return true;
                    }
                });

                break;
        }
    }

    /**
     * Subclasses define which items get the new badge; it is called from bind only when the badge
     * is enabled.
     */
    public abstract boolean isUnseen(MediaItem item);

    /**
     * Caches the child view lookups for one selectable tile.
     */
    public class SelectableViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView timeText;

        private MaterialBadgeTextView newBadge;

        private FrameLayout checkContainer;

        private CheckBox checkBox;

        private View overlay;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            timeText = itemView.findViewById(R.id.tvTime);
            newBadge = itemView.findViewById(R.id.tvNewBadge);
            checkContainer = itemView.findViewById(R.id.flCheck);
            checkBox = itemView.findViewById(R.id.checkBox);
            overlay = itemView.findViewById(R.id.overlay);
        }
    }

}
