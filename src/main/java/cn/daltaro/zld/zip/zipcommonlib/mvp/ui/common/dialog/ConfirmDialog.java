/*
 * Wraps an AlertDialog built from the dialog_confirm layout, with a message line and cancel and
 * confirm buttons. Both buttons close the dialog, and only confirm then calls the listener. The
 * click reads the listener field when it happens, so the listener can be set or replaced at any
 * time before then.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zipviewer.R;

/**
 * The "are you sure?" step before a job starts (confirm / cancel).
 */
public class ConfirmDialog {

    /** Told when the user confirms. The screens name it in several ways; all are this one. */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * These three sub-interfaces add nothing of their own, so any of them can be passed to
     * setListener as a ConfirmCallback.
     */
    public interface DialogClickListener extends ConfirmCallback {
    }

    public interface ConfirmListener extends ConfirmCallback {
    }

    public interface OnConfirmListener extends ConfirmCallback {
    }

    public Context context;
    public AlertDialog dialog;
    public TextView messageView;
    public ConfirmCallback listener;

    public ConfirmDialog(Context context) {
        this.context = context;
        // Inflated with no parent, because the builder's setView makes it the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        messageView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so it is already closed by the
            // time the listener acts.
            dismiss();
            if (listener != null) listener.onConfirm();
        });
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setContent(String message) {
        setMessage(message);
    }

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
