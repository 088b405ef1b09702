/*
 * Shows a zip failure dialog with a reason text and two actions. Cancel simply closes it. The
 * service action closes it and then opens CommonWebviewActivity with AlertHelper's service URL and
 * a title. Closing goes through dismissSafely, which skips the dismiss while the activity is
 * finishing or the dialog is not showing. show() displays the dialog only if it is not already
 * visible, but reapplies the 80% width and the ban on outside-tap cancelling on every call.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;


import listener.ClickListener;

import app.files.AlertHelper;

public class ZipErrorDialog {

    public Dialog dialog;
    public BaseActivity activity;

    public TextView reasonView;

    public ZipErrorDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }


    /**
     * Returns without dismissing while the activity is finishing, and also when the dialog is not
     * currently showing.
     */
    public void dismissSafely() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public final void initView() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        // 1、设置自定义的布局文件
        View v_detail = LayoutInflater.from(activity).inflate(R.layout.dialog_zip_error, null);
        reasonView = v_detail.findViewById(R.id.tv_fail_reason);
        v_detail.findViewById(R.id.tv_cancel).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissSafely();
            }
        });
        v_detail.findViewById(R.id.tv_service).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog is closed before the web activity starts, so it is not left open
                // behind the new screen.
                dismissSafely();
                activity.startActivityWithBundle(CommonWebviewActivity.class,
                        CommonWebviewActivity.createBundle(AlertHelper.getServiceUrl(), "官方客服"));
            }
        });
        mBuilder.setView(v_detail);
        dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Can be called before or after show(), because the view exists from construction onward.
     */
    public void setFailReason(String reason) {
        if (reasonView != null) {
            reasonView.setText(reason);
        }
    }

    public void show() {
        // Calling show() on a dialog that is already visible does not show it again; only the
        // sizing below runs again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        int windowWith = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // On a 720 px wide screen the dialog gets 576 px.
        layoutParams.width = (int) (windowWith * .8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
