/*
 * Asks the user for a positive rating in a dialog built once, in the constructor, from
 * dialog_true_praise. The confirm button records the press in statLabel, starts the rating flow
 * through AlertHelper and calls the listener's onPraise. The cancel button only closes the dialog
 * and calls onClose. However the dialog closes, its dismiss listener logs statLabel, so the label
 * set before dismissing decides what the event reports.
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
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;

import app.files.AlertHelper;
import app.files.EventTracker;


import listener.ClickListener;

/**
 * 描述: 要求用户给好评弹窗 </>
 */

public class  PraiseDialog {

    public TextView contentView;
    public AlertDialog dialog;
    public BaseActivity activity;
    public boolean canceledOnTouchOutside;
    public TextView titleView;

    // 默认普通正面弹窗
    public String statLabel = "取消弹窗,普通弹窗";



    public PraiseDialog(BaseActivity activity) {
        this.activity = activity;
        initDialog();
    }



    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_true_praise, null);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_sure).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Set before dismissIfShowing, because that dismiss fires the logging listener,
                // which reads this field.
                PraiseDialog.this.statLabel = "点击好评按钮，普通弹窗";
                AlertHelper.showRateDialog(activity);
                dismissIfShowing();
                if (praiseListener != null) {
                    praiseListener.onPraise();
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismissIfShowing();
                if (praiseListener != null) {
                    praiseListener.onClose();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Runs on every dismissal, whether by button or by dismiss calls, so each closing is
        // logged once with the current label.
        dialog.setOnDismissListener(dialog -> {
            EventTracker.onEventValue(activity, "Um_Event_GuideComment_Popup",
                    "Um_Key_IsClickSureBtn", statLabel);
        });
        // Back press and outside touch cannot close it, so it closes only through its buttons or
        // the dismiss methods.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // ========================弹窗相关属性设置===========================//

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // The flag is stored even when the dialog is null and is applied only to an existing
        // dialog.
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        Dialog current = dialog;
        if (null != current) {
            current.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    // ========================弹窗相关属性设置===========================//


    public void dismissDialog() {
        // Dismisses and cancels the dialog and drops the reference, unless the activity is
        // finishing. Afterwards dismissIfShowing does nothing.
        if (!activity.isFinishing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void dismissIfShowing() {
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
        }
    }

    public void bindConfig(PraiseCloseConfigBean.InducePraiseConfigBean config) {
        // A null config leaves the layout's own title and content texts.
        if (null != config) {
            titleView.setText(config.getTitle());
            contentView.setText(config.getContent());
        }
    }

    /**
     * 显示弹窗.
     */
    public void show() {
        // Repeated calls do not re-show the dialog, but the width is reapplied each time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        //让布局适应屏幕
        int m = activity.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (m * 0.8);
        // Outside touch is turned off here on every show, overriding any earlier
        // setCanceledOnTouchOutside(true) on the dialog; the stored field is not changed.
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setAttributes(params);
    }


    /**
     * Optional; while it is null, the buttons only dismiss the dialog.
     */
    public PraiseListener praiseListener;

    public void setOnPraiseListener(PraiseListener listener) {
        this.praiseListener = listener;
    }

    public interface PraiseListener {
        void onClose();

        void onPraise();
    }
}
