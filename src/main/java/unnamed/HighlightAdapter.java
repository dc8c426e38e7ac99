/*
 * Binds a mixed list of Reel items and String header labels into a RecyclerView, choosing a layout
 * per item in getItemViewType and filling it in onBindViewHolder. A reel row shows one of two
 * things: its title with a cropped cover image, or, when either of those is missing, the user's or
 * owner's name and avatar along with an optional unseen-count badge. Rows also show a relative
 * time measured from currentTime, so the host should call setCurrentTime before binding. Click
 * handlers read the listener and currentTime fields when the click happens, so later calls to the
 * setters take effect on rows that are already bound. Items of any other type are passed on to the
 * base adapter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

/**
 * Lists highlight reels and String header labels. The view type codes here are the reverse of
 * those in BroadcastListAdapter: 100 is the reel and 101 is the header.
 */
public class HighlightAdapter extends BaseListAdapter {

    /**
     * Stays null until setListener is called; both click handlers check for null, so rows ignore
     * taps until then.
     */
    private HighlightClickListener listener;
    /**
     * Reference instant in milliseconds, compared against reel timestamps converted from seconds;
     * it is zero until setCurrentTime is called.
     */
    private long currentTime;

    /**
     * Both callbacks receive currentTime as read at click time, plus the reel that was bound to
     * the clicked row.
     */
    public interface HighlightClickListener {
        void onStoryClick(long currentTime, Reel story);

        void onStoryLongClick(long currentTime, Reel story);
    }

    public HighlightAdapter(Context context) {
        super(context);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setListener(HighlightClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The codes match those returned by getItemViewType; any other code goes to the base
        // adapter.
        switch (viewType) {
            case 100:
                return new HighlightViewHolder(inflater.inflate(R.layout.item_highlight, parent, false));
            case 101:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_text, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = this.getItem(position);

        if (item instanceof Reel) {
            return 100;
        }

        else if (item instanceof String) {
            return 101;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = this.getItem(position);

        // Uses the same type code that created the holder, so the casts in each case match the
        // holder class.
        switch (getItemViewType(position)) {
            case 100:
                final Reel highlight = (Reel) item;
                final HighlightViewHolder viewHolder = (HighlightViewHolder) holder;

                // Cancels any pending load on this reused avatar, so an image requested for an
                // earlier item cannot land on this row.
                JalraVanApplication.getPicasso().cancelRequest(viewHolder.avatar);
                // getLatestReelMedia is in seconds; the L suffix keeps the multiplication in long
                // arithmetic. For example, a value 90 seconds before currentTime is rendered at
                // second resolution as about one minute ago.
                viewHolder.timeText.setText(DateUtils.getRelativeTimeSpanString(highlight.getLatestReelMedia() * 1000L, currentTime, DateUtils.SECOND_IN_MILLIS));
                // Reset on every bind because the owner branch below hides the time, and holders
                // are recycled between items.
                viewHolder.timeText.setVisibility(View.VISIBLE);

                final String title = highlight.getTitle();
                final ReelCover cover = highlight.getCoverMedia();
                // Only the name-and-avatar branch leaves this true, so a row with a title and
                // cover never shows the unseen badge.
                boolean showSubtitle = true;

                // The title path needs both a non-empty title and a cover; if either is missing,
                // the row falls back to the user or owner.
                if (!TextUtils.isEmpty(title) && cover != null) {
                    viewHolder.titleText.setText(title);
                    viewHolder.subtitleText.setVisibility(View.GONE);
                    showSubtitle = false;

                    // The cover may lack a cropped version; in that case a static placeholder
                    // replaces whatever image the recycled view last held.
                    final ImageCandidate imageCandidate = cover.getCroppedImageVersion();

                    if (imageCandidate != null) {
                        JalraVanApplication.getPicasso().load(imageCandidate.getUrl()).placeholder(R.drawable.placeholder_avatar_loading).error(R.drawable.placeholder_avatar).resize(250, 250).into(viewHolder.avatar);
                    }

                    else {
                        viewHolder.avatar.setImageResource(R.drawable.placeholder_avatar);
                    }
                }

                else {
                    final User user = highlight.getUser();
                    final ReelOwner owner = highlight.getOwner();

                    if (user != null) {
                        final String fullName = user.getFullName();
                        final String username = user.getUsername();

                        // With no full name, the formatted username becomes the only line.
                        // Otherwise the full name is the title and the formatted username appears
                        // below it.
                        if (TextUtils.isEmpty(fullName)) {
                            viewHolder.titleText.setText(context.getString(R.string.instagram_username_at, username));
                            viewHolder.subtitleText.setVisibility(View.GONE);
                        }

                        else {
                            viewHolder.titleText.setText(fullName);
                            viewHolder.subtitleText.setText(context.getString(R.string.instagram_username_at, username));
                            viewHolder.subtitleText.setVisibility(View.VISIBLE);
                        }

                        JalraVanApplication.getPicasso().load(user.getProfilePicUrl()).placeholder(R.drawable.placeholder_avatar_loading).error(R.drawable.placeholder_avatar).resize(250, 250).into(viewHolder.avatar);
                    }

                    else if (owner != null) {
                        viewHolder.titleText.setText(owner.getName());
                        viewHolder.subtitleText.setVisibility(View.GONE);
                        viewHolder.timeText.setVisibility(View.GONE);

                        JalraVanApplication.getPicasso().load(owner.getProfilePicUrl()).placeholder(R.drawable.placeholder_avatar_loading).error(R.drawable.placeholder_avatar).resize(250, 250).into(viewHolder.avatar);
                    }
                }

                // countItemsAfter can return -1, which is shown as "1+". Zero or any other
                // non-positive value hides the badge.
                if (showSubtitle && AppPreference.STORIES_SHOW_UNSEEN_COUNT.getBoolean()) {
                    final int unseenCount = FeedItemUtils.countItemsAfter(highlight);

                    if (unseenCount > 0) {
                        viewHolder.unseenBadge.setVisibility(View.VISIBLE);
                        viewHolder.unseenBadge.setText(String.valueOf(unseenCount));
                    }

                    else if (unseenCount == -1) {
                        viewHolder.unseenBadge.setVisibility(View.VISIBLE);
                        viewHolder.unseenBadge.setText("1+");
                    }

                    else {
                        viewHolder.unseenBadge.setVisibility(View.GONE);
                    }
                }

                else {
                    viewHolder.unseenBadge.setVisibility(View.GONE);
                }

                // New listeners are set on every bind, replacing the ones from this view's
                // previous item; the captured highlight is the reel bound here.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onStoryClick(currentTime, highlight);
                        }
                    }
                });

                // Returns false when no listener is set, so the long press is left unconsumed.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onStoryLongClick(currentTime, highlight);
                            return true;
                        }

                        return false;
                    }
                });

                break;
            case 101:
                // Header rows only display the string item; they have no click handling.
                final String label = (String) item;
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.label.setText(label);
                break;
        }
    }

    /**
     * Looks up its child views once per holder so that bind can reuse them on each recycle.
     */
    public class HighlightViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;

        private TextView titleText;

        private TextView subtitleText;

        private TextView timeText;

        private MaterialBadgeTextView unseenBadge;

        public HighlightViewHolder(View itemView) {
            super(itemView);
            unseenBadge = itemView.findViewById(R.id.tvUnseenCount);
            avatar = itemView.findViewById(R.id.ivAvatar);
            titleText = itemView.findViewById(R.id.tvTitle);
            subtitleText = itemView.findViewById(R.id.tvUsername);
            timeText = itemView.findViewById(R.id.tvTime);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvLabel);
        }
    }
}
