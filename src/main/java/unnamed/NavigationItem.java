/*
 * Holds a navigation entry's icon, texts and click action, all set once in the constructor and
 * returned unchanged, possibly null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class NavigationItem {

    private Drawable icon;
    private String title;
    private String subtitle;
    private String description;

    private NavigationItem.Runnable action;

    public NavigationItem(Drawable icon, String title, String subtitle, String description, NavigationItem.Runnable action) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.action = action;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public NavigationItem.Runnable getAction() {
        return action;
    }

    /**
     * Plain no-argument callback; inside this class the name shadows java.lang.Runnable.
     */
    public interface Runnable {

        void run();
    }
}
