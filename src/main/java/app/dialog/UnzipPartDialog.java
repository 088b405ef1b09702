/*
 * Tells the user about split-volume archives in a dialog built once, in the constructor, from
 * dialog_unzip_part. Cancel only closes it. The help button closes it and opens the help detail
 * page with a split-archive picture tutorial. show can be called repeatedly, sizes the window to
 * 80% of the screen width and keeps it from closing on outside touch.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;


import listener.ClickListener;

/**
 * 描述: 分卷解压提示弹窗 </>
 */

public class UnzipPartDialog {
    public Dialog dialog;
    public BaseActivity activity;

    public UnzipPartDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }


    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unzip_part, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismissIfShowing();
            }
        });
        view.findViewById(R.id.tv_go_help).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Closed first, so the help page opens with no dialog left over this activity.
                dismissIfShowing();
                HelpDataBean helpDataBean = new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_8,
                        "分卷压缩/解压，图片教程", "分卷压缩/解压，图片教程");
                activity.startActivityWithBundle(HelpDetailActivity.class,
                        HelpDetailActivity.createArguments(helpDataBean));
            }
        });

        builder.setView(view);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 显示
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        //让布局适应屏幕
        int m = activity.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A 720-pixel-wide screen gives a width of 576.
        params.width = (int) (m * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setAttributes(params);
    }


    public void dismissIfShowing() {
        // Does nothing while the activity is finishing or when the dialog is not showing.
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
