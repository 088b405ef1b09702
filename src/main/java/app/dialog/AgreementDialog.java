/*
 * Builds a custom agreement dialog from the dialog_xieyi layout once, in the constructor. Its text
 * views either open agreement pages through AlertHelper, dismiss the dialog, or notify a
 * ConfirmListener. Callers construct it with an Activity, optionally set the listener and call
 * updateZfbVisibility, then call show. show sizes the window to three quarters of the screen width
 * after the dialog is displayed. The listener is read at click time, so setting it after
 * construction still takes effect.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;


import app.files.AlertHelper;

public class AgreementDialog {

    public AlertDialog dialog;
    public Activity activity;
    public TextView zfbView;

    public AgreementDialog(Activity context) {
        this.activity = context;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public ConfirmListener getListener() {
        return listener;
    }

    /**
     * Read each time the confirm view is tapped; while it is null, confirm taps do nothing.
     */
    public ConfirmListener listener;

    public final void initView() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        // 1、设置自定义的布局文件
        View v_detail = LayoutInflater.from(activity).inflate(R.layout.dialog_xieyi, null);
        mBuilder.setView(v_detail);

        zfbView = v_detail.findViewById(R.id.tv_zfb);
        zfbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.openZfbAgreement(activity);
            }
        });

        v_detail.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.openVipAgreement(activity);
            }
        });

        v_detail.findViewById(R.id.tv_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.openUserAgreement(activity);
            }
        });

        v_detail.findViewById(R.id.tv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm only forwards to the listener and does not dismiss, so the listener must close
        // the dialog if it should go away.
        v_detail.findViewById(R.id.tv_tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        dialog = mBuilder.create();
        // Only outside taps are blocked; the dialog keeps AlertDialog's default cancelable
        // behaviour for the back key.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * appType must be non-null because equals is called on it, and the match is exact: " 11" or
     * "011" hide the view.
     */
    public void updateZfbVisibility(String appType) {
        // the zfb entry is only shown for type "11"
        if (appType.equals("11")) {
            zfbView.setVisibility(View.VISIBLE);
        } else {
            zfbView.setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog.show();
        // The width is applied after dialog.show(), so the window already exists; on a 1080 px
        // wide screen the dialog gets 810 px.
        int windowWith = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (windowWith * .75);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
        // A ColorDrawable built with no color is transparent, so the layout's own background is
        // the only one that shows.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable());
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
