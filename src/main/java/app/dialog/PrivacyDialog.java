/*
 * Builds the consent dialog once, in the constructor: the message gets two clickable spans on the
 * bracketed titles, and the agree and disagree buttons notify whichever of the two listener types
 * are set, DialogClickListener first and then PrivacyDialogListener. Either listener or both may
 * be registered through the overloaded setters. show and dismiss check the dialog's state first,
 * so a repeated call does nothing more.
 */
package app.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.files.AlertHelper;
import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;

/**
 * First-run consent to the user agreement and the privacy policy; both links open in the app. Agree and
 * disagree only report to the listener.
 */
public class PrivacyDialog {
    /**
     * The listener fields are read when a tap happens, so a listener set after construction still
     * gets clicks; the two link targets are the constructor arguments captured by the spans.
     */
    public Activity activity;
    public AlertDialog dialog;
    public String agreementUrl;
    public String privacyUrl;
    public DialogClickListener listener;
    public PrivacyDialogListener privacyListener;

    public PrivacyDialog(Activity activity, String agreementUrl, String privacyUrl) {
        this.activity = activity;
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        TextView contentView = view.findViewById(R.id.tv_dialog_content);
        String agreement = "《用户协议》";
        String privacy = "《隐私政策》";
        String text = "欢迎使用！在使用前请阅读并同意" + agreement + "和" + privacy
                + "，我们将严格按照协议保护您的个人信息。";
        SpannableString span = new SpannableString(text);
        // indexOf locates each title inside the full text, so each span covers exactly its
        // bracketed title; each title occurs once in the text.
        int a = text.indexOf(agreement);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AlertHelper.openUserAgreement(activity, agreementUrl);
            }
        }, a, a + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int p = text.indexOf(privacy);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AlertHelper.openPrivacyPolicy(activity, privacyUrl);
            }
        }, p, p + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(span);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.tv_agree).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
                if (privacyListener != null) {
                    privacyListener.onAgree();
                }
            }
        });
        view.findViewById(R.id.tv_disagree).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
                if (privacyListener != null) {
                    privacyListener.onRefuse();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // With cancel turned off, back presses and outside taps do nothing, so they reach the
        // cancel listener below only after setCancelable(true).
        dialog.setCancelable(false);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
            if (privacyListener != null) {
                privacyListener.onNeutral();
            }
        });
        // The window's own background is cleared so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setmOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Overloaded by listener type: each setter fills its own field, so both kinds can be active at
     * once.
     */
    public void setmOnDialogClickListener(PrivacyDialogListener listener) {
        this.privacyListener = listener;
    }

    public void show() {
        // Skips a finishing activity and a second show of a dialog that is already visible.
        if (activity.isFinishing() || dialog.isShowing()) {
            return;
        }
        dialog.show();
        // The width is set after show, at 85% of the screen width; for example, a 1080 px wide
        // screen gives 918 px.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setAttributes(params);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DialogClickListener {
        void onAgree();

        void onDisagree();

        void onCancel();
    }

    public interface PrivacyDialogListener {
        void onAgree();

        void onRefuse();

        void onNeutral();
    }
}
