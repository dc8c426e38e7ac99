package unnamed;

/**
 * reviewEnabled is false and link is null when absent.
 */
public class StoreConfig {

    @pf(a = "link")
    private String link;

    @pf(a = "review_enabled")
    private boolean reviewEnabled;


    public String getLink() {
        return link;
    }

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }
}
