/*
 * Shows a popup with a title, a message and an OK button that dismisses it; setNoticeText fills
 * the two text views.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;


import razerdp.basepopup.BasePopupWindow;

import listener.ClickListener;

public class ComboNoticePop extends BasePopupWindow {

    public TextView titleView;
    public TextView contentView;

    public ComboNoticePop(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_ok).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // This only closes the popup; no result is reported to the caller.
                ComboNoticePop.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_combo_notice);
    }

    public void setNoticeText(String title, String content) {
        // Each view is null-checked, so a view the layout lacks is skipped instead of throwing.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
    }
}
