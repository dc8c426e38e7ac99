/*
 * RecyclerView adapter base that keeps an untyped item list and signals the view after each
 * change. Appends send a precise insert notice, while removals and clearing signal a full data
 * change.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_UNKNOWN = -1;

    public LayoutInflater inflater;
    public Context context;
    /**
     * getItems returns this same list, so edits made through it skip the notify calls.
     */
    private ArrayList<Object> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object item) {
        this.items.add(item);
        // Index is the new last position: after adding to a list of 3 items, getItemCount is 4 and
        // position 3 is reported.
        this.notifyItemInserted(this.getItemCount() - 1);
    }

    public void removeAt(int position) {
        this.items.remove(position);
        this.notifyDataSetChanged();
    }

    public void remove(Object item) {
        // Removes the first element equal to item; if none matches, the list stays the same but a
        // full refresh is still signalled.
        this.items.remove(item);
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_UNKNOWN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
