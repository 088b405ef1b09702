/*
 * A two-button AlertDialog from the dialog_contact layout, with a title and message that can be
 * set, shown before a contact way is used. The left button only closes it; the right one closes it
 * and then calls the ContactDialogListener. show sizes the window to 80% of the screen width after
 * showing it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;

/**
 * Confirms a contact way of the service hub (copy the WeChat id, dial the phone) before it is used.
 */
public class ContactDialog {
    public FragmentActivity activity;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView messageView;
    public String contact;
    public ContactDialogListener listener;

    public ContactDialog(FragmentActivity activity, String contact) {
        this.activity = activity;
        this.contact = contact;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_contact, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_content);
        view.findViewById(R.id.tv_dialog_left_btn).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_right_btn).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog is closed before the listener runs, so the confirm action starts with
                // the dialog already gone.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // A transparent background lets the layout's own shape show in place of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnConfirmListener(ContactDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Returns early for a finishing activity, where showing can throw, and for a dialog that
        // is already up, so repeated taps do not call show again.
        if (activity.isFinishing() || dialog.isShowing()) {
            return;
        }
        dialog.show();
        // The width is applied to the window after it is shown. On a screen 1080 px wide, 1080 ×
        // 0.8 gives 864 px, cast down to an int.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ContactDialogListener {
        void onConfirm();
    }
}
