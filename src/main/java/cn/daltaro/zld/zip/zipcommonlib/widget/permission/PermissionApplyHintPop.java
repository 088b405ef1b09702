/*
 * A popup anchored to the top of the screen that holds a single padded white TextView with a hint
 * message. onCreateContentView builds the view and the constructor fills in its text. showHint,
 * show and showPopup all open the popup, and dismissHint closes it; a touch outside does not close
 * it.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.permission;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 申请存储权限时顶部的说明（为什么要这个权限），系统权限框关掉后收起。
 */
public class PermissionApplyHintPop extends BasePopupWindow {

    /**
     * Assigned only in onCreateContentView, so that method must have run before the constructor's
     * setText line.
     */
    private TextView hintView;

    public PermissionApplyHintPop(Context context, String hint) {
        super(context);
        hintView.setText(hint);
        setPopupGravity(Gravity.TOP);
        setOutSideDismiss(false);
    }

    @Override
    public View onCreateContentView() {
        hintView = new TextView(getContext());
        // 16 dp converted to pixels; for example, 48 px on a screen with density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        hintView.setPadding(pad, pad, pad, pad);
        hintView.setBackgroundColor(Color.WHITE);
        hintView.setTextColor(Color.parseColor("#343434"));
        return hintView;
    }

    public void showHint() {
        showPopupWindow();
    }

    public void show() {
        showPopupWindow();
    }

    public void showPopup() {
        showPopupWindow();
    }

    public void dismissHint() {
        dismiss();
    }
}
