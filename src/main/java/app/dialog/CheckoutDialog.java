/*
 * Wraps a confirmation-style alert dialog with a text body, two text buttons and a close icon,
 * each forwarding to an optional listener. The views are inflated once in the constructor, and
 * setters then adjust text, right-button color and cancel behavior. show() sizes the window to 80%
 * of the screen width. No button dismisses the dialog by itself, so the listener decides when to
 * call dismiss().
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listener.ClickListener;

public class CheckoutDialog {

    public Context context;
    public AlertDialog dialog;

    public TextView contentText;
    public TextView leftButton;
    public TextView rightButton;

    public DialogClickListener listener;
    /**
     * Remembered so each show() re-applies it; true by default, so outside taps cancel unless
     * changed.
     */
    public boolean cancelableOnTouchOutside = true;

    /**
     * Type 1 selects one fixed text color for the right button; every other value selects the
     * other.
     */
    public void setRightButtonColor(int type) {
        if (type == 1) {
            rightButton.setTextColor(Color.parseColor("#FA2222"));
        } else {
            rightButton.setTextColor(Color.parseColor("#1E90FF"));
        }
    }

    public CheckoutDialog(Context context) {
        this.context = context;
        initViews();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_checkout, null);
        contentText = rootView.findViewById(R.id.tv_dialog_content);
        leftButton = rootView.findViewById(R.id.tv_dialog_left_btn);
        rightButton = rootView.findViewById(R.id.tv_dialog_right_btn);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);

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

        // The close icon does not dismiss here; it only calls onCloseClick(), and with no listener
        // set a tap does nothing.
        ivClose.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        builder.setView(rootView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show() {
        // Guarded so repeated calls on a visible dialog only re-apply size and cancel settings,
        // e.g. a width of 864 px on a 1080 px screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.getWindow().setAttributes(lp);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * Stores the flag for later show() calls and applies it at once to the existing dialog.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelableOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Null or empty content is ignored, leaving whatever text the view already shows.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        /**
         * 左边按钮点击事件
         */
        void onLeftClick();

        /**
         * 右边按钮点击事件
         */
        void onRightClick();

        void onCloseClick();
    }
}
