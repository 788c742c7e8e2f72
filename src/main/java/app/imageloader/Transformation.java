/*
 * Contract for a bitmap transform and a key naming it.
 */
package app.imageloader;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
