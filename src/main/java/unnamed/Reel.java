/*
 * One story or highlight reel: type, owner, cover, user, media items, seen marker, latest media
 * time, string id, title and count. Tray and reels media replies hold these, and MediaSeenRequest
 * turns a reel's items and id into seen entries.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Reel implements Serializable {
    @SerializedName("reel_type")
    private String reelType;

    @SerializedName("owner")
    private ReelOwner owner;

    @SerializedName("cover_media")
    private ReelCover coverMedia;

    @SerializedName("user")
    private User user;

    /**
     * Stays null when the reply omits items; MediaSeenRequest checks for that before iterating.
     */
    @SerializedName("items")
    private List<MediaItem> items;

    @SerializedName("seen")
    private double seen;

    @SerializedName("latest_reel_media")
    private long latestReelMedia;

    /**
     * MediaSeenRequest appends this string id after each item id to form its keys.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * This is the count the reply states, not a computed size, so it need not equal items.size().
     */
    @SerializedName("media_count")
    private int mediaCount;

    public String getReelType() {
        return reelType;
    }

    public ReelOwner getOwner() {
        return owner;
    }

    public ReelCover getCoverMedia() {
        return coverMedia;
    }

    public User getUser() {
        return user;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public double getSeen() {
        return seen;
    }

    public long getLatestReelMedia() {
        return latestReelMedia;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getMediaCount() {
        return mediaCount;
    }
}
