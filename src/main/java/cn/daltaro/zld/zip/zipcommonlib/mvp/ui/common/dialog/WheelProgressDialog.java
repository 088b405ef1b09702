/*
 * Shows a long task's progress in an AlertDialog from the dialog_wheel_progress layout, with a
 * bar, a percent label, a message and an optional cancel button. The caller shows it, feeds
 * setProgress as the task runs, and hides or reveals cancel with setCanCancel. Pressing cancel
 * closes the dialog and then tells the WheelCancelListener, if one is set. A touch outside never
 * closes it, and whether the back key can close it depends on setCancelable.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listener.ClickListener;
import listener.WheelCancelListener;

/**
 * Progress of a long task in percent with a message; a cancel button when the task can be cancelled.
 */
public class WheelProgressDialog {

    public Activity activity;
    public AlertDialog dialog;
    public ProgressBar progressBar;
    public TextView progressView;
    public TextView messageView;
    public TextView cancelView;
    public WheelCancelListener wheelCancelListener;

    public WheelProgressDialog(Activity activity) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_wheel_progress, null);
        progressBar = root.findViewById(R.id.progress_wheel);
        progressView = root.findViewById(R.id.tv_wheel_progress);
        messageView = root.findViewById(R.id.tv_wheel_msg);
        cancelView = root.findViewById(R.id.tv_wheel_cancel);
        cancelView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
                if (wheelCancelListener != null) {
                    wheelCancelListener.onCancel();
                }
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(root).create();
        // The transparent window background lets only the layout's own shape show, not the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A touch outside cannot close it; whether the back key can is left to setCancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public WheelProgressDialog setMessage(String msg) {
        messageView.setText(msg);
        return this;
    }

    /**
     * Nothing is clamped here: the bar and the label get the same int, and the label shows it with
     * a percent sign, so 42 gives "42%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressView.setText(progress + "%");
    }

    public void setCanCancel(boolean canCancel) {
        cancelView.setVisibility(canCancel ? View.VISIBLE : View.GONE);
    }

    public void setWheelCancelListener(WheelCancelListener listener) {
        this.wheelCancelListener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity's window can throw.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // The guard lets both the cancel button and the caller call dismiss without dismissing
        // twice.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
