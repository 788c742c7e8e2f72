package app.main.helper;

import a.a.e.b_2;

import com.palmplay.singlepackage.activity.MainActivity;

/**
 * 权限结果处理
 */
public final class PermissionResultHandler implements b_2 {
    public final MainActivity activity;

    public PermissionResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        final Boolean pass = (Boolean) o;
        if (pass) {
            activity.onPermissionGranted();
        } else {
            activity.finish();
        }
    }
}
