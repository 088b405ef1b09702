/*
 * Shows a feedback form with a detail field, a contact field, a close icon and a submit button,
 * inflated once in the constructor from dialog_feedback. Submit passes the current text of both
 * fields to the registered FeedbackListener without checking it and without closing the dialog.
 * The caller decides what to do with the text and when to call dismiss(). The close icon only
 * dismisses. show() sizes the window to 80% of screen width and reapplies the stored outside-tap
 * setting, which stays true unless setCanceledOnTouchOutside changes it.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;


import listener.ClickListener;

public class FeedbackDialog {

    public Context context;
    public AlertDialog dialog;
    public ImageView closeView;
    public EditText detailField;
    public EditText relationField;
    public Button submitButton;
    public FeedbackListener listener;
    /**
     * Outside-tap setting that can be set before show() and is reapplied on every show().
     */
    public boolean cancelable = true;

    public FeedbackDialog(Context context) {
        this.context = context;
        initView();
    }
    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootview = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
        closeView = rootview.findViewById(R.id.iv_btn_);
        detailField = rootview.findViewById(R.id.ed_detail);
        relationField = rootview.findViewById(R.id.ed_relation);
        submitButton = rootview.findViewById(R.id.btn_submit);

        closeView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // With no listener registered, tapping submit does nothing and the dialog stays
                // open.
                if (listener != null){
                    listener.onSubmit(detailField.getText().toString(),relationField.getText().toString());
                }

            }
        });

        builder.setView(rootview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Expose the fields so callers can read, clear or prefill them, for example after a submit.
     */
    public EditText getDetailInput() { return detailField; }
    public EditText getRelationInput() { return relationField; }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        this.cancelable = flag;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }


    public void show() {

        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // A 720-pixel-wide screen gives a 576-pixel-wide dialog.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setAttributes(layoutParams);

    }
    public interface FeedbackListener {
        void onSubmit(String detail,String relation);

    }
    public void setOnDialogClickListener(FeedbackListener listener) {
        this.listener = listener;
    }
}
