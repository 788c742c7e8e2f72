package a.b.d.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for an outside resource-loading class (no registry here serves it): colour state lists
 * and drawables from the context's resources and theme.
 */
public final class a_2 {
    public static ColorStateList a(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    public static Drawable b(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
