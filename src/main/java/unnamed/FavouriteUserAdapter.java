/*
 * Shows favourite users under text section headers and reports taps on a row or on its menu button
 * to one listener. getItemViewType picks a code per item, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder back and fills it, so the three must stay in step.
 * Each user row shows the avatar, the name or username, and a pin icon whose image and tint follow
 * the pinned flag. Rows are recycled, so every bind resets each view it touches.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import android.support.v4.content.ContextCompat;

/**
 * Lists favourite users mixed with plain String section headers. A FavouriteInstagramUser row gets
 * view type 100, a String gets 101, and any other item is left to the base adapter.
 */
public class FavouriteUserAdapter extends BaseListAdapter {
    /**
     * Shared by every row; null until setListener is called.
     */
    private OnFavouriteUserClickListener listener;

    public FavouriteUserAdapter(Context context) {
        super(context);
    }

    public void setListener(OnFavouriteUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // These codes must match the ones from getItemViewType. Otherwise a row gets a holder of
        // the wrong class and the casts in onBindViewHolder fail.
        switch (viewType) {
            case 100:
                // Users get the favourite-user row layout and Strings the section-header layout;
                // both are inflated without attaching, because RecyclerView adds them itself.
                return new StoryViewHolder(inflater.inflate(R.layout.list_item_favourite_user, parent, false));
            case 101:
                return new HeaderViewHolder(inflater.inflate(R.layout.list_item_section_header, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItem comes from the base adapter; the codes 100 and 101 are local to this adapter and
        // feed the switch in onCreateViewHolder.
        Object item = getItem(position);

        if (item instanceof FavouriteInstagramUser) {
            return 100;
        } else if (item instanceof String) {
            return 101;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Looked up again by position, so the cast below matches the code getItemViewType gives
        // for the same position.
        Object data = getItem(position);

        // Only the two types created here are bound. Any other type falls through without binding.
        switch (getItemViewType(position)) {
            case 100:
                // The final local lets both click handlers below report this row's user.
                final FavouriteInstagramUser item = (FavouriteInstagramUser) data;
                StoryViewHolder viewHolder = (StoryViewHolder) holder;

                // Drops any pending load into this recycled image view, so a previous user's
                // avatar can't land after this one.
                JalraVanApplication.getPicasso().cancelRequest(viewHolder.image);
                // fit scales the picture to the view's measured size; the loading placeholder
                // shows meanwhile, and the plain avatar shows if loading fails.
                JalraVanApplication.getPicasso().load(item.getProfilePicUrl()).placeholder(R.drawable.placeholder_avatar_loading).error(R.drawable.placeholder_avatar).fit().into(viewHolder.image);

                // For example, a user with an empty full name and the username example_user shows
                // instagram_username_at filled with example_user as the title, and no subtitle.
                String name = item.getFullName();
                String username = item.getUsername();
                boolean isPinned = item.getPinned();

                // With no full name, the username moves into the title and the subtitle is hidden,
                // so the same text is not shown twice.
                if (TextUtils.isEmpty(name)) {
                    viewHolder.title.setText(context.getString(R.string.instagram_username_at, username));
                    viewHolder.subtitle.setVisibility(View.GONE);
                } else {
                    viewHolder.title.setText(name);
                    viewHolder.subtitle.setText(context.getString(R.string.instagram_username_at, username));
                    // This is set visible explicitly because a recycled holder may still be hidden
                    // from an earlier nameless row.
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                }

                // Both branches set the image and the tint, so a recycled holder never keeps
                // another user's pinned look.
                if (isPinned) {
                    viewHolder.pinIcon.setImageResource(R.drawable.pin_filled);
                    ImageViewCompat.setImageTintList(viewHolder.pinIcon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pin_active)));
                } else {
                    viewHolder.pinIcon.setImageResource(R.drawable.pin_outline);
                    ImageViewCompat.setImageTintList(viewHolder.pinIcon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pin_inactive)));
                }

                // The listener is read at click time, so it can be set or replaced after binding.
                // While it is null, taps are ignored.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserOpened(item);
                        }
                    }
                });

                // Taps on the menu button go to onUserMenuClicked, not onUserOpened; the row's own
                // handler doesn't see them.
                viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserMenuClicked(item);
                        }
                    }
                });
                break;
            case 101:
                // A header item is the String itself, shown as is.
                String title = (String) data;
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                // This line is the only thing that resets a recycled header holder, which is all
                // the header shows.
                headerHolder.text.setText(title);
                break;
        }
    }

    /**
     * Holds the one text view of a section header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Holds the views of one favourite user row, found once at inflation so that binds don't
     * search the layout again.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;
        private TextView title;
        private TextView subtitle;
        private View menuButton;
        private ImageView pinIcon;

        public StoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            menuButton = itemView.findViewById(R.id.menu);
            pinIcon = itemView.findViewById(R.id.pin);
        }
    }

    /**
     * Callbacks for a row tap and for the row's menu button; both receive the bound user.
     */
    public interface OnFavouriteUserClickListener {
        void onUserOpened(FavouriteInstagramUser favouriteInstagramUser);

        void onUserMenuClicked(FavouriteInstagramUser favouriteInstagramUser);
    }
}
