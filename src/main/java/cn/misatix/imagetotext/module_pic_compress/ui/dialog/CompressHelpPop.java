package cn.misatix.imagetotext.module_pic_compress.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.daltaro.zld.zipviewer.R;
import razerdp.basepopup.BasePopupWindow;

/**
 * Explains the photo compression modes; closed by its button or a tap outside.
 */
public class CompressHelpPop extends BasePopupWindow {

    public CompressHelpPop(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(true);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_compress_help);
    }
}
