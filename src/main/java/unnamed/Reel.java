package unnamed;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Reel implements Serializable {
    @JsonKey("reel_type")
    private String reelType;

    @JsonKey("owner")
    private ReelOwner owner;

    @JsonKey("cover_media")
    private ReelCover coverMedia;

    @JsonKey("user")
    private User user;

    @JsonKey("items")
    private List<MediaItem> items;

    @JsonKey("seen")
    private double seen;

    @JsonKey("latest_reel_media")
    private long latestReelMedia;

    /**
     * The String id is the second half of each seen key that MediaSeenRequest builds.
     */
    @JsonKey("id")
    private String id;

    @JsonKey("title")
    private String title;

    /**
     * Primitive fields such as media_count and latest_reel_media read as 0 when absent.
     */
    @JsonKey("media_count")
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
