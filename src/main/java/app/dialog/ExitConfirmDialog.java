/*
 * Builds an exit-confirmation AlertDialog from the dialog_buy_hit layout, using its title, content
 * and two text buttons and hiding its subtitle. The constructor inflates and wires everything
 * once. setTitle and setContent can then change the text before show() displays the dialog at 80%
 * of screen width. The left button closes the dialog and finishes the host activity, while the
 * right button only closes the dialog. Tapping outside is off by default because initView turns it
 * off through setCanceledOnTouchOutside.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import listener.ClickListener;

public class ExitConfirmDialog {
    public AlertDialog dialog;
    public TextView titleView;
    public TextView contentView;
    /**
     * Outside-tap setting that show() reapplies each time; initView sets it to false, so the
     * initial true never takes effect unless a caller sets it again.
     */
    public boolean cancelable = true;
    public Activity activity;
    public ExitConfirmDialog(Activity activity) {
        this.activity =activity;
        initView();
    }
    public final void initView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootview = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_hit, null);
        titleView = rootview.findViewById(R.id.tv_title);
        titleView.setText("温馨提示");
        contentView = rootview.findViewById(R.id.tv_content);
        titleView.setTextColor(activity.getResources().getColor(R.color.blue));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        TextView tvDismiss = rootview.findViewById(R.id.tv_btn_cansel);
        TextView tvAgree = rootview.findViewById(R.id.tv_btn_agree);
        View tv_title_sub = rootview.findViewById(R.id.tv_title_sub);
        tv_title_sub.setVisibility(View.GONE);
        tvDismiss.setText("还是离开");
        tvAgree.setText("再考虑下");

        tvDismiss.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
                activity.finish();
            }
        });

        tvAgree.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
        builder.setView(rootview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Goes through the setter so the cancelable field also records false for show() to
        // reapply.
        setCanceledOnTouchOutside(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        this.cancelable = flag;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }
    public void setContent(String content) {
        // Turns each literal backslash-n pair into a real newline, so a string holding a backslash
        // followed by n shows as two lines; a null content throws here.
        content = content.replace("\\n","\n");
        contentView.setText(content);
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void show() {

        dialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, truncated to int: a 1080-pixel-wide screen gives 864.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setAttributes(layoutParams);

    }

}
