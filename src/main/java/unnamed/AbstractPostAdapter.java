/*
 * Binds a mixed RecyclerView list of posts and highlight collections on top of LoadMoreAdapter,
 * and hands any other row type back to the base class. Each post row gets an image pager whose
 * pages come from the post's carousel entries or, for other media types, from the post itself.
 * Pager adapters and the last viewed page are cached by adapter position, so a row that is bound
 * again keeps its pages and returns to the page it was on. Download state comes from the subclass
 * for the child on that saved page, and a page change rebinds the row so the state follows it.
 * Because every cache is keyed by position, clearItems has to be used whenever the data is
 * replaced.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import android.support.v4.content.ContextCompat;
import org.apache.commons.collections4.map.DefaultedMap;

/**
 * Responsible for inflating posts, highlights.
 */
public abstract class AbstractPostAdapter extends LoadMoreAdapter {
    /**
     * When true, posts inflate the grid layout and bind only the download badge and the optional
     * username footer.
     */
    private boolean compactMode = false;
    /**
     * Controls whether the compact layout shows the username line. The full layout does not read
     * it.
     */
    private boolean showFooter = false;
    /**
     * Reference time in milliseconds that post times are measured against for their relative
     * labels. Setting it once keeps all rows on the same clock.
     */
    private long now;

    /**
     * Receives row clicks. Every call site checks it for null, so rows can be bound without one.
     * It is also given to each new ImagePagerAdapter.
     */
    private OnPostActionListener listener;
    private AutoLinkOnClickListener autoLinkListener;

    /**
     * Expanded or collapsed state of each caption by adapter position, handed to
     * ExpandableTextView so a rebound caption keeps its state.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();
    /**
     * One pager adapter per position, built on the first bind and reused after that, so the page
     * list is not rebuilt on every bind.
     */
    private Map<Integer, ImagePagerAdapter> pagerAdapters = new HashMap<>();
    /**
     * Last carousel page shown at each position. DefaultedMap returns 0 for a position never
     * recorded, so a new row starts on its first page.
     */
    private Map<Integer, Integer> pagePositions = new DefaultedMap<>(0);

    public AbstractPostAdapter(Context context) {
        super(context);
    }

    /**
     * Read in onCreateViewHolder, so only holders created after the change get the other layout.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setListener(OnPostActionListener listener) {
        this.listener = listener;
    }

    public void setAutoLinkListener(AutoLinkOnClickListener autoLinkListener) {
        this.autoLinkListener = autoLinkListener;
    }

    @Override
    public void clearItems() {
        // The caches are cleared together with the items. Otherwise a new item at an old position
        // would reuse the previous post's pager adapter and page.
        expandedPositions.clear();
        pagerAdapters.clear();
        pagePositions.clear();
        super.clearItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 100 is a post and 101 a highlight collection, as getItemViewType assigns them.
        switch (viewType) {
            case 100:
                if (compactMode) {
                    return new PostViewHolder(inflater.inflate(R.layout.grid_item_post, parent, false));
                } else {
                    return new PostViewHolder(inflater.inflate(R.layout.list_item_post, parent, false));
                }
            case 101:
                return new HighlightViewHolder(inflater.inflate(R.layout.list_item_collection, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        int viewType = getItemViewType(position);

        // A post's id is its media pk. A collection's id is the string hash of its collection id.
        if (viewType == 100) {
            return ((MediaItem) item).getPk();
        } else if (viewType == 101) {
            return ((MediaCollection) item).getCollectionId().hashCode();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        // The row type is chosen by the class of the item. Anything that is neither a post nor a
        // collection is left to LoadMoreAdapter.
        if (item instanceof MediaItem) {
            return 100;
        } else if (item instanceof MediaCollection) {
            return 101;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        int itemViewType;

        // The holder's adapter position may no longer be inside the list. getItemViewType then
        // throws IndexOutOfBoundsException and the method returns early.
        try {
            itemViewType = getItemViewType(position);
        } catch (IndexOutOfBoundsException ex) {
            return;
        }

        if (itemViewType == 100) {
            final PostViewHolder vh = (PostViewHolder) holder;
            // Saves the page currently shown, so the next bind of this position restores it.
            pagePositions.put(position, vh.pager.getCurrentItem());
        }

        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object data = getItem(position);

        switch (getItemViewType(position)) {
            case 100:
                final MediaItem item = (MediaItem) data;
                final PostViewHolder vh = (PostViewHolder) holder;
                final User user = item.getUser();

                // The page list is built only on the first bind of a position. Media type 8 gives
                // one page per carousel entry, each pair holding the post and the entry. Any other
                // type gives a single page whose child is null. A type-8 post with a null carousel
                // gets an adapter with no pages.
                if (!pagerAdapters.containsKey(position)) {
                    List<Pair<MediaItem, MediaItem>> pages = new ArrayList<>();

                    if (item.getMediaType() == 8) {
                        List<CarouselItem> carouselMedia = item.getCarouselMedia();

                        if (carouselMedia != null) {
                            for (CarouselItem carousel : carouselMedia) {
                                pages.add(new Pair<MediaItem, MediaItem>(item, carousel));
                            }
                        }
                    } else {
                        pages.add(new Pair<MediaItem, MediaItem>(item, null));
                    }

                    ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(context, listener);
                    pagerAdapter.addItems(pages);
                    pagerAdapters.put(position, pagerAdapter);
                }

                vh.pager.setAdapter(pagerAdapters.get(position));
                // Keeps up to three pages on each side of the current one alive. The indicator is
                // attached after the adapter is set, so it reads the new page count.
                vh.pager.setOffscreenPageLimit(3);
                vh.pagerIndicator.attachToPager(vh.pager);
                // Restores the saved page. For a position never paged this is 0.
                vh.pager.setCurrentItem(pagePositions.get(position), true);
                // onPageSelected records the new page and sets a flag. Once scrolling goes idle,
                // the row is rebound so the download state follows the child on the new page.
                vh.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    private boolean pageSelected = false;

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE && pageSelected) {
                            notifyChanged();
                            pageSelected = false;
                        }
                    }

                    private void notifyChanged() {
                        // Posting to the main looper defers the change notice until after the
                        // scroll callback returns. Any exception it throws is swallowed, so a row
                        // that has left the list cannot crash the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    notifyItemChanged(vh.getAdapterPosition());
                                } catch (Exception ignored) {

                                }
                            }
                        });
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Stored under the holder's current position, not the bound one, because
                        // the row may have moved since it was bound.
                        pagePositions.put(vh.getAdapterPosition(), position);
                        pageSelected = true;
                    }
                });

                // The indicator appears only when there is more than one page. For example, a
                // three-entry carousel shows it, while a single photo hides it.
                if (vh.pager.getAdapter().getCount() > 1) {
                    vh.pagerIndicator.setVisibility(View.VISIBLE);
                } else {
                    vh.pagerIndicator.setVisibility(View.GONE);
                }

                // A compact row shows only the download badge and the username footer, then
                // stops. Everything below applies only to the full layout.
                if (compactMode) {
                    // Download state and progress come from the subclass, for the child on
                    // the page saved for this position.
                    MediaItem post = getChildPost(item, pagePositions.get(position));
                    boolean downloading = isDownloading(item, post);
                    boolean downloaded = isDownloaded(item, post);
                    long progress = getDownloadProgress(item, post);

                    // Downloading takes precedence over downloaded. When neither holds, the badge is hidden.
                    if (downloading) {
                        vh.downloadBadgeLabel.setText(context.getString(R.string.media_downloading_progress, String.valueOf(progress)));
                        vh.downloadBadge.setBackgroundResource(R.drawable.badge_downloading);
                        vh.downloadBadge.setVisibility(View.VISIBLE);
                    } else if (downloaded) {
                        vh.downloadBadgeLabel.setText(R.string.media_downloaded);
                        vh.downloadBadge.setBackgroundResource(R.drawable.badge_downloaded);
                        vh.downloadBadge.setVisibility(View.VISIBLE);
                    } else {
                        vh.downloadBadge.setVisibility(View.GONE);
                    }

                    if (user != null) {
                        vh.subtitleLabel.setText(context.getString(R.string.instagram_username_at, user.getUsername()));
                        vh.subtitleLabel.setSelected(true);
                    } else {
                        // A recycled holder must not keep another post's username.
                        vh.subtitleLabel.setText(null);
                    }

                    vh.subtitleLabel.setVisibility(showFooter ? View.VISIBLE : View.GONE);
                    break;
                }

                // Cancels any avatar load still pending from an earlier use of this recycled
                // holder, so that image cannot land on this row.
                JalraVanApplication.getPicasso().cancelRequest(vh.avatar);

                if (user != null) {
                    String name = user.getFullName();
                    String username = user.getUsername();

                    // With no full name, the handle goes on the name line and the subtitle is
                    // hidden. Otherwise the name sits on top and the handle below it.
                    if (TextUtils.isEmpty(name)) {
                        vh.nameLabel.setText(context.getString(R.string.instagram_username_at, username));
                        vh.subtitleLabel.setVisibility(View.GONE);
                    } else {
                        vh.nameLabel.setText(name);
                        vh.subtitleLabel.setText(context.getString(R.string.instagram_username_at, username));
                        vh.subtitleLabel.setVisibility(View.VISIBLE);
                    }

                    JalraVanApplication.getPicasso()
                            .load(user.getProfilePicUrl())
                            .placeholder(R.drawable.placeholder_avatar_loading)
                            .error(R.drawable.placeholder_avatar)
                            .resize(250, 250)
                            .into(vh.avatar);
                }

                // The taken-at value is multiplied by 1000 as a long to give milliseconds, then
                // shown relative to now at one-second granularity. For example, 1,700 becomes
                // 1,700,000 ms.
                vh.timeLabel.setText(DateUtils.getRelativeTimeSpanString(item.getTakenAt() * 1000L, now, DateUtils.SECOND_IN_MILLIS));

                // A liked post gets the filled icon tinted post_liked. Otherwise it gets the
                // outline icon with the tint removed, so a recycled row does not stay tinted.
                if (item.hasLiked()) {
                    vh.likeIcon.setImageResource(R.drawable.ic_favorite_white_24dp);
                    vh.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.post_liked));
                } else {
                    vh.likeIcon.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    vh.likeIcon.setColorFilter(null);
                }

                vh.infoLabel.setText(context.getString(R.string.likes_count_format, CountFormatter.formatCount(item.getLikeCount())));
                vh.nameLabel.setSelected(true);
                vh.subtitleLabel.setSelected(true);

                // The same child lookup as the compact branch. These values are also captured by
                // the download click listener below.
                final MediaItem post = getChildPost(item, pagePositions.get(position));
                final boolean downloading = isDownloading(item, post);
                boolean downloaded = isDownloaded(item, post);
                long progress = getDownloadProgress(item, post);

                // The download button is made INVISIBLE, not GONE, so it keeps its space while the
                // count is shown in its place.
                if (downloading) {
                    vh.downloadButton.setVisibility(View.INVISIBLE);
                    vh.downloadStatusLabel.setVisibility(View.VISIBLE);
                    vh.downloadStatusLabel.setText(context.getString(R.string.media_downloading_progress, String.valueOf(progress)));
                } else if (downloaded) {
                    vh.downloadButton.setVisibility(View.INVISIBLE);
                    vh.downloadStatusLabel.setVisibility(View.VISIBLE);
                    vh.downloadStatusLabel.setText(R.string.media_downloaded);
                } else {
                    vh.downloadButton.setVisibility(View.VISIBLE);
                    vh.downloadStatusLabel.setVisibility(View.INVISIBLE);
                }

                // Only URL links are detected in linkText. They are coloured caption_link and
                // their clicks go to autoLinkListener.
                int color = ContextCompat.getColor(context, R.color.caption_link);
                vh.linkText.setUrlModeColor(color);
                vh.linkText.setAutoLinkOnClickListener(autoLinkListener);
                vh.linkText.addAutoLinkMode(AutoLinkMode.MODE_URL);

                // A caption is shown only when the preference is on and buildCaption returns
                // non-empty text. A post with no caption gives null and the view is hidden.
                if (AppPreference.POSTS_SHOW_CAPTIONS.getBoolean()) {
                    String captionText = buildCaption(item);

                    if (!TextUtils.isEmpty(captionText)) {
                        // Passing the shared array and this position lets ExpandableTextView store
                        // and restore the expansion for this row.
                        vh.captionView.setText(captionText, expandedPositions, position);
                        vh.captionView.setVisibility(View.VISIBLE);
                    } else {
                        vh.captionView.setVisibility(View.GONE);
                    }
                } else {
                    vh.captionView.setVisibility(View.GONE);
                }

                // Header clicks report the post's user. They do nothing when the user is null.
                vh.header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && user != null) {
                            listener.onUserClicked(user);
                        }
                    }
                });

                // The share button is passed as the view argument of onPostMediaClicked. The call
                // needs both a listener and a non-null user.
                vh.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && user != null) {
                            listener.onPostMediaClicked(vh.shareButton, item);
                        }
                    }
                });

                // item, post and downloading are captured at bind time. A page change rebinds the
                // row, which refreshes them.
                vh.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a download is running, clicks are ignored, matching the button
                        // being INVISIBLE in that state.
                        if (listener != null && !downloading) {
                            listener.onDownloadClicked(item, post);
                        }
                    }
                });
                break;
            case 101:
                final MediaCollection collection = (MediaCollection) data;
                HighlightViewHolder vh2 = (HighlightViewHolder) holder;

                // Cancels a pending cover load from an earlier binding of this recycled holder.
                JalraVanApplication.getPicasso().cancelRequest(vh2.avatar);
                vh2.title.setText(collection.getCollectionName());

                CoverMedia coverMedia = collection.getCoverMedia();

                // The largest image version of the cover is loaded. The placeholder is used both
                // when there is no cover media and when no image candidate is found.
                if (coverMedia != null) {
                    ImageCandidate candidate = MediaUtils.getLargestImage(coverMedia.getImageVersions());

                    if (candidate != null) {
                        JalraVanApplication.getPicasso()
                                .load(candidate.getUrl())
                                .placeholder(R.drawable.placeholder_avatar_loading)
                                .error(R.drawable.placeholder_avatar)
                                .resize(250, 250)
                                .into(vh2.avatar);
                    } else {
                        loadPlaceholder(vh2.avatar);
                    }
                } else {
                    loadPlaceholder(vh2.avatar);
                }

                vh2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onHighlightClicked(collection);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Loads the default avatar through Picasso at the same 250 by 250 size used for remote images.
     */
    private void loadPlaceholder(ImageView view) {
        JalraVanApplication.getPicasso()
                .load(R.drawable.placeholder_avatar)
                .resize(250, 250)
                .into(view);
    }

    /**
     * Subclasses supply the download state and progress. child is the item on the current
     * carousel page, or null when the post has no carousel entries.
     */
    public abstract boolean isDownloading(MediaItem mediaItem, MediaItem child);

    /**
     * Consulted only for display when isDownloading is false, because downloading takes precedence
     * in both layouts.
     */
    public abstract boolean isDownloaded(MediaItem mediaItem, MediaItem child);

    /**
     * Read on every bind, even when not downloading. It is shown with String.valueOf inside
     * media_downloading_progress.
     */
    public abstract long getDownloadProgress(MediaItem mediaItem, MediaItem child);

    /**
     * Returns the carousel entry at the given page index. It returns null when the item is null or
     * its carousel is null or empty. For example, with three entries and saved page 2, the third
     * entry is returned.
     */
    private MediaItem getChildPost(MediaItem item, int position) {
        if (item != null && item.getCarouselMedia() != null && !item.getCarouselMedia().isEmpty()) {
            return item.getCarouselMedia().get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the post has no caption. When the caption has an author, the result is the
     * author's handle from instagram_username_at, then ": ", then the caption text. Without an
     * author it is the text alone.
     */
    private String buildCaption(MediaItem item) {
        Caption caption = item.getCaption();
        String captionText = null;

        if (caption != null) {
            captionText = caption.getText();
            User author = caption.getUser();

            if (author != null) {
                captionText = String.format("%s: %s", context.getString(R.string.instagram_username_at, author.getUsername()), captionText);
            }
        }

        return captionText;
    }

    /**
     * Holds the cover image and title of a highlight collection row.
     */
    public class HighlightViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView title;

        public HighlightViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Holds the views for both post layouts. The download controls are found under the comment,
     * comment_count, likes_badge and likes_count ids.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout header;
        private CircleImageView avatar;
        private io.jalravan.android.ui.ViewPager pager;
        private ScrollingPagerIndicator pagerIndicator;
        private AutoLinkTextView linkText;
        private ExpandableTextView captionView;
        private TextView nameLabel;
        private TextView subtitleLabel;
        private TextView timeLabel;
        private TextView infoLabel;
        private ImageView likeIcon;
        private ImageView shareButton;
        private View downloadBadge;
        private TextView downloadBadgeLabel;
        private ImageView downloadButton;
        private TextView downloadStatusLabel;

        public PostViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.header);
            avatar = itemView.findViewById(R.id.avatar);
            pager = (io.jalravan.android.ui.ViewPager) itemView.findViewById(R.id.pager);
            pagerIndicator = itemView.findViewById(R.id.indicator);
            timeLabel = itemView.findViewById(R.id.time);
            shareButton = itemView.findViewById(R.id.share);
            likeIcon = itemView.findViewById(R.id.like_icon);
            infoLabel = itemView.findViewById(R.id.info);
            nameLabel = itemView.findViewById(R.id.title);
            subtitleLabel = itemView.findViewById(R.id.subtitle);
            captionView = itemView.findViewById(R.id.caption);
            linkText = itemView.findViewById(R.id.link_text);
            downloadButton = itemView.findViewById(R.id.comment);
            downloadStatusLabel = itemView.findViewById(R.id.comment_count);
            downloadBadge = itemView.findViewById(R.id.likes_badge);
            downloadBadgeLabel = itemView.findViewById(R.id.likes_count);
        }
    }

    /**
     * Receives user actions from rows. This adapter calls the highlight, download, user and
     * post-media callbacks itself, and passes the listener into each ImagePagerAdapter.
     */
    public interface OnPostActionListener {
        void onPostMediaClicked(View view, MediaItem item);

        void onChildMediaClicked(View view, MediaItem parent, MediaItem child);

        void onHighlightClicked(MediaCollection collection);

        void onDownloadClicked(MediaItem parent, MediaItem child);

        void onUserClicked(User user);
    }
}
