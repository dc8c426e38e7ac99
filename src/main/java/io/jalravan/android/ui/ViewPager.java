/*
 * A ViewPager whose swipe handling can be switched off with setPagingEnabled; while it is off,
 * every touch is refused before the support class sees it.
 */
package io.jalravan.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The support ViewPager with swiping that can be turned off; the pages then change only through
 * setCurrentItem.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /**
     * Starts true, so the pager behaves like the plain one until it is turned off.
     */
    private boolean pagingEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && skips super when paging is off, so the pager never intercepts and child views
        // keep their touches.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
