/*
 * Builds an alert dialog from an activity, wires its close icon and bind button, and reports user
 * actions through one optional listener. The view and dialog are created once in the constructor,
 * so show() and dismiss() work at any time afterwards, and every dismissal, whatever its cause,
 * ends in the listener's close() callback.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;


public class BindPhoneDialog {

    public BaseActivity activity;
    public AlertDialog dialog;

    public BindPhoneListener listener;

    public BindPhoneDialog(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_binding_phone, null);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        Button bindingBt = rootView.findViewById(R.id.bt_binding);

        // The close icon only dismisses; the listener hears about it through the dismiss hook set
        // below, not from this handler.
        ivClose.setOnClickListener(this::onCloseClicked);
        bindingBt.setOnClickListener(this::onBindClicked);

        builder.setView(rootView);
        dialog = builder.create();

        // Fires on every dismissal, including dismiss() calls and back-key cancels, so a caller
        // that dismisses after onBindClick() also receives close().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    private void onBindClicked(View v) {
        if (listener != null) {
            listener.onBindClick();
        }
    }

    private void onCloseClicked(View v) {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 85% of the screen width, e.g. 1080 px gives 918 px; it is set after show() so
        // it overrides the size applied when the window appears.
        lp.width = (int) (width * 0.85);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
        // An empty ColorDrawable replaces the window's default background, so only what the layout
        // draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void setOnDialogClickListener(BindPhoneListener listener) {
        this.listener = listener;
    }

    public interface BindPhoneListener {
        void onBindClick();

        void close();
    }
}
