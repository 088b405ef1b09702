/*
 * Shows a membership prompt with the given text, a button that calls onConfirm, and a close icon
 * that calls onCancel on a BaseHitDialog.OnDialogClickListener. It is made non-cancelable at
 * creation, so the back key and outside taps do not close it. Neither click dismisses it either,
 * so the listener or a call to dismiss() must close it. The listener is read at click time, so it
 * can be set any time before the user taps.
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

public class VipHitDialog {
    public Context context;
    public AlertDialog dialog;
    public BaseHitDialog.OnDialogClickListener listener;
    public String content;
    public boolean canceledOnTouchOutside = true;
    public TextView contentView;


    public VipHitDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        initView();
    }

    public final void initView() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_vip_hit, null);
        this.contentView = contentView.findViewById(R.id.tv_dialog_content);
        this.contentView.setText(content);
        contentView.findViewById(R.id.rl_go_combo).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });


        contentView.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });


        builder.setView(contentView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // These run after create(), so dialog is non-null, and setCanceledOnTouchOutside applies
        // the value instead of only storing it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }
    }

    public void setContent(String content) {
        // Null or empty text is ignored, so the text from the constructor stays.
        if (!TextUtils.isEmpty(content)) {
            this.contentView.setText(content);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * This replaces any previous listener; with null, both clicks do nothing.
     */
    public void setOnDialogClickListener(BaseHitDialog.OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface VipHitCallback {
        void onGo();

        void onClose();
    }
}
