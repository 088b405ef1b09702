/*
 * Shows a notice dialog on an AlertDialog with the dialog_buy_hit layout: the title defaults to a
 * red 18 dp "提示说明", the subtitle and cancel button are hidden, and a single "我知道了" button calls
 * the listener's onConfirm. Callers set content, title and listener, then call show(), which sizes
 * the window to 80% of the screen width.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listener.ClickListener;


public class HintDialog {
    public       AlertDialog   dialog;
    //标题TextView，内容TextView
    public TextView tvTitle, tvContent;
    // 点击背景是否可关闭
    public boolean canceledOnTouchOutside = true;
    /**
     * Must be set through setmOnDialogClickListener before a button is tapped, since both click
     * handlers call it with no null check.
     */
    public HintClickListener listener;

    public Context context;

    public HintDialog(Context context) {
        this.context = context;
        initDialog();
    }

    public interface HintClickListener {
        public void onConfirm();

        public void onCancel();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public final void initDialog() {
        //声明一个Dialog构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //将Dialog布局转换为一个view
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_hit, null);

        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("提示说明");
        tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setTextColor(context.getResources().getColor(R.color.bg_red_FA2222));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        TextView tvCancel = view.findViewById(R.id.tv_btn_cansel);
        TextView tvConfirm = view.findViewById(R.id.tv_btn_agree);

        view.findViewById(R.id.tv_title_sub).setVisibility(View.GONE);

        // The cancel button is hidden but still wired to onCancel.
        tvCancel.setVisibility(View.GONE);
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvConfirm.setText("我知道了");

        tvCancel.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.onCancel();
            }
        });
        tvConfirm.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.onConfirm();
            }
        });

        //设置Dialog的view
        builder.setView(view);
        dialog = builder.create();

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    // 设置是否可以点击背景关闭
    public void setCanceledOnTouchOutside(boolean flag) {
        // Stored so show() reapplies it each time the dialog opens.
        canceledOnTouchOutside = flag;
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setContent(String content) {
        // Turns the two-character sequence backslash and n into a real line break, so content with
        // a literal "\n" shows on two lines.
        content = content.replace("\\n", "\n");
        tvContent.setText(content);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void show() {
        dialog.show();
        int dataScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, e.g. 1080 px gives 864 px, applied to the window after
        // show().
        params.width = (int) (dataScreenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(params);
    }

    public void setmOnDialogClickListener(HintClickListener listener) {
        this.listener = listener;
    }


}
