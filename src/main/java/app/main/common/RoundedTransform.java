/*
 * Redraws a bitmap through a clamped BitmapShader into a rounded rectangle of the same size,
 * leaving the corners outside the arcs transparent.
 */
package app.main.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import app.imageloader.Transformation;

/**
 * Gives a bitmap rounded corners of radius pixels.
 */
public final class RoundedTransform implements Transformation {
    public final int radius;

    public RoundedTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The source is recycled, so callers must use only the returned bitmap; a later
        // transformation in a chain gets this output.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The radius goes into the cache key, so rounded(10) and rounded(12) results are cached
        // separately.
        return "rounded(" + radius + ")";
    }
}
