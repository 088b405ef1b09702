/*
 * Shows the dialog_vip_guide_kf variant of the VIP guide, with a close icon and a go-comment
 * button, on a no-background theme. Taps are only forwarded to VipGuideKfListener and the dialog
 * is never closed automatically, so the listener or caller must call dismiss(). Without a
 * listener, both controls do nothing.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;


public class VipGuideKfDialog {


    public AlertDialog dialog;
    public VipGuideKfListener listener;
    public Context context;

    public VipGuideKfDialog(Context context) {
        this.context = context;
        initView();
    }
    public final void initView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme_NoBackground);
        View rootview = LayoutInflater.from(context).inflate(R.layout.dialog_vip_guide_kf, null);
        ImageView ivClose = rootview.findViewById(R.id.iv_dialog_cansel);
        LinearLayout ll_btn_go_comment = rootview.findViewById(R.id.ll_btn_go_comment);
        ll_btn_go_comment.setOnClickListener(view -> onGoCommentClick(view));
        ivClose.setOnClickListener(view -> onCloseClick(view));

        builder.setView(rootview);
        dialog = builder.create();
        // 标题分割线设为透明
        int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerID);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }


    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void onGoCommentClick(View view) {
        if (listener != null) {
            listener.onGoComment();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * No width is applied, so the theme and layout decide the size.
     */
    public void show() {
        dialog.show();
    }
    public interface VipGuideKfListener {
        void onGoComment();
        void onClose();
    }
    /**
     * A later call replaces the earlier listener; null turns both controls off.
     */
    public void setOnDialogClickListener(VipGuideKfListener listener) {
        this.listener = listener;
    }
}
