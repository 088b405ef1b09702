/*
 * Builds a password prompt for an archive. The constructor inflates the layout and wires two
 * buttons. Callers then set a PasswordCallback, optionally the archive name and skip label, and
 * call show(). The confirm button refuses input that is blank after trimming and keeps the dialog
 * open; otherwise it dismisses and hands the text to onConfirm. The skip button dismisses before
 * calling onSkip. Both buttons read the listener at click time, so setListener works any time
 * before the user taps.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import app.files.ToastUtils;

import res.R;

import listener.ClickListener;

public class InputPasswordDialog {
    public Context context;
    public AlertDialog dialog;
    public PasswordCallback listener;
    public TextView zipNameView;
    public TextView skipView;
    public MyXeditText passwordInput;

    public MyXeditText getPasswordInput() {
        return passwordInput;
    }

    public InputPasswordDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_input_password, null);
        passwordInput = contentView.findViewById(R.id.ed_input_password);
        zipNameView = contentView.findViewById(R.id.tv_zip_name);
        skipView = contentView.findViewById(R.id.tv_skip);
        // Dismissing comes first, so the dialog is already closing when onSkip runs, and it closes
        // even when no listener is set.
        contentView.findViewById(R.id.tv_skip).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // The emptiness test uses the trimmed text, but onConfirm receives the text as
                // typed. "   " shows the toast, while " ab " is passed on with its spaces.
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    ToastUtils.showToast("请输入密码");
                } else {
                    dismissDialog();
                    if (listener != null) {
                        listener.onConfirm(passwordInput.getText().toString());
                    }
                }
            }
        });


        builder.setView(contentView);
        dialog = builder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setListener(PasswordCallback listener) {
        this.listener = listener;
    }

    public void setSkipText(String text) {
        this.skipView.setText(text);
    }

    public void setZipName(String name) {
        this.zipNameView.setText(name);
    }

    public void show() {
        dialog.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // The width is 80% of the screen, truncated: a 1080 px wide display gives 864 px. It is
        // set after show(), and outside taps are disabled again on every call.
        wlp.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(wlp);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public interface PasswordCallback {
        /** The user skipped; the screens implement it as onSkip or as onCancel. */
        default void onSkip() {
            onCancel();
        }

        default void onCancel() {
        }

        void onConfirm(String password);
    }
}
