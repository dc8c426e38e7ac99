/*
 * Adds a loading-row placeholder to the base adapter. A LoadMoreItem in the list is shown as a
 * progress-bar row, and removeLoadingItem drops it from the end.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.jalravan.android.R;

public abstract class LoadMoreAdapter extends BaseListAdapter {

    /**
     * Zero, which differs from the base adapter's -1 reported for items this class does not
     * recognise.
     */
    private static final int VIEW_TYPE_LOAD_MORE = 0;

    public LoadMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof LoadMoreItem) {
            return VIEW_TYPE_LOAD_MORE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                return new LoadMoreViewHolder(inflater.inflate(R.layout.list_item_load_more, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public void removeLoadingItem() {
        // Expects a non-empty list, and looks for the placeholder only in the last position.
        int index = getItemCount() - 1;
        Object item = getItem(index);
        if (item instanceof LoadMoreAdapter.LoadMoreItem) {
            removeAt(index);
        }

        // Signals a full refresh even when no placeholder was found.
        notifyDataSetChanged();
    }

    /**
     * Marker type with no state; any instance in the list gets the load-more row.
     */
    public static class LoadMoreItem {
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progress_bar);
        }
    }
}
