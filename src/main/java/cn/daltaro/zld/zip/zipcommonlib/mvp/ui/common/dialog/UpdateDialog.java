/*
 * Shows an update notice built from the given text, with an update button and a cancel button that
 * forward to a BaseHitDialog.OnDialogClickListener. Neither click dismisses the dialog, so closing
 * it is left to the listener or to dismiss(). setStatus switches between two modes. In the
 * optional mode, cancel is visible and back or outside taps close the dialog. In the locked mode,
 * cancel is hidden and both are blocked. The dialog is created in the constructor, so every setter
 * can be used before show().
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import listener.ClickListener;

public class UpdateDialog {
    public Context context;
    public AlertDialog dialog;
    public BaseHitDialog.OnDialogClickListener listener;
    public String content;
    public boolean canceledOnTouchOutside = true;
    public TextView contentView;
    public TextView cancelView;
    public TextView updateView;


    public UpdateDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        initView();
    }

    public final void initView() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_update, null);
        this.contentView = contentView.findViewById(R.id.tv_dialog_content);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        updateView = contentView.findViewById(R.id.tv_update);

        this.contentView.setText(content);
        updateView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });


        cancelView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });


        builder.setView(contentView);
        dialog = builder.create();
        // A transparent window background means only the layout's own shape is visible around the
        // content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * The value is kept in the field and is pushed to the dialog only when one exists.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }
    }

    public void setContent(String content) {
        // Null or empty text is ignored, which leaves the previous message on screen.
        if (!TextUtils.isEmpty(content)) {
            this.contentView.setText(content);
        }
    }

    public void setStatus(int status) {
        // Status 3 restores the cancel button and cancelling. Statuses 4 and 5 share the locked
        // branch. Any other value changes nothing, so the dialog keeps whatever state it had.
        switch (status) {
            case 3:
                cancelView.setVisibility(View.VISIBLE);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                break;
            case 4:
            case 5:
                cancelView.setVisibility(View.GONE);
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDialogClickListener(BaseHitDialog.OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface UpdateCallback {
        void onUpdate();

        void onCancel();
    }
}
