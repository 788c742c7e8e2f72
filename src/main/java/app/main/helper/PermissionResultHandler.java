/*
 * Handles the result of one permission request: granted continues through onPermissionGranted,
 * denied closes the activity with finish.
 */
package app.main.helper;

import androidx.activity.result.ActivityResultCallback;

import com.palmplay.singlepackage.activity.MainActivity;

/**
 * 权限结果处理
 */
public final class PermissionResultHandler implements ActivityResultCallback<Boolean> {
    public final MainActivity activity;

    public PermissionResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean pass) {
        if (pass) {
            activity.onPermissionGranted();
        } else {
            activity.finish();
        }
    }
}
