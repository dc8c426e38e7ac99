/*
 * Supplies pager pages, one image page per pair of media items, and pairs are appended through
 * addItems. Each page shows the pair's second item when present, otherwise the first. The image
 * loads through the application's Picasso instance. Clicks report both the pair's first item and
 * the displayed item to an optional listener. Pages are added to and removed from the container
 * directly, and the page view itself serves as the key object.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.ui.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {

    private Context context;
    private AbstractPostAdapter.OnPostActionListener listener;
    /**
     * Each pair holds a first item plus an optional second, and getItem chooses which one is
     * displayed.
     */
    private List<Pair<MediaItem, MediaItem>> items;

    public ImagePagerAdapter(Context context, AbstractPostAdapter.OnPostActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows those pages twice;
     * notifyDataSetChanged makes the pager re-read getCount.
     */
    public void addItems(List<Pair<MediaItem, MediaItem>> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Falls back to the first item only when second is null, e.g. (A, null) shows A while (A, B)
     * shows B.
     */
    private MediaItem getItem(int position) {
        Pair<MediaItem, MediaItem> item = items.get(position);
        if (item.second != null) {
            return item.second;
        } else {
            return item.first;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pair's first item is kept apart from the displayed one so the click callback can
        // report both.
        final MediaItem mediaItem = items.get(position).first;
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.media_pager_item, container, false);
        SquareImageView imageView = layout.findViewById(R.id.post_pic);
        ImageView videoIcon = layout.findViewById(R.id.video_icon);
        final MediaItem item = getItem(position);

        // Show video icon if item is a video (media type 2)
        boolean isVideo = item.getMediaType() == 2;
        // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not it shows.
        videoIcon.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
        ImageCandidate picTarget = MediaUtils.getBestImage(item);
        // A missing candidate or URL loads the placeholder drawable directly instead of a remote
        // image.
        if (picTarget != null && picTarget.getUrl() != null) {
            JalraVanApplication.getPicasso().load(picTarget.getUrl())
                    .error(R.drawable.placeholder_avatar)
                    .placeholder(R.drawable.placeholder_avatar_loading)
                    .fit()
                    .centerInside()
                    .into(imageView);
        } else {
            JalraVanApplication.getPicasso().load(R.drawable.placeholder_avatar).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChildMediaClicked(view, mediaItem, item);
                }
            }
        });

        // The layout was inflated with attachToRoot false, so it must be added here; returning it
        // makes the view itself the key that isViewFromObject compares by identity.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is always the page view returned by instantiateItem, so this cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Any exception from the superclass is discarded, so unregistering never passes an error
        // to the caller.
        try {
            super.unregisterDataSetObserver(observer);
        } catch (Exception e) {
        }
    }
}
