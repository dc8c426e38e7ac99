/*
 * Stand-in for the SpinKit Sprite (not served here) that the app shows when a download failed: a
 * still ring with a cross in it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ErrorDrawable extends Sprite {

    public ErrorDrawable() {
        super(0);
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, float progress) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float stroke = radius / 4f;
        float arm = radius / 2.5f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - stroke, paint);
        canvas.drawLine(bounds.exactCenterX() - arm, bounds.exactCenterY() - arm, bounds.exactCenterX() + arm, bounds.exactCenterY() + arm, paint);
        canvas.drawLine(bounds.exactCenterX() - arm, bounds.exactCenterY() + arm, bounds.exactCenterX() + arm, bounds.exactCenterY() - arm, paint);
    }
}
