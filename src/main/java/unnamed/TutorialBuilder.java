/*
 * A TutorialConfig for a view target, with no toolbar and menu item 0. Each with* method forwards
 * to the matching TutorialConfig setter and returns this as a TutorialBuilder, so calls chain
 * without casts.
 */
package unnamed;

import android.view.View;

/**
 * A tutorial pointer at a view, set up with the with* names.
 */
public class TutorialBuilder extends TutorialConfig {

    /**
     * Private, so instances come only from create.
     */
    private TutorialBuilder(View view, String title, String text) {
        super(view, null, 0, title, text);
    }

    public static TutorialBuilder create(View view, String title, String text) {
        return new TutorialBuilder(view, title, text);
    }

    public TutorialBuilder withColor(int colorRes) {
        colour(colorRes);
        return this;
    }

    public TutorialBuilder withShadow(boolean shadow) {
        drawShadow(shadow);
        return this;
    }

    public TutorialBuilder withCancelable(boolean cancelable) {
        cancelable(cancelable);
        return this;
    }

    public TutorialBuilder withTransparentTarget(boolean transparentTarget) {
        transparentTarget(transparentTarget);
        return this;
    }
}
