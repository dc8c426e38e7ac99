/*
 * Binds User items to story rows that show a round avatar, a name line and an optional username
 * line, and reports row clicks and long clicks to a listener. getItemViewType marks User positions
 * with type 100, onCreateViewHolder inflates a StoryViewHolder for that type, and onBindViewHolder
 * fills it in. The three methods must agree on that type, or a bind would cast the wrong holder.
 * The listener is mutable shared state that the click handlers read when a click happens, not when
 * the row is bound.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

/**
 * Shows User items as story rows. Any other item goes to BaseListAdapter, whose holder factory
 * returns null.
 */
public class UserListAdapter extends BaseListAdapter {

    /**
     * Kept apart from the base adapter's -1 so that User rows get their own holder type.
     */
    private static final int VIEW_TYPE_ITEM = 100;

    /**
     * May stay null. Both click handlers check it before each call.
     */
    private OnItemActionListener listener;

    public UserListAdapter(Context context) {
        super(context);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // attachToRoot is false because the RecyclerView adds the row to itself later.
                return new StoryViewHolder(inflater.inflate(R.layout.list_item_story, parent, false));
        }

        // View types not matched here fall through to the base, which returns null.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Only User items get the story row; everything else keeps the base type.
        if (item instanceof User) {
            return VIEW_TYPE_ITEM;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = getItem(position);

        // Positions that do not hold a User are left unbound.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // The cast holds because getItemViewType returns 100 only for User items.
            final User user = (User) item;

            StoryViewHolder storyHolder = (StoryViewHolder) holder;

            // A recycled image view may still have a load pending for the previous user.
            // Cancelling it first keeps that older picture from landing after the new one is
            // requested.
            JalraVanApplication.getPicasso().cancelRequest(storyHolder.imageView);

            String fullname = user.getFullName();
            String username = user.getUsername();

            // Without a full name, the formatted username fills the name line and the second line
            // is hidden. Both branches set visibility because holders are recycled.
            if (TextUtils.isEmpty(fullname)) {
                // For username alice with no full name, the name line shows the
                // instagram_username_at string formatted with alice.
                storyHolder.nameText.setText(context.getString(R.string.instagram_username_at, username));
                storyHolder.usernameText.setVisibility(View.GONE);
            } else {
                storyHolder.nameText.setText(fullname);
                storyHolder.usernameText.setText(context.getString(R.string.instagram_username_at, username));
                storyHolder.usernameText.setVisibility(View.VISIBLE);
            }

            // Loads the avatar scaled to 250 by 250 pixels. avatar_default shows while loading and
            // avatar_error shows if the load fails.
            JalraVanApplication.getPicasso()
                    .load(user.getProfilePicUrl())
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_error)
                    .resize(250, 250)
                    .into(storyHolder.imageView);

            // Listeners are set again on every bind, so a recycled row reports its current user.
            // The listener field is read at click time, so setListener still works after binding.
            storyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(user);
                    }
                }
            });

            storyHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener the long click is not consumed and false is returned.
                    if (listener != null) {
                        listener.onItemLongClick(user);
                        return true;
                    }

                    return false;
                }
            });

        }
    }

    /**
     * Looks up the three views once per inflated row, so later binds reuse them without searching
     * the view tree.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageView;
        private TextView nameText;
        private TextView usernameText;

        public StoryViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.image);
            nameText = view.findViewById(R.id.name);
            usernameText = view.findViewById(R.id.username);
        }
    }

    /**
     * Callers implement both methods. A long click counts as handled only when a listener is set.
     */
    public interface OnItemActionListener {

        void onItemClick(User user);

        void onItemLongClick(User user);
    }
}
