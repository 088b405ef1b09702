/*
 * Tells the user an extraction failed, in a dialog built once, in the constructor, from
 * dialog_unzip_error. Callers fill in the archive name and failure reason, which the text views
 * show when set. Close only dismisses. The help button dismisses and opens the help detail page
 * for split-archive steps. The service button opens the customer-service web page and leaves this
 * dialog up. show keeps it from closing on outside touch.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;


import app.files.AlertHelper;

import listener.ClickListener;

/**
 * 描述: 解压失败 弹窗 </>
 */

public class UnzipErrorDialog {
    public Dialog dialog;
    public TextView reasonView;
    public TextView nameView;
    public BaseActivity activity;

    public UnzipErrorDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }


    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unzip_error, null);
        reasonView = view.findViewById(R.id.tv_fail_reason);
        nameView = view.findViewById(R.id.tv_name);

        view.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismissIfShowing();
            }
        });
        view.findViewById(R.id.tv_go_help).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismissIfShowing();
                // Both images are fixed resources, and the same string is passed as both text
                // values.
                HelpDataBean helpDataBean = new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_8,
                        "分卷解压/压缩步骤", "分卷解压/压缩步骤");
                activity.startActivityWithBundle(HelpDetailActivity.class,
                        HelpDetailActivity.createArguments(helpDataBean));
            }
        });
        view.findViewById(R.id.tv_service).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // No dismiss here, so the dialog is still showing when the user comes back from
                // the web page.
                activity.startActivityWithBundle(CommonWebviewActivity.class,
                        CommonWebviewActivity.createArguments(AlertHelper.getServiceUrl(), "官方客服"));
            }
        });

        builder.setView(view);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 失败原因
     */
    public void setFailReason(String content){
        // The view is null if the layout lacks the id, and then the call does nothing.
        if (reasonView!=null){
            reasonView.setText(content);
            // Made visible whenever a reason is set, even an empty one.
            reasonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置压缩包名称
     */
    public void setFileName(String content) {
        if (nameView != null) {
            nameView.setText(content);
        }
    }

    /**
     * 显示
     */
    public void show() {
        // Repeated calls keep one showing dialog and only reapply the width.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        //让布局适应屏幕
        int m = activity.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (m * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setAttributes(params);
    }


    public void dismissIfShowing() {
        // Skipped while the activity is finishing or when the dialog is not showing, so calling it
        // twice is harmless.
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
