/*
 * Shows an explanation dialog before a folder-permission step, with cancel and confirm buttons
 * that each close the dialog and then report through OnActionListener. The view is built once, in
 * the constructor, where a fixed six-character phrase in the layout's text is coloured. show sizes
 * the window to 80% of the screen width and allows closing by outside touch, which calls neither
 * callback.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import listener.ClickListener;

/**
 *
 * 描述: 分享到文件夹开启权限前置弹窗 </>
 */
public class ShareFolderDialog {

    public TextView contentView;

    public AlertDialog dialog;

    public Context context;

    public TextView leftButton;

    public TextView rightButton;

    public OnActionListener listener;

    /**
     * 初始化构造
     */
    public ShareFolderDialog(Context context,
                             OnActionListener listener) {
        this.context = context;
        // May be null; the buttons then only close the dialog.
        this.listener = listener;
        initView();
    }

    public void dismiss2() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_android_r_permission, null);
        contentView = view.findViewById(R.id.tv_dialog_content);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        // Colours the text already set by the layout, so that text is expected to contain the
        // phrase.
        highlightFolderText(contentView);
        rightButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // The dialog is closed before the listener runs, and the left button below does
                // the same.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        leftButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 标记文字
     */
    public final void highlightFolderText(TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String content = textView.getText().toString();
        spannableStringBuilder.append(content);
        // Six is the phrase's length. For example, a phrase found at index 10 gives a span from 10
        // up to, but not including, 16.
        int signLen = 6;
        int index = content.indexOf("使用此文件夹");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")),
                index, index + signLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    /**
     * 显示弹窗.
     */
    public void show() {
        dialog.show();
        //让布局适应屏幕
        int m = context.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 80% of the screen width: a 720-pixel screen gives 576.
        params.width = (int) (m * 0.8);
        // Unlike the other dialogs here, an outside touch closes this one, and no listener
        // callback follows.
        dialog.setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(params);
    }

    /**
     * 取消 确认回调
     */
    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }


}
