/*
 * Shows the dialog_wps_not_install layout, whose confirm button closes the dialog and opens the
 * file at filePath through FileOpenUtils. setFilePath must be called before that button is
 * pressed, since the path is read only at click time. show sizes the window to 80% of the screen
 * width and blocks closing by outside touch.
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

import app.files.FileOpenUtils;


import listener.ClickListener;

import java.io.File;

/**
 * 描述: wps是否安装弹窗 </>
 */

public class WpsNotInstalledDialog {

    public Dialog dialog;

    /**
     * Read when the confirm button is clicked, so the latest setFilePath value is the one opened.
     */
    public String filePath;
    public BaseActivity activity;

    public WpsNotInstalledDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wps_not_install, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // The dialog is dismissed before the file is opened.
                dismissIfShowing();
                FileOpenUtils.openFile(activity, new File(filePath));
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
        // 80% of the screen width: 1080 pixels gives 864.
        params.width = (int) (m * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setAttributes(params);
    }


    public void dismissIfShowing() {
        // Skipped while the activity is finishing or when the dialog is not showing.
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
