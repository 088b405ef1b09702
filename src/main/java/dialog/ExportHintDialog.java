/*
 * Shows a plain message in an AlertDialog whose single "确定" button closes it.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells where a saved file went.
 */
public class ExportHintDialog {
    public Activity activity;
    public AlertDialog dialog;

    public ExportHintDialog(Activity activity, String message) {
        this.activity = activity;
        // The positive button dismisses through the dialog it receives, so no reference to the
        // field is needed.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", (d, which) -> d.dismiss())
                .create();
    }

    /**
     * Does nothing while the activity is finishing.
     */
    public void show() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
