/*
 * Resolves the pointer color from the config, using black when colorRes is 0, then passes that
 * color and every other config value straight to TapTargetView.showFor over the given activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Shows a tutorial pointer over an activity.
 */
public class TutorialHelper {

    public static void show(Activity activity, TutorialConfig config) {
        int color = config.colorRes != 0 ? ContextCompat.getColor(activity, config.colorRes) : Color.BLACK;
        TapTargetView.showFor(activity, config.findTarget(), config.title, config.text, color,
                config.shadow, config.cancelable, config.transparentTarget);
    }
}
