/*
 * Asks for a file name in a styled dialog with a title, a MyXeditText field and two text buttons.
 * The button labels replace the layout defaults only when the constructor gets non-empty strings.
 * The right button checks the trimmed input with FileFormatUtils.isIllegalName and shows a toast
 * instead of confirming when the check fails. Otherwise both buttons only forward to
 * InputDialogListener and neither one dismisses, so the caller reads getInput() and closes the
 * dialog. After any dismissal, a delayed check hides the soft keyboard if it is still visible.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.KeyboardUtils;


import app.files.FileFormatUtils;
import app.files.ToastUtils;

public class InputDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView titleView;
    public MyXeditText input;
    public TextView leftButton, rightButton;
    public InputDialogListener listener;
    public String title;
    /**
     * Null or empty labels keep whatever text the layout defines.
     */
    public String leftText = null, rightText = null;

    public InputDialog(Context context, String title, String leftText, String rightText) {
        this.context = context;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        initView();
    }

    public final void initView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.inputDialog);
        View rootview = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        titleView = rootview.findViewById(R.id.tv_dialog_title);
        input = rootview.findViewById(R.id.ed_dialog);
        leftButton = rootview.findViewById(R.id.tv_dialog_left_btn);
        rightButton = rootview.findViewById(R.id.tv_dialog_right_btn);
        // Focus goes to the field so typing can start at once.
        input.requestFocus();

        titleView.setText(title);
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        rightButton.setOnClickListener(view -> onRightClick(view));
        leftButton.setOnClickListener(view -> onLeftClick(view));

        builder.setView(rootview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(dialogInterface -> onDismiss(dialogInterface));

    }

    private void onLeftClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onRightClick(View view) {
        // An illegal name stops here: the listener is not called and the dialog stays open so the
        // name can be corrected.
        if (FileFormatUtils.isIllegalName(input.getTextTrimmed())) {
            ToastUtils.showToast("文件名不合法，请使用数字,英文,下划线");
            return;
        }

        if (listener != null) {
            listener.onConfirm();
        }
    }

    // 输入法仍显示时切换其状态
    private void showKeyboard() {
        // The cast requires that the dialog was built with an Activity context; toggling a visible
        // keyboard hides it, so the toggle happens only after this check.
        if (KeyboardUtils.isSoftInputVisible((Activity) context)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //关闭键盘
    private void onDismiss(DialogInterface dialogInterface) {

        // Waits 200 ms after dismissal before checking the keyboard; new Handler() uses the looper
        // of the thread that runs the dismiss listener.
        new Handler().postDelayed(() -> showKeyboard(), 200);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public MyXeditText getInput() { return input; }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void setRightColor(int color) {
        // Only the value 1 picks the red color; 0 or any other int picks blue.
        if (color == 1) {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
        } else {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_blue_1E90FF));
        }
    }

    public void show() {
        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);

    }

    public interface InputDialogListener {
        void onConfirm();

        void onCancel();
    }

    public void setOnDialogClickListener(InputDialogListener listener) {
        this.listener = listener;
    }
}
