/*
 * Inflates the layout once in the constructor, fills in the content and any button labels, wires
 * both buttons to the listener field, and wraps the view in an AlertDialog with a transparent
 * window background. The listener is read at click time, so it can be set before or after show,
 * and with none set the clicks do nothing. The remaining methods forward directly to the dialog or
 * to the title and content views.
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

/**
 * A message with two buttons: left maps to onCancel, right to onConfirm. Neither closes the
 * dialog; the listener calls dismiss(). Type 1 also shows the title line.
 */
public class BaseHitDialog {

    public interface OnDialogClickListener {
        void onConfirm();

        /**
         * Does nothing by default, so a listener that implements only onConfirm leaves the left
         * button inert.
         */
        default void onCancel() {
        }
    }

    /**
     * Adds no methods; any DialogClickListener is accepted wherever an OnDialogClickListener is
     * expected.
     */
    public interface DialogClickListener extends OnDialogClickListener {
    }

    public Context context;
    public AlertDialog dialog;
    public OnDialogClickListener listener;
    public TextView titleView;
    public TextView contentView;

    public BaseHitDialog(Context context, String content, String leftText, String rightText) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_base_hit, null);
        titleView = root.findViewById(R.id.tv_dialog_title);
        contentView = root.findViewById(R.id.tv_dialog_content);
        TextView left = root.findViewById(R.id.tv_dialog_left);
        TextView right = root.findViewById(R.id.tv_dialog_right);
        contentView.setText(content);
        // A null or empty label keeps the text set in the layout.
        if (!TextUtils.isEmpty(leftText)) {
            left.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
        }
        left.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        right.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setView(root).create();
        // Clearing the window background lets only the inflated layout's own background show.
        // getWindow is non-null here because create() has already run.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setDialogType(int type) {
        // Only type 1 shows the title; every other value, 0 included, hides it.
        titleView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
