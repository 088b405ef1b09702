/*
 * Shows a login form in a transparent-background AppCompat dialog built from
 * dialog_login_checkmodel. The agreement checkbox state is mirrored into agreed. The login button
 * checks, in order, agreement, username and password, and shows the toast for the first failing
 * check; if all pass, it hands both strings to LoginListener.onLogin. Close dismisses the dialog
 * and then notifies onClose, and the agreement and privacy links forward to the listener. The
 * stored width and outside-touch setting are applied each time show() runs.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;


import app.files.ToastUtils;

public class LoginDialog {

    public AlertDialog dialog;
    public LoginListener listener;
    public EditText usernameView, passwordView;
    public Context context;
    public CheckBox agreementBox;

    /**
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT, so by default the dialog window spans the full
     * screen width once show() applies it.
     */
    public int width = -1;
    public int height = -2;
    /**
     * Kept so that show() can reapply it even if the setter was called before the dialog appeared.
     */
    public boolean canceledOnTouchOutside = false;
    /**
     * Starts false, so login is refused until the checkbox has been ticked.
     */
    public boolean agreed = false;

    public LoginDialog(Context context) {
        this.context = context;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public final void initView() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // 1、设置自定义的布局文件
        View v_detail = LayoutInflater.from(context).inflate(R.layout.dialog_login_checkmodel, null);
        usernameView = v_detail.findViewById(R.id.ed_userName);
        passwordView = v_detail.findViewById(R.id.ed_pwd);
        //光标置于尾部
        usernameView.setSelection(usernameView.getText().toString().length());
        passwordView.setOnClickListener(this::onPasswordClick);

        agreementBox = v_detail.findViewById(R.id.cb_agrreement);

        agreementBox.setOnCheckedChangeListener(this::onAgreementChecked);
        v_detail.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        v_detail.findViewById(R.id.tv_agreement).setOnClickListener(this::onAgreementClick);
        v_detail.findViewById(R.id.tv_privacy_policy).setOnClickListener(this::onPrivacyClick);
        v_detail.findViewById(R.id.btn_login).setOnClickListener(this::onLoginClick);

        mBuilder.setView(v_detail);

        dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void onLoginClick(View view) {
        // The keyboard is hidden before validation, even if validation then fails.
        KeyboardUtils.hideSoftInput(view);
        // With no listener set, no validation runs and no toast appears.
        if (listener != null) {
            String username = usernameView.getText().toString();
            String password = passwordView.getText().toString();

            // With the box ticked, username "a" and an empty password, the first two checks pass
            // and only the password toast is shown.
            if (!agreed) {
                ToastUtils.showToast("请先阅读并同意用户协议和隐私政策");
            } else if (TextUtils.isEmpty(username)) {
                ToastUtils.showToast("请输入用户名");
            } else {
                // TextUtils.isEmpty treats only null or zero-length text as empty, so a password
                // made of spaces passes.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast("请输入密码");
                } else {
                    // The dialog stays open; the listener decides whether to dismiss it after the
                    // login attempt.
                    listener.onLogin(username, password);
                }
            }
        }
    }

    private void onAgreementChecked(CompoundButton compoundButton, boolean b) {
        agreed = compoundButton.isChecked();
    }

    private void onCloseClick(View view) {
        // Dismisses before notifying, so onClose sees an already closed dialog.
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    private void onAgreementClick(View view) {
        if (listener != null) {
            listener.onAgreement();
        }
    }

    private void onPrivacyClick(View view) {
        if (listener != null) {
            listener.onPrivacy();
        }
    }

    private void onPasswordClick(View view) {
        passwordView.setSelection(passwordView.getText().toString().length());
        passwordView.setFocusable(true);
    }

    public interface LoginListener {
        void onClose();

        void onAgreement();

        void onPrivacy();

        void onLogin(String username, String password);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * The value is stored and also applied right away, so calling this before or after show() both
     * take effect.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * Only affects the next show(); an already visible dialog keeps its width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void show() {
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Read and written after show() so the window attributes belong to the displayed dialog.
        layoutParams.width = width;
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
