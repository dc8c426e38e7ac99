/*
 * Gives every side of every item the same offset, worked out once at construction from a dimension
 * resource.
 */
package io.jalravan.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the given dimension around every item, so neighbours are one full spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingDecoration(Context context, int dimenRes) {
        // Integer halving drops an odd pixel: a 9 px dimension gives 4 px per side, so neighbours
        // sit 8 px apart. The outer edges of the list get only the half.
        this.halfSpacing = context.getResources().getDimensionPixelSize(dimenRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
