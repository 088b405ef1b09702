/*
 * Builds a pay-channel chooser from three parallel arrays, where index i links a row, its discount
 * text and its channel code. The constructor shows each row by the matching showChannels flag and
 * wires it to dismiss and then dispatch its code. setDiscount shows text on at most one row, and
 * onChannelClick maps codes to the listener's methods.
 */
package com.zld.inlandlib.ui.commom.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * Picks the pay channel of an order. The rows follow the channel codes 1, 6, 2, 7, 9, 10 (the order of
 * AppConfig.getShowPayChannels()); a row is shown where its flag is true.
 */
public class PayPopup extends BasePopupWindow {
    /**
     * Row order must match DISCOUNT_IDS, CHANNEL_CODES and the caller's showChannels array;
     * changing one array alone pairs rows with the wrong code.
     */
    private static final int[] ROW_IDS = {R.id.ll_pay_wechat, R.id.ll_pay_type6, R.id.ll_pay_alipay,
            R.id.ll_pay_type7, R.id.ll_pay_mini_program, R.id.ll_pay_type10};
    private static final int[] DISCOUNT_IDS = {R.id.tv_discount_wechat, R.id.tv_discount_type6,
            R.id.tv_discount_alipay, R.id.tv_discount_type7, R.id.tv_discount_mini_program, R.id.tv_discount_type10};
    private static final int[] CHANNEL_CODES = {1, 6, 2, 7, 9, 10};

    public OnPayClickListener listener;

    public PayPopup(Activity activity, Boolean[] showChannels) {
        super(activity);
        for (int i = 0; i < ROW_IDS.length; i++) {
            // A null array, a shorter array or a null entry hides the row, e.g. a three-entry
            // array leaves the last three rows hidden.
            boolean shown = showChannels != null && i < showChannels.length && Boolean.TRUE.equals(showChannels[i]);
            View row = findViewById(ROW_IDS[i]);
            row.setVisibility(shown ? View.VISIBLE : View.GONE);
            // Copied to a final local so each click handler keeps its own code.
            final int code = CHANNEL_CODES[i];
            row.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The popup closes before dispatch, even with no listener set.
                    dismiss();
                    onChannelClick(code);
                }
            });
        }
        findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_pay);
    }

    /** The discount text of one channel (by its code); the other channels show none. */
    public void setDiscount(int channel, String explanation) {
        for (int i = 0; i < CHANNEL_CODES.length; i++) {
            TextView discount = findViewById(DISCOUNT_IDS[i]);
            // An empty or null explanation, or a code not in CHANNEL_CODES, hides every discount
            // text.
            boolean shown = CHANNEL_CODES[i] == channel && !TextUtils.isEmpty(explanation);
            discount.setVisibility(shown ? View.VISIBLE : View.GONE);
            discount.setText(shown ? explanation : "");
        }
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    private void onChannelClick(int code) {
        if (listener == null) {
            return;
        }
        // Matched by code value, not row index; unknown codes do nothing.
        switch (code) {
            case 1:
                listener.onWeixinPay();
                break;
            case 2:
                listener.onAlipay();
                break;
            case 6:
                listener.onPayType6();
                break;
            case 7:
                listener.onPayType7();
                break;
            case 9:
                listener.onMiniProgramPay();
                break;
            case 10:
                listener.onPayType10();
                break;
            default:
                break;
        }
    }

    public interface OnPayClickListener {
        void onWeixinPay();

        void onAlipay();

        void onPayType6();

        void onPayType7();

        void onPayType10();

        void onMiniProgramPay();
    }
}
