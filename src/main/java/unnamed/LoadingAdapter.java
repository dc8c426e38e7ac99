/*
 * Adds a loading-footer row to BaseListAdapter2: a LoadingItem in the list gets type 0 and a
 * progress bar layout, and removeLoadingFooter drops it from the end of the list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.jalravan.android.R;

public abstract class LoadingAdapter extends BaseListAdapter2 {

    public LoadingAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof LoadingItem) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LoadingViewHolder(inflater.inflate(R.layout.apps_sdk_item_loading, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void removeLoadingFooter() {
        // Needs at least one item: on an empty list lastIndex is -1 and getItem(-1) throws.
        int lastIndex = getItemCount() - 1;
        if (getItem(lastIndex) instanceof LoadingItem) {
            removeItem(lastIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Marker with no state; an instance added to the list stands for the footer row.
     */
    public static class LoadingItem {
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }
}
