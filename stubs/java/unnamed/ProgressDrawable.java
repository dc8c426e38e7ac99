/*
 * Stand-in for the SpinKit Sprite (not served here) that the app shows while a download runs: a
 * three-quarter ring turning once a second.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ProgressDrawable extends Sprite {

    public ProgressDrawable() {
        super(1000);
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, float progress) {
        Rect bounds = getBounds();
        float stroke = Math.min(bounds.width(), bounds.height()) / 8f;
        RectF ring = new RectF(bounds);
        ring.inset(stroke, stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(ring, 360 * progress, 270, false, paint);
    }
}
