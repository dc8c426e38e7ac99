/*
 * A Picasso Transformation that cuts the centred square out of the source and paints it through a
 * circle into a new bitmap of the same side. key returns a fixed string, which Picasso uses to
 * tell this result apart in its cache.
 */
package io.jalravan.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to the largest centred circle, for profile pictures.
 */
public class AvatarTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 300×200 source gives a size of 200 and offsets (50, 0), so the middle 200×200
        // square is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Falls back to ARGB_8888 when the source reports no config. The corners outside the
        // circle are never drawn, so they stay at the new bitmap's empty pixels.
        Bitmap output = Bitmap.createBitmap(size, size, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(output).drawCircle(radius, radius, radius, paint);
        // Picasso wants the source recycled when a new bitmap is returned.
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "avatar";
    }
}
