/*
 * Shows a two-button message dialog with a title and content from the dialog_base_havatitle
 * layout. The texts are fixed at construction, and empty button labels keep the layout's default
 * text. Button clicks are forwarded to a DialogClickListener, and neither button dismisses the
 * dialog, so the listener must call dismiss. show() does nothing when the hosting activity is
 * destroyed or finishing. Otherwise it displays the dialog, sizes it to 80% of the screen width
 * and applies the stored outside-touch setting.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import listener.ClickListener;

public class MessageDialog {

    public AlertDialog dialog;
    public TextView titleView, contentView, leftButton, rightButton;
    public Context context;
    /**
     * Copied into the views once in initView; later changes must go through setTitle or setContent
     * to reach the screen.
     */
    public String titleText, contentText;
    public String leftText = null, rightText = null;
    /**
     * Controls only whether tapping outside closes the dialog; defaults to true and is applied at
     * each show().
     */
    public boolean cancelable = true;

    public MessageDialog(Context context, String title, String content, String leftStr, String rightStr) {
        this.context = context;
        titleText = title;
        contentText = content;
        leftText = leftStr;
        rightText = rightStr;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.titleText = title;
        titleView.setText(title);
    }

    public DialogClickListener listener;

    public final void initView() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // 1、设置自定义的布局文件
        View v_detail = LayoutInflater.from(context).inflate(R.layout.dialog_base_havatitle, null);
        titleView = v_detail.findViewById(R.id.tv_dialog_title);
        contentView = v_detail.findViewById(R.id.tv_dialog_content);
        leftButton = v_detail.findViewById(R.id.tv_dialog_left_btn);
        rightButton = v_detail.findViewById(R.id.tv_dialog_right_btn);

        titleView.setText(titleText);

        contentView.setText(contentText);

        // A null or empty label leaves the button showing the text defined in the layout.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

        // The listener is read at click time, so it can be set after construction.
        rightButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        leftButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        mBuilder.setView(v_detail);

        dialog = mBuilder.create();
        // The window background is made transparent so that only the layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show() {
        try {
            // The context must be a BaseActivity. A failed cast or a failed show() is caught and
            // printed, and execution then continues to the sizing below.
            Activity activity = (BaseActivity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a 1080 px wide screen the dialog is set to 864 px (1080 × 0.8).
        int windowWith = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (windowWith * .8);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public interface DialogClickListener {
        void onRightClick();

        void onLeftClick();
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Null or empty text is ignored, so the previous content stays on screen.
     */
    public void setContent(String string) {
        if (!TextUtils.isEmpty(string)) {
            contentView.setText(string);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Type 1 makes the right button red; any other value falls back to the blue dialog color.
     */
    public void setRightButtonStyle(int type) {
        switch (type) {
            case 1:
                rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
                break;
            default:
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
        }
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }
}
