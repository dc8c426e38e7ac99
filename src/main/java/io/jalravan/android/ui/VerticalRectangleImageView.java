/*
 * Sizes an ImageView to a 9:16 portrait box: the normal measure pass chooses the width, and the
 * height is derived from it, whatever the height spec says.
 */
package io.jalravan.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView in the 9:16 portrait shape of a story: its height follows its width.
 */
public class VerticalRectangleImageView extends ImageView {

    public VerticalRectangleImageView(Context context) {
        super(context);
    }

    public VerticalRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer math multiplies before dividing, so a width of 1080 gives exactly 1920, while
        // 100 gives 1600 / 9 = 177, rounded down.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 16 / 9);
    }
}
