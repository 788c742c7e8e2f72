/*
 * Gives a view a left-to-right gradient between the start_color and end_color resources with fully
 * rounded ends.
 */
package app.main.helper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.oem.game.R;
import com.palmplay.singlepackage.activity.MainActivity;

/**
 * 圆角渐变任务
 */
public final class RoundedGradientRunnable implements Runnable {
    public final MainActivity activity;
    public final View view;

    public RoundedGradientRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        final GradientDrawable gradient =
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{activity.getResources().getColor(R.color.start_color),
                                activity.getResources().getColor(R.color.end_color)});
        // Height is read when the task runs, so it must run after layout; integer division halves
        // it, e.g. 45px gives a 22px radius and pill-shaped ends.
        gradient.setCornerRadius(view.getHeight() / 2); // 设置圆角
        view.setBackground(gradient);
    }
}
