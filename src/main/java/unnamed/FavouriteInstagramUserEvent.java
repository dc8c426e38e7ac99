/*
 * Analytics event for favourite-user changes. Add, remove and removeAll each set the one action
 * attribute, overwriting one another.
 */
package unnamed;

public class FavouriteInstagramUserEvent extends AnalyticsEvent {

    private void setAction(String action) {
        putParam("action", action);
    }

    public FavouriteInstagramUserEvent add() {
        setAction("Add");
        return this;
    }

    public FavouriteInstagramUserEvent remove() {
        setAction("Remove");
        return this;
    }

    public FavouriteInstagramUserEvent removeAll() {
        setAction("Remove All");
        return this;
    }

    @Override
    public String getName() {
        return "Favourite Instagram User";
    }
}
