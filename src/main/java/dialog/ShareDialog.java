/*
 * Builds a name-entry dialog from the same dialog_share layout and keeps each view in a public
 * field. Button taps only reach the listener as onCancel or onConfirm. The caller reads the name
 * through getNameInput() and closes the dialog with dismiss(). show() also sizes the window to 80%
 * of the screen width.
 */
package dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xw.repo.XEditText;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;

/**
 * Asks the name under which a file is shared. Neither button closes the dialog on its own.
 */
public class ShareDialog {
    public Activity activity;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView labelView;
    public XEditText nameInput;
    public TextView leftButton;
    public TextView rightButton;
    public ShareDialogListener listener;

    public ShareDialog(Activity activity, String title, String label, String leftText, String rightText) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        labelView = view.findViewById(R.id.tv_label);
        nameInput = view.findViewById(R.id.ed_name);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        titleView.setText(title);
        labelView.setText(label);
        // An empty or null text leaves the layout's default label in place.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // The listener is looked up at tap time, so it can be set after the dialog is built, and a
        // null listener turns taps into no-ops.
        leftButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        rightButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // The transparent window background lets the layout's own background and shape show,
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public XEditText getNameInput() {
        return nameInput;
    }

    public void setOnDialogClickListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Returns early while the activity is finishing, so neither show() nor the resize runs.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        // The width is set after show() so it applies to the window the dialog has just created.
        // For example, a 1080 px wide screen gives (int)(1080 × 0.8) = 864 px, and the height
        // stays as the builder left it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Guarded by isShowing, so it is fine to call even when the dialog is closed.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ShareDialogListener {
        void onConfirm();

        void onCancel();
    }
}
