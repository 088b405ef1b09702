/*
 * Wraps one AlertDialog built at construction; the setters change its title, message and confirm
 * action, and show and dismiss act on that same dialog.
 */
package unzip;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A notice with a headline, a line of detail and one confirm button.
 */
public class HintDialog {
    private final AlertDialog dialog;
    private Runnable onConfirm;

    public HintDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage("")
                .setPositiveButton("确定", (d, which) -> {
                    // The dialog closes before the callback runs; onConfirm is read at click time,
                    // so setting it after construction still takes effect.
                    d.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .create();
    }

    /**
     * The headline goes into the dialog's title, not its message.
     */
    public void setMessage(String message) {
        dialog.setTitle(message);
    }

    public void setSubMessage(String subMessage) {
        dialog.setMessage(subMessage);
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Guarded, so dismissing a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
