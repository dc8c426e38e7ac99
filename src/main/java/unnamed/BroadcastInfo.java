/*
 * One live broadcast as Gson reads it: numeric id, DASH manifest and playback addresses, viewer
 * count, cover frame, owning user and publish time. The reels tray, user story and post-live
 * replies all embed it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class BroadcastInfo implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("dash_manifest")
    private String dashManifest;

    @SerializedName("dash_playback_url")
    private String dashPlaybackUrl;

    @SerializedName("dash_abr_playback_url")
    private String dashAbrPlaybackUrl;

    /**
     * This is a primitive long, so a reply that omits viewer_count leaves it at 0, which looks the
     * same as a real zero.
     */
    @SerializedName("viewer_count")
    private long viewerCount;

    @SerializedName("cover_frame_url")
    private String coverFrameUrl;

    @SerializedName("broadcast_owner")
    private User broadcastOwner;

    /**
     * The raw number from the reply is kept; no unit conversion happens here.
     */
    @SerializedName("published_time")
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
