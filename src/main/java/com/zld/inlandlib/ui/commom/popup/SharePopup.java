/*
 * Wires five share entries to an optional listener through bind, which gives each view an index
 * from 0 to 4 and dispatches that index to one callback. Only the cancel entry, and any click
 * while no listener is set, closes the popup. The four share targets leave closing to the
 * listener.
 */
package com.zld.inlandlib.ui.commom.popup;

import android.app.Activity;
import android.view.View;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * Picks where the app is shared to: QQ, QQ zone, WeChat, WeChat moments, or cancel.
 */
public class SharePopup extends BasePopupWindow {
    public OnShareClickListener listener;

    public SharePopup(Activity activity) {
        super(activity);
        bind(R.id.ll_share_qq, 0);
        bind(R.id.ll_share_qzone, 1);
        bind(R.id.ll_share_wechat, 2);
        bind(R.id.ll_share_wechat_circle, 3);
        bind(R.id.tv_cancel, 4);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_share);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    /**
     * which picks the callback; any value outside 0 to 3 falls into the cancel branch.
     */
    private void bind(int id, int which) {
        findViewById(id).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener == null) {
                    dismiss();
                    return;
                }
                switch (which) {
                    case 0:
                        listener.onQqClick();
                        break;
                    case 1:
                        listener.onQzoneClick();
                        break;
                    case 2:
                        listener.onWechatClick();
                        break;
                    case 3:
                        listener.onWechatCircleClick();
                        break;
                    default:
                        // Dismissed before onCancelClick, so the callback sees the popup already
                        // closed.
                        dismiss();
                        listener.onCancelClick();
                        break;
                }
            }
        });
    }

    public interface OnShareClickListener {
        void onQqClick();

        void onQzoneClick();

        void onWechatClick();

        void onWechatCircleClick();

        void onCancelClick();
    }
}
