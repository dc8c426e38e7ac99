/*
 * Analytics event for follow-me taps with two independent attributes. Type is set by facebook,
 * instagram or twitter, and location by login or navigationDrawer. Methods in the same group
 * overwrite each other, while one of each can be chained, e.g. instagram().login().
 */
package unnamed;

public class FollowMeEvent extends AnalyticsEvent {

    private void setType(String type) {
        putParam("type", type);
    }

    private void setLocation(String location) {
        putParam("location", location);
    }

    public FollowMeEvent facebook() {
        setType("Facebook");
        return this;
    }

    public FollowMeEvent instagram() {
        setType("Instagram");
        return this;
    }

    public FollowMeEvent twitter() {
        setType("Twitter");
        return this;
    }

    public FollowMeEvent login() {
        setLocation("Login");
        return this;
    }

    public FollowMeEvent navigationDrawer() {
        setLocation("Navigation Drawer");
        return this;
    }

    @Override
    public String getName() {
        return "Follow Me";
    }
}
