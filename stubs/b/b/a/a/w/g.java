package b.b.a.a.w;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for an outside shape drawable (no registry here serves it): a drawable that fills its
 * bounds, with its state in c.
 */
public class g extends Drawable {
    /** The drawable's state. */
    public final b_2 c = new b_2();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Applies a changed state: the drawable redraws. */
    public void w() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** The state: interpolation o, parent elevation n, elevation-overlay setting b. */
    public static final class b_2 {
        public float o = 1f;
        public float n;
        public b.b.a.a.o.a_2 b;
    }
}
