package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.v0_2;

import res.R;

import razerdp.basepopup.BasePopupWindow;

import ui.ClickListener;

public class SfxHelpPop extends BasePopupWindow {
    public View popupView;

    /**
     * Both constructors apply the same gravity and translucent color, so keep them in step.
     */
    public SfxHelpPop(Dialog dialog) {
        super(dialog, v0_2.g() ,v0_2.e());
        w1(Gravity.BOTTOM);
        M0(m().getColor(R.color.translucent));
    }

    public SfxHelpPop(Context context) {
        super(context);
        w1(Gravity.BOTTOM);
        M0(m().getColor(R.color.translucent));
    }

    @Override
    public View b0() {
        popupView = e(R.layout.pop_sfx_help);
        // This must follow the assignment above, because popupView is null until b0() sets it.
        bindCloseListener();
        return popupView;
    }

    public final void bindCloseListener() {
        popupView.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                SfxHelpPop.this.g();
            }
        });
    }
}
