/*
 * Holds the settings for one tutorial pointer. The target and texts are fixed at construction.
 * Colour, shadow, cancelable and transparentTarget are set by chained calls that return this.
 * findTarget resolves the view only when it is called.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * What a tutorial pointer shows: the target (a view, or a toolbar's menu item found when shown),
 * its title and text, the colour resource it is tinted with and how it behaves.
 */
public class TutorialConfig {

    final View view;
    final Toolbar toolbar;
    final int menuItemId;
    final String title;
    final String text;
    int colorRes;
    boolean shadow;
    /**
     * Cancelable unless turned off; the other flags start false and colorRes starts at 0.
     */
    boolean cancelable = true;
    boolean transparentTarget;

    TutorialConfig(View view, Toolbar toolbar, int menuItemId, String title, String text) {
        this.view = view;
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
        this.title = title;
        this.text = text;
    }

    public static TutorialConfig forToolbarMenuItem(Toolbar toolbar, int menuItemId, String title, String text) {
        // The view is null here, so findTarget always goes through the toolbar.
        return new TutorialConfig(null, toolbar, menuItemId, title, text);
    }

    public TutorialConfig colour(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public TutorialConfig drawShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public TutorialConfig cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TutorialConfig transparentTarget(boolean transparentTarget) {
        this.transparentTarget = transparentTarget;
        return this;
    }

    /**
     * The view to point at; a menu item without its own view falls back to the toolbar.
     */
    View findTarget() {
        if (toolbar == null) {
            return view;
        }
        // The lookup runs at call time, so a menu item laid out after construction is still found.
        View item = toolbar.findViewById(menuItemId);
        return item != null ? item : toolbar;
    }
}
