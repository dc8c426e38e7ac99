/*
 * Subclasses receive each new column count through onSpanChanged. The accumulated scale restarts
 * at 1 when a gesture begins and after each step, so one long pinch can step several times.
 */
package io.jalravan.android.ui;

import android.view.ScaleGestureDetector;

/**
 * Turns pinches into a column count between min and max: spreading the fingers takes one column
 * away, pinching them together adds one. Each step needs the scale to pass a quarter either way.
 */
public abstract class PinchSpanListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final int minSpan;
    private final int maxSpan;
    private int span;
    /**
     * Product of the scale factors since the gesture began or since the last step.
     */
    private float scale = 1f;

    public PinchSpanListener(int initialSpan, int minSpan, int maxSpan) {
        this.span = initialSpan;
        this.minSpan = minSpan;
        this.maxSpan = maxSpan;
    }

    public abstract void onSpanChanged(int span);

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scale = 1f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= detector.getScaleFactor();
        // Example: factors of 1.1 then 1.2 multiply to 1.32, which passes 1.25, so span drops by
        // one and scale resets. At minSpan the scale keeps growing without a step.
        if (scale > 1.25f && span > minSpan) {
            span--;
            scale = 1f;
            onSpanChanged(span);
        } else if (scale < 0.8f && span < maxSpan) {
            span++;
            scale = 1f;
            onSpanChanged(span);
        }
        return true;
    }
}
