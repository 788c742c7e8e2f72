package a.h.d;

import android.graphics.Color;

/**
 * Stand-in for an outside colour-utilities class (no registry here serves it): alpha and
 * compositing of ARGB colours.
 */
public final class a_2 {
    /** color with its alpha replaced by alpha (0..255). */
    public static int c(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** foreground drawn over background ("source over"). */
    public static int a(int foreground, int background) {
        float fa = Color.alpha(foreground) / 255f;
        float ba = Color.alpha(background) / 255f;
        float outA = fa + ba * (1f - fa);
        if (outA == 0f) {
            return Color.TRANSPARENT;
        }
        int r = channel(Color.red(foreground), fa, Color.red(background), ba, outA);
        int g = channel(Color.green(foreground), fa, Color.green(background), ba, outA);
        int b = channel(Color.blue(foreground), fa, Color.blue(background), ba, outA);
        return Color.argb(Math.round(outA * 255f), r, g, b);
    }

    private static int channel(int fc, float fa, int bc, float ba, float outA) {
        return Math.round((fc * fa + bc * ba * (1f - fa)) / outA);
    }
}
