/*
 * Click listener that dismisses the activity's dialog; the dialog field must be set before any
 * click arrives.
 */
package app.main.helper;

import android.view.View;

import com.palmplay.singlepackage.activity.MainActivity;

public final class DismissDialogListener implements View.OnClickListener {
    public final MainActivity activity;

    public DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
