/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi:library is not served here): the platform's
 * indeterminate spinner, which hide() takes away.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores the layout's indicator choice, where the library draws the named animation.
        setIndeterminate(true);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
