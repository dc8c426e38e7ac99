/*
 * Derives display text and unseen-item counts for a reel from its title, user, owner, seen time
 * and item timestamps.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;

public class FeedItemUtils {
    /**
     * @return a representation displayed as a screen title or user
     * selectable item.
     */
    public static String getDisplayName(Reel reel) {
        String displayName;

        String title = reel.getTitle();
        User user = reel.getUser();
        ReelOwner owner = reel.getOwner();

        // Fallback order: non-empty title, then "@username" of the user, then the owner's name,
        // then "Unknown".
        if (!TextUtils.isEmpty(title)) {
            displayName = title;
        } else if (user != null) {
            displayName = UserLabels.formatHandle(user);
        } else if (owner != null) {
            displayName = owner.getName();
        } else {
            displayName = "Unknown";
        }

        return displayName;
    }

    /**
     * Counts the items taken after the seen time, or -1 if that is unknown.
     */
    public static int countItemsAfter(Reel reel) {
        // A null reel counts as 0, not as unknown.
        if (reel == null) {
            return 0;
        }

        // A seen time of exactly 0 returns the whole media count without looking at the items.
        if (reel.getSeen() == 0.0) {
            return reel.getMediaCount();
        }

        List<MediaItem> items = reel.getItems();
        // Returns -1 only when items are missing and the seen time falls strictly between 0 and
        // the latest media time; missing items with a later seen time give 0.
        if (items == null && reel.getSeen() > 0.0
                && reel.getSeen() < reel.getLatestReelMedia()) {
            return -1;
        }

        int count = 0;
        if (items != null) {
            for (MediaItem item : items) {
                // Counts items taken strictly after the seen time, e.g. seen 100 with items at 90,
                // 110 and 120 gives 2.
                if (item.getTakenAt() > reel.getSeen()) {
                    count++;
                }
            }
        }

        return count;
    }
}
