package unnamed;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MediaItem implements Serializable {

    @JsonKey("taken_at")
    private long takenAt;

    @JsonKey("pk")
    private long pk;

    @JsonKey("id")
    private String id;

    @JsonKey("media_type")
    private int mediaType;

    @JsonKey("code")
    private String code;

    // Carousel children are MediaItems themselves, so they hold the same fields.
    @JsonKey("carousel_media")
    private List<CarouselItem> carouselMedia;

    @JsonKey("image_versions2")
    private ImageVersions imageVersions;

    @JsonKey("user")
    private User user;

    @JsonKey("like_count")
    private double likeCount;

    @JsonKey("has_liked")
    private boolean hasLiked;

    @JsonKey("caption")
    private Caption caption;

    @JsonKey("video_versions")
    private List<VideoCandidate> videoVersions;

    // Boxed Integer, so a missing dr_ad_type stays null, which isAd depends on.
    @JsonKey("dr_ad_type")
    private Integer drAdType;

    @JsonKey("ad_action")
    private String adAction;

    @JsonKey("injected")
    private InjectedInfo injected;

    @JsonKey("story_cta")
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

    // An item counts as an ad when any of dr_ad_type, ad_action or injected is present. Only when
    // all three are null is it not an ad.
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
