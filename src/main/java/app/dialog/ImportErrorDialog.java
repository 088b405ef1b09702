/*
 * Shows a one-button import error notice from dialog_import_error, and its OK view closes the
 * dialog through the guarded dismiss().
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;


import listener.ClickListener;

public class ImportErrorDialog {

    public AlertDialog dialog;
    public BaseActivity context;

    public ImportErrorDialog(BaseActivity context) {
        this.context = context;
        initView();

    }

    public final void initView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootview = LayoutInflater.from(context).inflate(R.layout.dialog_import_error, null);
        rootview.findViewById(R.id.tv_ok).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                ImportErrorDialog.this.dismiss();
            }
        });
        builder.setView(rootview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }

    public void show() {

        // Calling show() again while the dialog is visible does not show it a second time, but the
        // width and the no-outside-tap rule are still reapplied.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);

    }

    public void dismiss() {
        // Nothing happens while the activity is finishing or when the dialog is not showing, so a
        // second or late call has no effect.
        if (!context.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


}
