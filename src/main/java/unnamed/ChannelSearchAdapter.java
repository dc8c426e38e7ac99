/*
 * Shows search results as rows with the channel's title and the user's avatar, and reports row
 * taps to a listener. getItemViewType tags each SearchResult with 100, onCreateViewHolder makes a
 * CategoryViewHolder for that code, and onBindViewHolder fills it. Any other item type is created
 * by the base adapter and not bound here. The listener can be set at any time, before or after
 * rows are bound.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

/**
 * Lists search results as categories. A SearchResult gets view type 100; other items go to the
 * base adapter.
 */
public class ChannelSearchAdapter extends BaseListAdapter {
    /**
     * Null until setListener is called; setting it again replaces the one that every row reports
     * to.
     */
    private OnChannelClickListener listener;

    public ChannelSearchAdapter(Context context) {
        super(context);
    }

    public void setListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Code 100 must match getItemViewType, since onBindViewHolder casts the holder of a 100
        // row to CategoryViewHolder.
        switch (viewType) {
            case 100:
                return new CategoryViewHolder(inflater.inflate(R.layout.list_item_search_channel, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof SearchResult) {
            return 100;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = getItem(position);

        // Only view type 100 is bound here; other types are left as created.
        if (getItemViewType(position) == 100) {
            final SearchResult result = (SearchResult) data;
            CategoryViewHolder vh = (CategoryViewHolder) holder;

            // Cancels any load still aimed at this recycled avatar, so an earlier row's picture
            // can't arrive after this one.
            JalraVanApplication.getPicasso().cancelRequest(vh.avatar);

            // Both the user and the channel are dereferenced directly, so every SearchResult shown
            // here needs both to be set.
            User user = result.getUser();
            IgtvChannel channel = result.getChannel();

            vh.title.setText(channel.getTitle());

            // Resizing to 250 by 250 pixels decodes a small bitmap rather than the full picture;
            // the loading placeholder shows meanwhile, and the plain avatar shows if loading
            // fails.
            JalraVanApplication.getPicasso()
                    .load(user.getProfilePicUrl())
                    .placeholder(R.drawable.placeholder_avatar_loading)
                    .error(R.drawable.placeholder_avatar)
                    .resize(250, 250)
                    .into(vh.avatar);

            // The listener is read at click time. While it is null, taps do nothing.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChannelClicked(result);
                    }
                }
            });
        }
    }

    /**
     * Holds the avatar and title views of one result row, looked up once when the row is inflated.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.image);
            // The category title goes into the view with id text, not title.
            title = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Called with the SearchResult of the tapped row.
     */
    public interface OnChannelClickListener {
        void onChannelClicked(SearchResult category);
    }
}
