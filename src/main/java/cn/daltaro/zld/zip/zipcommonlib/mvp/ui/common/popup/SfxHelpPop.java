/*
 * Help popup anchored to the bottom over a translucent background, with a close icon that
 * dismisses it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

import res.R;

import razerdp.basepopup.BasePopupWindow;

import listener.ClickListener;

public class SfxHelpPop extends BasePopupWindow {
    public View popupView;

    public SfxHelpPop(Dialog dialog) {
        // The Dialog variant sizes the popup to the full screen width and height from ScreenUtils;
        // the Context variant leaves sizing to the base class.
        super(dialog, ScreenUtils.getScreenWidth() ,ScreenUtils.getScreenHeight());
        setPopupGravity(Gravity.BOTTOM);
        setBackgroundColor(getContext().getColor(R.color.translucent));
    }

    public SfxHelpPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setBackgroundColor(getContext().getColor(R.color.translucent));
    }

    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.pop_sfx_help);
        // This must follow the assignment above, because popupView is null until it is set here.
        bindCloseListener();
        return popupView;
    }

    /**
     * Final and called only from onCreateContentView, after popupView has been assigned.
     */
    public final void bindCloseListener() {
        popupView.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                SfxHelpPop.this.dismiss();
            }
        });
    }
}
