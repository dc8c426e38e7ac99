/*
 * One post, story item or ad as Gson reads it: ids and timestamp, type, carousel children, image
 * and video candidates, author, likes, caption and ad markers. isAd decides ad status only from
 * which of three optional ad fields the reply filled in. MediaSeenRequest reads id and takenAt to
 * build its seen entries.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MediaItem implements Serializable {

    @SerializedName("taken_at")
    private long takenAt;

    // pk is numeric while id is kept as a string; MediaSeenRequest uses the string id.
    @SerializedName("pk")
    private long pk;

    @SerializedName("id")
    private String id;

    // The numeric code is stored as received; nothing here maps it to a kind of media.
    @SerializedName("media_type")
    private int mediaType;

    @SerializedName("code")
    private String code;

    // The children are CarouselItem, which has all of MediaItem's fields, so a child can itself
    // hold carousel_media.
    @SerializedName("carousel_media")
    private List<CarouselItem> carouselMedia;

    @SerializedName("image_versions2")
    private ImageVersions imageVersions;

    @SerializedName("user")
    private User user;

    // Stored as a double, so a whole count such as 42 comes back as 42.0.
    @SerializedName("like_count")
    private double likeCount;

    @SerializedName("has_liked")
    private boolean hasLiked;

    @SerializedName("caption")
    private Caption caption;

    @SerializedName("video_versions")
    private List<VideoCandidate> videoVersions;

    // A boxed Integer, so a missing key stays null; isAd takes that null to mean there is no ad
    // type.
    @SerializedName("dr_ad_type")
    private Integer drAdType;

    @SerializedName("ad_action")
    private String adAction;

    @SerializedName("injected")
    private InjectedInfo injected;

    @SerializedName("story_cta")
    private List<StoryCta> storyCta;

    public long getTakenAt() {
        return takenAt;
    }

    public long getPk() {
        return pk;
    }

    public String getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getCode() {
        return code;
    }

    public List<CarouselItem> getCarouselMedia() {
        return carouselMedia;
    }

    public ImageVersions getImageVersions() {
        return imageVersions;
    }

    public User getUser() {
        return user;
    }

    public double getLikeCount() {
        return likeCount;
    }

    public boolean hasLiked() {
        return hasLiked;
    }

    public Caption getCaption() {
        return caption;
    }

    public List<VideoCandidate> getVideoVersions() {
        return videoVersions;
    }

    public Integer getDrAdType() {
        return drAdType;
    }

    public String getAdAction() {
        return adAction;
    }

    public InjectedInfo getInjected() {
        return injected;
    }

    public List<StoryCta> getStoryCta() {
        return storyCta;
    }

    // Returns true as soon as drAdType, adAction or injected is non-null, checked in that order.
    // For example, a post with only ad_action set is an ad, and one with all three absent is not.
    public boolean isAd() {
        if (getDrAdType() != null) {
            return true;
        } else if (getAdAction() != null) {
            return true;
        } else if (getInjected() != null) {
            return true;
        }
        return false;
    }
}
