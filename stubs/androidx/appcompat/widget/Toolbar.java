package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx's Toolbar (not served here): a ViewGroup holding its child views, laid
 * out in a row.
 */
public class Toolbar extends ViewGroup {
    public Toolbar(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
}
