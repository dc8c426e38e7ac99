package unnamed;

/**
 * Type and location are separate keys; jalraVan().navigationDrawer() sends both. The four type
 * methods overwrite each other, as do the two location methods.
 */
public class VisitWebsiteEvent extends AnalyticsEvent {

    private void setType(String type) {
        putParam("type", type);
    }

    private void setLocation(String location) {
        putParam("location", location);
    }

    public VisitWebsiteEvent jalraVan() {
        setType("JalraVan");
        return this;
    }

    public VisitWebsiteEvent jalraVanChangeLog() {
        setType("JalraVan Change Log");
        return this;
    }

    public VisitWebsiteEvent googlePlay() {
        setType("GooglePlay");
        return this;
    }

    public VisitWebsiteEvent forums() {
        setType("Forums");
        return this;
    }

    public VisitWebsiteEvent login() {
        setLocation("Login");
        return this;
    }

    public VisitWebsiteEvent navigationDrawer() {
        setLocation("Navigation Drawer");
        return this;
    }

    @Override
    public String getName() {
        return "Visit Website";
    }
}
