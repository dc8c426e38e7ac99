/*
 * Shows the auto-download screen as one RecyclerView list of mixed items held by the parent list
 * adapter: users, section titles given as plain strings, promo entries and a header value. Each
 * item's class picks a numeric view type, the type picks a layout and view holder, and the same
 * number later chooses how the row is bound. Only user rows report clicks to the listener; promo
 * rows run their own action.
 */
package unnamed;

import android.content.Context;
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

public class AutoDownloadUserAdapter extends BaseListAdapter {

    /**
     * May stay null; it is read when a row is tapped, so setting it later also covers rows that
     * are already bound.
     */
    private OnFeedItemClickListener listener;

    public AutoDownloadUserAdapter(Context context) {
        super(context);
    }

    public void setListener(OnFeedItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context gives the rows the parent's theme.
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                return new UserViewHolder(li.inflate(R.layout.autodownload_item, parent, false));
            case 101:
                return new TitleViewHolder(li.inflate(R.layout.section_item, parent, false));
            case 102:
                return new PromoViewHolder(li.inflate(R.layout.autodownload_promo_item, parent, false));
            case 103:
                return new HeaderViewHolder(li.inflate(R.layout.map_header_item, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any String in the list becomes a section title row, so plain text items cannot stand for
        // anything else.
        Object item = getItem(position);
        // 100: user, 101: section title, 102: promo, 103: header
        if (item instanceof AutoDownloadInstagramUser) {
            return 100;
        } else if (item instanceof String) {
            return 101;
        } else if (item instanceof NavigationItem) {
            return 102;
        } else if (item instanceof Value) {
            return 103;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);

        switch (getItemViewType(position)) {
            case 100:
                final AutoDownloadInstagramUser user = (AutoDownloadInstagramUser) item;
                UserViewHolder userHolder = (UserViewHolder) holder;
                // Cancels any load still running for this recycled view, so a late image of the
                // previous user cannot land on this row.
                JalraVanApplication.getPicasso().cancelRequest(userHolder.avatar);
                JalraVanApplication.getPicasso().load(user.getProfilePicUrl())
                        .placeholder(R.drawable.placeholder_avatar_loading)
                        .error(R.drawable.placeholder_avatar)
                        .fit()
                        .into(userHolder.avatar);
                String username = user.getUsername();
                String fullName = user.getFullName();
                // With a full name, the name is the title and the formatted username goes below
                // it; without one, the formatted username becomes the title.
                if (!TextUtils.isEmpty(fullName)) {
                    userHolder.username.setText(fullName);
                    userHolder.subtitle.setText(context.getString(R.string.instagram_username_at, username));
                    // Made visible again because a recycled holder may have hidden it for a user
                    // without a full name.
                    userHolder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    userHolder.username.setText(context.getString(R.string.instagram_username_at, username));
                    userHolder.subtitle.setVisibility(View.GONE);
                }
                userHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(user);
                        }
                    }
                });
                break;
            case 101:
                final String sectionTitle = (String) item;
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.textView.setText(sectionTitle);
                break;
            case 102:
                final NavigationItem navItem = (NavigationItem) item;
                PromoViewHolder promoViewHolder = (PromoViewHolder) holder;
                promoViewHolder.image.setImageDrawable(navItem.getIcon());
                promoViewHolder.title.setText(navItem.getTitle());
                promoViewHolder.subtitle.setText(navItem.getSubtitle());
                String description = navItem.getDescription();

                // The action line shows only for a non-empty description, and GONE also removes
                // its space from the layout.
                if (!TextUtils.isEmpty(description)) {
                    promoViewHolder.actionText.setText(description);
                    promoViewHolder.actionText.setVisibility(View.VISIBLE);
                } else {
                    promoViewHolder.actionText.setVisibility(View.GONE);
                }

                promoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action is read when the row is tapped, and a promo without one
                        // ignores taps.
                        NavigationItem.Runnable action = navItem.getAction();
                        if (action != null) {
                            action.run();
                        }
                    }
                });
                break;
            case 103:
                final Value data = (Value) item;
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header row shows only the Value's text.
                headerViewHolder.titleText.setText(data.getValue());
            default:
                break;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text);
        }
    }

    /**
     * The holders are inner classes, so each keeps a reference to its adapter; they look up their
     * views once, so binding only sets values.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView username;
        private TextView subtitle;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_pic);
            // The field named username holds the view with id name, and subtitle holds the view
            // with id username, which is how the bind step uses them.
            username = itemView.findViewById(R.id.name);
            subtitle = itemView.findViewById(R.id.username);
        }
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title, subtitle, actionText;

        public PromoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.promo_subtitle);
            actionText = itemView.findViewById(R.id.action_text);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Fires only for user rows, with the user bound to the tapped row.
     */
    public interface OnFeedItemClickListener {

        void onItemClick(AutoDownloadInstagramUser item);
    }
}
