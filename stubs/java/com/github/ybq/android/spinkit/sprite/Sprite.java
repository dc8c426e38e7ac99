/*
 * Stand-in for Android-SpinKit's Sprite (com.github.ybq:Android-SpinKit is not served here): a
 * drawable in one colour that, when periodMs is above 0, redraws itself with a progress running
 * from 0 to 1 in each period while started.
 */
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public abstract class Sprite extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private float progress;

    /**
     * SpinKit's Sprite gets its animation from each subclass's onCreateAnimation, but this stub
     * always runs one linear 0-to-1 progress every periodMs, repeating forever; with periodMs at 0
     * or below it has no animator, so start does nothing and isRunning is false.
     */
    protected Sprite(long periodMs) {
        paint.setColor(0xFFFFFFFF);
        if (periodMs > 0) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(periodMs);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        } else {
            animator = null;
        }
    }

    /**
     * Draws the sprite into getBounds() at the given point of its period.
     */
    protected abstract void draw(Canvas canvas, Paint paint, float progress);

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint, progress);
    }

    @Override
    public void start() {
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
