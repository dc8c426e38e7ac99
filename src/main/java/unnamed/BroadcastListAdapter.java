/*
 * Turns a flat item list into label rows and story rows. getItemViewType picks code 100 or 101
 * from the item's class, and onCreateViewHolder and onBindViewHolder must use the same codes;
 * anything else falls through to BaseListAdapter. A story bind asks the subclass hooks whether the
 * story is downloading, new or expired and combines the answers with the item's seen flag into one
 * status. Only for a story with none of these does it parse the DASH manifest for a duration.
 * Images go through the shared Picasso instance, and the click handlers read the listener field
 * when the click happens.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.ui.VerticalRectangleImageView;

import java.io.InputStream;

/**
 * Lists plain section labels (String) and stories (StoryItem) in one RecyclerView. Subclasses
 * decide which stories count as new, downloading or expired, and how far a download has got.
 */
public abstract class BroadcastListAdapter extends BaseListAdapter {

    /**
     * Null until setListener; all rows share it.
     */
    private StoryClickListener listener;
    /**
     * Reference time in milliseconds for the relative "time ago" labels. It stays 0 until
     * setCurrentTime is called, and only rows bound after a change use the new value.
     */
    private long currentTime;

    public interface StoryClickListener {
        void onStoryClick(BroadcastInfo story);

        void onStoryLongClick(BroadcastInfo story);
    }

    public BroadcastListAdapter(Context context) {
        super(context);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setListener(StoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // These codes must match getItemViewType; any other code is passed on to BaseListAdapter.
        switch (viewType) {
            case 100:
                return new TextViewHolder(inflater.inflate(R.layout.item_text, parent, false));
            case 101:
                return new StoryViewHolder(inflater.inflate(R.layout.item_story2, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = this.getItem(position);

        // Null, or any other class, fails both checks and is typed by BaseListAdapter.
        if (item instanceof String) {
            return 100;
        }

        else if (item instanceof StoryItem) {
            return 101;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object o = this.getItem(position);

        // Every branch below sets each view's text and visibility, because a recycled holder
        // otherwise keeps the state of the story it showed before.
        switch (getItemViewType(position)) {
            case 100:  // TEXT
                final String text = (String) o;
                final TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.label.setText(text);
                break;
            case 101:  // STORY
                final StoryItem item = (StoryItem) o;
                final StoryViewHolder storyViewHolder = (StoryViewHolder) holder;
                final BroadcastInfo story = item.getStory();
                boolean seen = item.isSeen();
                // All three hooks run on every story bind, even when an earlier status wins.
                boolean downloading = this.isDownloading(story);
                boolean newStory = this.isNew(story);
                boolean expired = this.isExpired(story);

                // Cancelling first stops a slow load for the story this recycled row showed before
                // from landing on top of the new image.
                JalraVanApplication.getPicasso().cancelRequest(storyViewHolder.thumbnail);
                // On failure the cover shows the placeholder color; fit and centerCrop scale the
                // image to the view's measured size.
                JalraVanApplication.getPicasso().load(story.getCoverFrameUrl()).error(R.color.story_item_placeholder).fit().centerCrop().into(storyViewHolder.thumbnail);
                // The avatar request is cancelled for every row, including rows without an owner,
                // whose avatar is then hidden instead of reloaded.
                JalraVanApplication.getPicasso().cancelRequest(storyViewHolder.avatar);
                // Published time is in seconds and is scaled to milliseconds before being compared
                // with currentTime, e.g. 1500000000 becomes 1500000000000.
                storyViewHolder.timeText.setText(DateUtils.getRelativeTimeSpanString(story.getPublishedTime() * 1000L, currentTime, DateUtils.SECOND_IN_MILLIS));

                // A count of zero or less hides the whole count layer instead of showing "0".
                if (story.getViewerCount() > 0) {
                    storyViewHolder.countText.setText(String.valueOf(story.getViewerCount()));
                    storyViewHolder.countLayer.setVisibility(View.VISIBLE);
                }

                else {
                    storyViewHolder.countLayer.setVisibility(View.GONE);
                }

                // Status precedence is: downloading, then new (pending if already seen, otherwise
                // new), then expired, then seen, then the duration fallback. Reordering these
                // checks changes which status a story matching several conditions gets.
                if (downloading) {
                    // getDownloadProgress is passed as the format argument of status_downloading
                    // and is read only in this branch.
                    final String statusText = context.getString(R.string.status_downloading, this.getDownloadProgress(story));

                    storyViewHolder.statusText.setText(statusText);
                    storyViewHolder.ringBackground.setBackgroundResource(R.drawable.ring_gold);
                    // Every spinner branch sets a new drawable, because the spinner keeps
                    // whichever drawable a previous bind of this holder left.
                    storyViewHolder.spinner.setIndeterminateDrawable(new ProgressDrawable());
                    storyViewHolder.spinner.setVisibility(View.VISIBLE);
                }

                else if (newStory) {
                    if (seen) {
                        // Only the label separates these two branches; the ring and spinner are
                        // the same gold look as a download.
                        storyViewHolder.statusText.setText(R.string.status_pending);
                        storyViewHolder.ringBackground.setBackgroundResource(R.drawable.ring_gold);
                        storyViewHolder.spinner.setIndeterminateDrawable(new ProgressDrawable());
                        storyViewHolder.spinner.setVisibility(View.VISIBLE);
                    }

                    else {
                        storyViewHolder.statusText.setText(R.string.status_new);
                        storyViewHolder.ringBackground.setBackgroundResource(R.drawable.ring_gold);
                        storyViewHolder.spinner.setIndeterminateDrawable(new ProgressDrawable());
                        storyViewHolder.spinner.setVisibility(View.VISIBLE);
                    }
                }

                else if (expired) {
                    // Expired stories get a gray ring and no spinner, so no drawable is set.
                    storyViewHolder.statusText.setText(R.string.status_expired);
                    storyViewHolder.ringBackground.setBackgroundResource(R.drawable.ring_gray);
                    storyViewHolder.spinner.setVisibility(View.GONE);
                }

                else if (seen) {
                    // Reached by a seen story that is not downloading, new or expired; it is
                    // labelled failed with a red ring and an error spinner.
                    storyViewHolder.statusText.setText(R.string.status_failed);
                    storyViewHolder.ringBackground.setBackgroundResource(R.drawable.ring_red);
                    storyViewHolder.spinner.setIndeterminateDrawable(new ErrorDrawable());
                    storyViewHolder.spinner.setVisibility(View.VISIBLE);
                }

                else {
                    // The value is read as milliseconds. 0 means the manifest was empty, dynamic
                    // or could not be parsed, and shows the unknown status.
                    long milliseconds = this.getDurationMs(story);

                    if (milliseconds > 0) {
                        // formatElapsedTime takes seconds, e.g. 75000 ms becomes 75 s and is shown
                        // as "01:15".
                        final String duration = DateUtils.formatElapsedTime(milliseconds / 1000);
                        storyViewHolder.statusText.setText(duration);
                    }

                    else {
                        storyViewHolder.statusText.setText(R.string.status_unknown);
                    }

                    // Known and unknown durations share the blue ring and the hidden spinner.
                    storyViewHolder.ringBackground.setBackgroundResource(R.drawable.ring_blue);
                    storyViewHolder.spinner.setVisibility(View.GONE);
                }

                // Without an owner, both the avatar and the username are hidden, so a recycled row
                // does not keep the previous name.
                final User user = story.getBroadcastOwner();

                if (user != null) {
                    // The username is shown with an @ prefix, e.g. name becomes @name.
                    storyViewHolder.usernameText.setText("@" + user.getUsername());
                    storyViewHolder.usernameText.setVisibility(View.VISIBLE);
                    storyViewHolder.avatar.setVisibility(View.VISIBLE);
                    // The profile picture is resized to 250 by 250 pixels, with one placeholder
                    // while loading and another on error.
                    JalraVanApplication.getPicasso().load(user.getProfilePicUrl()).placeholder(R.drawable.placeholder_avatar_loading).error(R.drawable.placeholder_avatar).resize(250, 250).into(storyViewHolder.avatar);
                }

                else {
                    storyViewHolder.avatar.setVisibility(View.GONE);
                    storyViewHolder.usernameText.setVisibility(View.GONE);
                }

                // A TextView with marquee ellipsizing scrolls only while it is selected, so this
                // is set on every bind.
                storyViewHolder.usernameText.setSelected(true);

                // Handle click events
                storyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read when the click happens, so a listener set after
                        // binding still receives it.
                        if (listener != null) {
                            listener.onStoryClick(story);
                        }
                    }
                });

                // Both handlers are rebuilt on each bind and capture that bind's story, so a
                // recycled row reports the story it now shows.
                storyViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onStoryLongClick(story);
                            // Returning true consumes the long press, so the ordinary click
                            // listener does not also fire.
                            return true;
                        }

                        // Returning false leaves the long press unconsumed when no listener is
                        // set.
                        return false;
                    }
                });

                break;
        }
    }

    /**
     * Parses the story's DASH manifest. Any exception is swallowed and yields 0.
     */
    private long getDurationMs(BroadcastInfo story) {
        long value = 0;

        try {
            final String xml = story.getDashManifest();

            if (!TextUtils.isEmpty(xml)) {
                // A new parser is created on each call, and the call happens on every bind of a
                // story that reaches the duration fallback.
                final DashManifestParser parser = new DashManifestParser();
                // Base URI against which relative URLs inside the manifest are resolved.
                final Uri baseUri = Uri.parse("https://i.instagram.com");
                // The manifest text is wrapped in a stream because the parser reads from an
                // InputStream.
                final InputStream stream = org.apache.commons.io.IOUtils.toInputStream(xml);
                final DashManifest manifest = parser.parse(baseUri, stream);

                // Only static manifests contribute a value; dynamic ones keep 0.
                if (!manifest.dynamic) {
                    value = manifest.durationMs;
                }
            }
        }

        catch (Exception ignored) {
        }

        return value;
    }

    /**
     * Checked second, only when isDownloading is false; the seen flag then chooses between new and
     * pending.
     */
    public abstract boolean isNew(BroadcastInfo story);

    /**
     * Checked first; true overrides every other status, including expired.
     */
    public abstract boolean isDownloading(BroadcastInfo story);

    /**
     * Checked only when the story is neither downloading nor new.
     */
    public abstract boolean isExpired(BroadcastInfo story);

    /**
     * Called only for stories where isDownloading returned true.
     */
    public abstract int getDownloadProgress(BroadcastInfo broadcastInfo);

    /**
     * Views are looked up once per holder, and the outer adapter reads these private fields
     * directly, which Java allows for a nested class. An id missing from item_story2 leaves its
     * field null, and the bind then fails.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {

        private VerticalRectangleImageView thumbnail;

        private CircleImageView avatar;

        private View countLayer;

        private TextView countText;

        private TextView usernameText;

        private TextView timeText;

        private View ringBackground;

        private SpinKitView spinner;

        private TextView statusText;

        public StoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            avatar = itemView.findViewById(R.id.ivAvatar);
            countLayer = itemView.findViewById(R.id.countLayer);
            countText = itemView.findViewById(R.id.tvCount);
            usernameText = itemView.findViewById(R.id.tvUsername);
            timeText = itemView.findViewById(R.id.tvTime);
            ringBackground = itemView.findViewById(R.id.viewRingBackground);
            spinner = itemView.findViewById(R.id.spinner);
            statusText = itemView.findViewById(R.id.tvStatus);
        }
    }

    /**
     * Holds the tvLabel view from item_text, which is filled with the String item on bind.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvLabel);
        }
    }

    /**
     * Pairs a story with its seen flag, which feeds the status precedence in onBindViewHolder.
     */
    public static class StoryItem {

        /**
         * Both fields are fixed at construction and have no setters, so a changed seen state needs
         * a new StoryItem.
         */
        private BroadcastInfo story;

        private boolean seen;

        public StoryItem(BroadcastInfo story, boolean seen) {
            this.story = story;
            this.seen = seen;
        }

        public BroadcastInfo getStory() {
            return story;
        }

        public boolean isSeen() {
            return seen;
        }
    }
}
