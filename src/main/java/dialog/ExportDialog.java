/*
 * Builds a name-entry dialog from the dialog_share layout with a title, a label and two buttons
 * whose texts can be replaced. A tap on either button only forwards onCancel or onConfirm to the
 * listener. The caller reads the typed name through getNameInput() and must call dismiss() itself.
 */
package dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xw.repo.XEditText;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;

/**
 * Asks the name under which a file is saved. Neither button closes the dialog on its own.
 */
public class ExportDialog {
    public Activity activity;
    public AlertDialog dialog;
    public XEditText nameInput;
    public ExportDialogListener listener;

    public ExportDialog(Activity activity, String title, String content, String leftText, String rightText) {
        this.activity = activity;
        // Inflates with a null root because AlertDialog attaches the view itself through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_label)).setText(content);
        nameInput = view.findViewById(R.id.ed_name);
        TextView leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        TextView rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        // A null or empty text keeps the label that the layout already defines.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // The listener field is read at tap time, so setOnDialogClickListener may be called after
        // construction, and a tap with no listener does nothing.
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
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public XEditText getNameInput() {
        return nameInput;
    }

    public void setOnDialogClickListener(ExportDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Skips showing while the activity is finishing, because a window added to a closing activity
     * can throw.
     */
    public void show() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Checks isShowing first, so calling dismiss() repeatedly does no harm.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ExportDialogListener {
        void onConfirm();

        void onCancel();
    }
}
