/*
 * Shows an AlertDialog that explains a storage permission and forwards its two buttons to an
 * OnDialogClickListener. DialogClickListener and GuideCallback add nothing and exist so that other
 * callers can pass their own named type. The listener is read when a button is pressed, so it may
 * be set before or after show.
 */
package permission;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 引导去系统设置开启"所有文件访问"/存储权限的对话框。
 */
public class PermissionGuideDialog {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /** The same listener, under the name that the main screen's presenter uses. */
    public interface DialogClickListener extends OnDialogClickListener {
    }

    private final Context context;
    private final String content;
    /**
     * When null, both buttons just close the dialog without a callback.
     */
    private OnDialogClickListener listener;
    private AlertDialog dialog;

    public PermissionGuideDialog(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call builds and shows a new dialog and keeps only the latest, so dismiss and
        // isShowing see just that one.
        dialog = new AlertDialog.Builder(context)
                .setTitle("权限说明")
                .setMessage(content)
                .setPositiveButton("去设置", (d, w) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        // Safe to call before show; then nothing happens.
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** The same listener, under the name that the open-with popup uses. */
    public interface GuideCallback extends OnDialogClickListener {
    }
}
