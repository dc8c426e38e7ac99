package unnamed;

import java.io.Serializable;

@SuppressWarnings("unused")
public class BroadcastInfo implements Serializable {

    @JsonKey("id")
    private long id;

    @JsonKey("dash_manifest")
    private String dashManifest;

    @JsonKey("dash_playback_url")
    private String dashPlaybackUrl;

    @JsonKey("dash_abr_playback_url")
    private String dashAbrPlaybackUrl;

    /**
     * Primitive fields such as viewer_count and published_time are 0 when the JSON omits them.
     */
    @JsonKey("viewer_count")
    private long viewerCount;

    @JsonKey("cover_frame_url")
    private String coverFrameUrl;

    @JsonKey("broadcast_owner")
    private User broadcastOwner;

    @JsonKey("published_time")
    private long publishedTime;

    public long getId() {
        return id;
    }

    public String getDashManifest() {
        return dashManifest;
    }

    public String getDashPlaybackUrl() {
        return dashPlaybackUrl;
    }

    public String getDashAbrPlaybackUrl() {
        return dashAbrPlaybackUrl;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public String getCoverFrameUrl() {
        return coverFrameUrl;
    }

    public User getBroadcastOwner() {
        return broadcastOwner;
    }

    public long getPublishedTime() {
        return publishedTime;
    }
}
