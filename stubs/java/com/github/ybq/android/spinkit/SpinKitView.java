/*
 * Stand-in for Android-SpinKit's SpinKitView (com.github.ybq:Android-SpinKit is not served here):
 * an indeterminate ProgressBar that shows the Sprite it is given, in the theme's accent colour.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpinKitView extends ProgressBar {

    private final int color;

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        TypedValue value = new TypedValue();
        // The colour comes from the theme's accent, not from the view's SpinKit_Color attribute as
        // in the library.
        color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : 0xFF9E9E9E;
    }

    public void setIndeterminateDrawable(Sprite sprite) {
        sprite.setColor(color);
        super.setIndeterminateDrawable(sprite);
    }
}
