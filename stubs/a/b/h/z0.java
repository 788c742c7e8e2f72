package a.b.h;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * Stand-in for an outside wrapper of a TypedArray (no registry here serves it).
 */
public class z0 {
    /** The wrapped TypedArray. */
    public final TypedArray b;

    public z0(TypedArray b) {
        this.b = b;
    }

    /** The wrapped array's colour state list at index. */
    public ColorStateList c(int index) {
        return b.getColorStateList(index);
    }
}
