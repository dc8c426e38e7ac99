/*
 * Keeps a list of mixed item objects for a RecyclerView adapter and sends the matching notify call
 * after each change. Subclasses build on its defaults, -1 from getItemViewType and null from
 * onCreateViewHolder, and supply onBindViewHolder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    private ArrayList<Object> items;

    public BaseListAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object item) {
        items.add(item);
        // The notify comes after the add, so with 3 items the new one is at index 3, which is
        // getItemCount() - 1.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeItem(int position) {
        // ArrayList.remove(int) removes by index; an index outside the list throws before any
        // notify is sent.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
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
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
