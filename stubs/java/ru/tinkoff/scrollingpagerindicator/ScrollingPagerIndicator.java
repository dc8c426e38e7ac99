/*
 * Stand-in for Tinkoff's ScrollingPagerIndicator (not served here): a row of dots, one per page
 * of the ViewPager it is attached to, the current page's dot drawn solid.
 */
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float spacing;
    private ViewPager pager;
    private PagerAdapter adapter;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size and spacing are fixed here, and the layout's spi_ attributes (dot colours,
        // sizes, visible dot count), which the library reads, are ignored.
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 4 * density;
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Follows this pager's page, and the page count of the adapter it has now, instead of any
     * earlier pager's.
     */
    public void attachToPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        watchAdapter(pager.getAdapter());
    }

    private void watchAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        adapterObserver.onChanged();
    }

    private int getDotCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        int width = (int) Math.ceil(count * dotSize + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws one dot for every page in a single row, where the library shows a window of dots that
     * scrolls with the current page and shrinks the dots at its edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        int current = pager != null ? pager.getCurrentItem() : 0;
        float radius = dotSize / 2;
        float x = (getWidth() - (count * dotSize + Math.max(count - 1, 0) * spacing)) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == current ? 255 : 100);
            canvas.drawCircle(x, y, radius, paint);
            x += dotSize + spacing;
        }
    }
}
