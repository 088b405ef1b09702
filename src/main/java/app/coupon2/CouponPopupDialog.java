/*
 * Builds and runs a coupon popup. The popup is a dialog with a background image and texts taken
 * from the coupon's ext_json, a countdown to the coupon's expiry, and a list of pay-channel rows
 * with one row marked. The constructor inflates and wires everything through initView, and show()
 * then sizes the window and starts a CountDownTimer whose ticks redraw the time fields. Row taps
 * go through onClick to selectChannel, which moves the mark, stores the channel id in payChannel
 * and tells the listener. Every exit (a button, the back key or expiry) passes through closeDialog
 * or onCountdownExpired, which share the closed flag so onClosed fires at most once before the
 * listener is dropped and the dialog dismissed.
 */
package app.coupon2;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.FontWeightTextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;


import app.files.AlertHelper;

import app.config2.ConfigManager;

import app.storage.AnalyticsEventKeys;

import app.config.AppConfig;

/**
 * Acts as its own View.OnClickListener so the six pay-channel rows share one onClick that
 * dispatches on the view id, while the close, submit and later buttons get their own anonymous
 * listeners.
 */
public class CouponPopupDialog implements View.OnClickListener {

    public Activity activity;
    public CouponPopupBean coupon;

    public FontWeightTextView hourText;
    public FontWeightTextView hourSpText;
    public FontWeightTextView minuteText;
    public FontWeightTextView secondText;
    public FontWeightTextView view1Text;
    public FontWeightTextView submitButton;
    public FontWeightTextView afterButton;
    public FontWeightTextView msecondText;
    /**
     * Created once in initView; show, dismiss and isDialogShowing all act on this same instance.
     */
    public AlertDialog dialog;

    /**
     * Set once the dialog starts closing; closeDialog and onCountdownExpired return early when it
     * is set, so a timeout after a button close, or the reverse, cannot report a second close.
     */
    public boolean closed = false;
    public CouponListener listener;

    public LinearLayout payLayout;

    public LinearLayout wechatLayout;
    public LinearLayout wechatH5Layout;
    public LinearLayout wechatMiniLayout;
    public LinearLayout wechatContainer;
    public ImageView wechatCheck;
    public ImageView wechatH5Check;
    public ImageView wechatMiniCheck;

    public LinearLayout aliLayout;
    public LinearLayout aliH5Layout;
    public LinearLayout aliContainer;
    public ImageView aliCheck;
    public ImageView aliH5Check;
    public LinearLayout aliScanLayout;
    public ImageView aliScanCheck;

    /**
     * Holds the selected channel id as a string ("1", "2", "6", "7", "9" or "10" from
     * selectChannel). It starts as the first entry of the show_pay_channel preference, and every
     * refreshPayChannels call resets it to that entry.
     */
    public String payChannel;
    public String defaultChannel;

    /**
     * Row visibility flags, filled in initView from AppConfig.getShowPayChannels and read by
     * refreshPayChannels.
     */
    public boolean showWechat = false;
    public boolean showWechatH5 = false;
    public boolean showAli = false;
    public boolean showAliH5 = false;
    public boolean showWechatMini = false;
    public boolean showAliScan = false;

    /**
     * Only one timer runs at a time: startCountdown cancels the previous one and stopCountdown
     * clears the field, so null means no countdown is active.
     */
    public CountDownTimer countDownTimer = null;

    public CouponPopupDialog(Activity activity, CouponPopupBean coupon) {
        this.activity = activity;
        this.coupon = coupon;
        initView();
    }

    /**
     * Takes the same route as a tap on the submit button, which ends in closeDialog(1); does
     * nothing if the layout has no btn_submit view.
     */
    public void performSubmitClick() {
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    /**
     * The countdown is stopped before the dialog goes away so no tick or finish callback touches
     * the views afterwards; any exception from AlertDialog.dismiss is printed and not rethrown.
     */
    public void dismiss() {
        stopCountdown();
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public CouponPopupBean getCoupon() {
        return coupon;
    }

    /**
     * Handled exactly like the close icon, as type 0.
     */
    public void dismissByBack() {
        closeDialog(0);
    }

    /**
     * Runs once from the constructor and must finish before show, since show, the countdown and
     * channel selection all use the views and dialog it assigns. The text views, buttons and close
     * icon are null-checked, but the pay-channel rows and check marks are dereferenced directly,
     * so the layout has to contain them.
     */
    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View aliqView = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_coupon_3, null);
        builder.setView(aliqView);
        hourText = aliqView.findViewById(R.id.tvHour);
        hourSpText = aliqView.findViewById(R.id.tvHoursp);
        minuteText = aliqView.findViewById(R.id.tvMinute);
        secondText = aliqView.findViewById(R.id.tvSecond);
        view1Text = aliqView.findViewById(R.id.tvView1);
        submitButton = aliqView.findViewById(R.id.btn_submit);
        afterButton = aliqView.findViewById(R.id.btn_after);
        msecondText = aliqView.findViewById(R.id.tv_m_second);
        ImageView imageView = aliqView.findViewById(R.id.iv_bg);
        if (imageView != null) {
            // The background image and the three texts all come from coupon.getExt_json(), so the
            // bean needs ext_json before the dialog is built.
            Glide.with(activity).load(coupon.getExt_json().getBg()).into(imageView);
        }
        if (view1Text != null) {
            view1Text.setText(coupon.getExt_json().getText_p1());
        }
        if (submitButton != null) {
            submitButton.setText(coupon.getExt_json().getText_p2());
        }
        if (afterButton != null) {
            afterButton.setText(coupon.getExt_json().getText_p3());
        }
        View closeView = aliqView.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(0);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(1);
                }
            });
        }
        if (afterButton != null) {
            afterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(2);
                }
            });
        }
        dialog = builder.create();
        // Tapping outside does not close the dialog, so it ends only through its buttons, the back
        // key or the countdown.
        dialog.setCanceledOnTouchOutside(false);
        // Only the key release is consumed, so a back press is routed through dismissByBack and
        // closeDialog(0) and reports the close-icon label; the key press itself returns false.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissByBack();
                        return true;
                    }
                }
                return false;
            }
        });
        payLayout = aliqView.findViewById(R.id.rl_pay);
        wechatContainer = aliqView.findViewById(R.id.ll_container_wechat);
        wechatLayout = aliqView.findViewById(R.id.ll_wetchat);
        wechatLayout.setOnClickListener(this);
        wechatCheck = aliqView.findViewById(R.id.iv_check_wetchat);
        wechatH5Layout = aliqView.findViewById(R.id.ll_wetchat_h5);
        wechatH5Layout.setOnClickListener(this);
        wechatH5Check = aliqView.findViewById(R.id.iv_check_wetchat_h5);
        wechatMiniLayout = aliqView.findViewById(R.id.ll_wetchat_mini);
        wechatMiniLayout.setOnClickListener(this);
        wechatMiniCheck = aliqView.findViewById(R.id.iv_check_wetchat_mini);
        aliContainer = aliqView.findViewById(R.id.ll_container_ali);
        aliLayout = aliqView.findViewById(R.id.ll_ali);
        aliLayout.setOnClickListener(this);
        aliCheck = aliqView.findViewById(R.id.iv_check_alipay);
        aliH5Layout = aliqView.findViewById(R.id.ll_ali_h5);
        aliH5Layout.setOnClickListener(this);
        aliH5Check = aliqView.findViewById(R.id.iv_check_alipay_h5);
        aliScanLayout = aliqView.findViewById(R.id.ll_ali_scan);
        aliScanLayout.setOnClickListener(this);
        aliScanCheck = aliqView.findViewById(R.id.iv_check_alipay_scan);
        // The six flags are read by position: 0 wechat, 1 wechat H5, 2 ali, 3 ali H5, 4 wechat
        // mini, 5 ali scan, which is not the order the fields are declared in. A null or shorter
        // array falls back to showing only the plain wechat and ali rows.
        Boolean[] config = AppConfig.getShowPayChannels();
        if (config == null || config.length < 6) {
            // 默认值
            showWechat = true;
            showWechatH5 = false;
            showWechatMini = false;
            showAli = true;
            showAliH5 = false;
            showAliScan = false;
        } else {
            showWechat = config[0];
            showWechatH5 = config[1];
            showAli = config[2];
            showAliH5 = config[3];
            showWechatMini = config[4];
            showAliScan = config[5];
        }
        // Only the first entry of the preference is kept, so the default "1,2" selects "1".
        payChannel = ((String) ConfigManager.getPref("show_pay_channel", "1,2")).split(",")[0];

        // Runs after payChannel is assigned because the initial mark it draws depends on that
        // value.
        refreshPayChannels();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            // Example: on a 1080 px wide screen at a density where 20 dp is 60 px, the window
            // becomes 1080 - 120 = 960 px wide, with the backdrop dimmed at 0.8.
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.8f;
            // Leaves a margin of SizeUtils.dp2px(20.0f) on each side of the screen width.
            params.width = width - SizeUtils.dp2px(20.0f) * 2;
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
            // The window background is replaced by a ColorDrawable with no color set, so only the
            // inflated layout is drawn as the dialog's face.
            Drawable tran = new ColorDrawable();
            dialog.getWindow().setBackgroundDrawable(tran);
            // The last show time is kept per popup type, under a key built from
            // coupon_popup_last_show_time_ plus getPopup_type(); this class only reads it.
            long showTime = (Long) ConfigManager.getPref("coupon_popup_last_show_time_" + coupon.getPopup_type(), 0L);
            // Remaining time is the expiry window (seconds, hence *1000) measured from the stored
            // last show time of this popup's type. Example: a 3600 s window shown 600000 ms ago
            // gives 3600000 - 600000 = 3000000 ms, 50 minutes. With the default show time of 0 the result is negative, so
            // CountDownTimer calls onFinish at once and the dialog closes itself.
            long countDownTime = coupon.getCycle_single_expire_time() * 1000 + showTime - System.currentTimeMillis();
            startCountdown(countDownTime);
        }
    }


    /**
     * 启动精确到0.01秒的倒计时
     */
    public final void startCountdown(long milliseconds) {
        // 取消之前的倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 创建新的倒计时，每10毫秒更新一次（实现0.01秒精度）
        countDownTimer = new CountDownTimer(milliseconds, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick redraws all four time fields; with the 10 ms interval that is up to
                // about 100 redraws a second.
                updateTimeDisplay(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The timer field is cleared first, and the 0 passed next makes updateTimeDisplay
                // hand over to onCountdownExpired, which closes the dialog.
                stopCountdown();
                updateTimeDisplay(0);
            }
        };
        countDownTimer.start();
    }

    /**
     * 停止并清空倒计时
     */
    public final void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row logs the same analytics event, labelled only by provider (the ali label for all
        // three ali rows, the wechat label for all three wechat rows), then passes its row index 1
        // to 6 to selectChannel.
        int id = v.getId();
        if (id == R.id.ll_ali) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "支付宝支付"));
            selectChannel(1);
        } else if (id == R.id.ll_ali_h5) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "支付宝支付"));
            selectChannel(2);
        } else if (id == R.id.ll_ali_scan) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "支付宝支付"));
            selectChannel(3);
        } else if (id == R.id.ll_wetchat) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "微信支付"));
            selectChannel(4);
        } else if (id == R.id.ll_wetchat_h5) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "微信支付"));
            selectChannel(5);
        } else if (id == R.id.ll_wetchat_mini) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "微信支付"));
            selectChannel(6);
        }
    }

    /**
     * Maps the row index to a channel id: 1→"2", 2→"7", 3→"10", 4→"1", 5→"6", 6→"9". For example,
     * a tap on ll_wetchat_h5 gives index 5, marks wechatH5Check and sets payChannel to "6". Any
     * other index leaves every mark cleared and payChannel unchanged, but the listener is still
     * told.
     */
    public final void selectChannel(int channel) {
        // 清除所有选中标记
        aliCheck.setImageResource(R.mipmap.pay_coupon3_n);
        aliH5Check.setImageResource(R.mipmap.pay_coupon3_n);
        aliScanCheck.setImageResource(R.mipmap.pay_coupon3_n);
        wechatCheck.setImageResource(R.mipmap.pay_coupon3_n);
        wechatH5Check.setImageResource(R.mipmap.pay_coupon3_n);
        wechatMiniCheck.setImageResource(R.mipmap.pay_coupon3_n);

        switch (channel) {
            case 1: // 支付宝
                aliCheck.setImageResource(R.mipmap.pay_coupon3_s);
                payChannel = "2";
                break;
            case 2: // 支付宝H5
                aliH5Check.setImageResource(R.mipmap.pay_coupon3_s);
                payChannel = "7";
                break;
            case 3: // 支付宝扫码
                aliScanCheck.setImageResource(R.mipmap.pay_coupon3_s);
                payChannel = "10";
                break;
            case 4: // 微信
                wechatCheck.setImageResource(R.mipmap.pay_coupon3_s);
                payChannel = "1";
                break;
            case 5: // 微信H5
                wechatH5Check.setImageResource(R.mipmap.pay_coupon3_s);
                payChannel = "6";
                break;
            case 6: // 微信小程序
                wechatMiniCheck.setImageResource(R.mipmap.pay_coupon3_s);
                payChannel = "9";
                break;
        }

        // The listener receives both the id string and the row index that produced it; once the
        // dialog has closed the listener is null and selections reach no one.
        if (listener != null) {
            listener.onChannelSelected(payChannel, channel);
        }
    }

    /**
     * refreshPayChannels resets payChannel to the configured default, so the id passed here is
     * restored afterwards and matches the mark that is drawn.
     */
    public void setPayChannel(String channelId) {
        this.payChannel = channelId;
        refreshPayChannels();
        this.payChannel = channelId;
    }

    /**
     * Draws the rows and the mark for the current payChannel. It then re-reads the
     * show_pay_channel preference, overwrites both payChannel and defaultChannel with the
     * preference's first entry, and puts the matching group first in payLayout.
     */
    public final void refreshPayChannels() {
        // 设置可见性
        wechatLayout.setVisibility(showWechat ? View.VISIBLE : View.GONE);
        wechatH5Layout.setVisibility(showWechatH5 ? View.VISIBLE : View.GONE);
        wechatMiniLayout.setVisibility(showWechatMini ? View.VISIBLE : View.GONE);
        // A group container is hidden here only when all three of its rows are hidden.
        if (!showWechat && !showWechatH5 && !showWechatMini) {
            wechatContainer.setVisibility(View.GONE);
        }

        aliLayout.setVisibility(showAli ? View.VISIBLE : View.GONE);
        aliH5Layout.setVisibility(showAliH5 ? View.VISIBLE : View.GONE);
        aliScanLayout.setVisibility(showAliScan ? View.VISIBLE : View.GONE);
        if (!showAli && !showAliH5 && !showAliScan) {
            aliContainer.setVisibility(View.GONE);
        }

        // 清除所有选中标记
        aliCheck.setImageResource(R.mipmap.pay_coupon3_n);
        aliH5Check.setImageResource(R.mipmap.pay_coupon3_n);
        aliScanCheck.setImageResource(R.mipmap.pay_coupon3_n);
        wechatCheck.setImageResource(R.mipmap.pay_coupon3_n);
        wechatH5Check.setImageResource(R.mipmap.pay_coupon3_n);
        wechatMiniCheck.setImageResource(R.mipmap.pay_coupon3_n);
        // 设置默认选中项
        switch (payChannel) {
            case "1":
                wechatCheck.setImageResource(R.mipmap.pay_coupon3_s);
                break;
            case "2":
                aliCheck.setImageResource(R.mipmap.pay_coupon3_s);
                break;
            case "6":
                wechatH5Check.setImageResource(R.mipmap.pay_coupon3_s);
                break;
            case "7":
                aliH5Check.setImageResource(R.mipmap.pay_coupon3_s);
                break;
            case "9":
                wechatMiniCheck.setImageResource(R.mipmap.pay_coupon3_s);
                break;
            case "10":
                aliScanCheck.setImageResource(R.mipmap.pay_coupon3_s);
                break;
        }
        // Errors in this block, such as a preference value that is not a String, are printed and
        // leave the rows and marks as drawn above.
        try {
            defaultChannel = ((String) ConfigManager.getPref("show_pay_channel", "1,2")).split(",")[0];
            payChannel = defaultChannel;
            // Ids 1, 6, 9 and 11 put the wechat group on top, and ids 2, 7 and 10 put the ali
            // group on top. removeAllViews runs first so neither container is added twice. Any
            // other id leaves the current order as it is.
            switch (defaultChannel) {
                case "1":
                case "6":
                case "9":
                case "11":
                    payLayout.removeAllViews();
                    payLayout.addView(wechatContainer);
                    payLayout.addView(aliContainer);
                    break;
                case "2":
                case "7":
                case "10":
                    payLayout.removeAllViews();
                    payLayout.addView(aliContainer);
                    payLayout.addView(wechatContainer);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新时间显示
     */
    public void updateTimeDisplay(long millisUntilFinished) {
        // A value of 0 or less means the time is up, so the fields are not redrawn and the dialog
        // closes instead.
        if (millisUntilFinished <= 0) {
            onCountdownExpired();
            return;
        }

        // 转换为时、分、秒、0.01秒
        int totalSeconds = (int) (millisUntilFinished / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        int hundredths = (int) ((millisUntilFinished % 1000) / 10);

        // Values under 10 get a leading zero, and hours of 100 or more show every digit. The
        // visibility of the hour views is not changed here, so the hour field stays shown even at
        // zero hours.
        hourText.setText(hours >= 10 ? hours + "" : "0" + hours);
        minuteText.setText(minutes >= 10 ? minutes + "" : "0" + minutes);
        secondText.setText(seconds >= 10 ? seconds + "" : "0" + seconds);
        msecondText.setText(hundredths >= 10 ? hundredths + "" : "0" + hundredths);
    }

    /**
     * 显示剩余秒数
     */
    public void showRemainingSeconds(int remainingSeconds) {
        if (remainingSeconds <= 0) {
            onCountdownExpired();
            return;
        }
        // The formatted string is split on ':' and its first three parts are used as hours,
        // minutes and seconds, so it has to yield at least three fields. An hour part of "00"
        // hides the hour value and hourSpText; any other value shows them again. Unlike
        // updateTimeDisplay, this leaves the hundredths field unchanged.
        String formatString = AlertHelper.formatDuration(remainingSeconds, false);
        String[] times = formatString.split(":");
        if ("00".equals(times[0])) {
            if (hourText != null) hourText.setVisibility(View.GONE);
            if (hourSpText != null) hourSpText.setVisibility(View.GONE);
        } else {
            if (hourText != null) hourText.setVisibility(View.VISIBLE);
            if (hourSpText != null) hourSpText.setVisibility(View.VISIBLE);
        }
        if (hourText != null) hourText.setText(times[0]);
        if (minuteText != null) minuteText.setText(times[1]);
        if (secondText != null) secondText.setText(times[2]);
    }

    /**
     * 监听器接口
     */
    public interface CouponListener {

        /**
         * channelId is the payment id string chosen in selectChannel; channelType is the row index
         * 1 to 6 that produced it.
         */
        void onChannelSelected(String channelId, int channelType);

        /**
         * Receives the label of the step taken: "下一步", "关闭图标", "以后原价购买" or "系统自动收起".
         */
        void onAction(String action);

        /**
         * Called for the submit button while the dialog stays open, so the listener decides what
         * happens next.
         */
        void onNext();

        /**
         * Called at most once per dialog, after which the dialog drops its reference to the
         * listener.
         */
        void onClosed();

        boolean canClose();
    }

    /**
     * 倒计时结束时调用
     */
    public final void onCountdownExpired() {
        LogUtils.d("倒计时结束-关闭优惠券3弹框");

        // This check stops a close already started by a button from being reported again when the
        // timer runs out. The listener hears "系统自动收起" and onClosed, and is then set to null so no
        // later event reaches it.
        if (closed) {
            return;
        }

        closed = true;

        if (listener != null) {
            listener.onAction("系统自动收起");
            listener.onClosed();
            listener = null;
        }
        dismiss();
    }

    // type: 0 关闭图标, 1 下一步, 2 以后原价购买
    public final void closeDialog(int type) {
        LogUtils.d("点击控件 close type:" + type + " 关闭-关闭优惠券3弹框");

        // Submit with a listener only reports the step and returns: closed stays false, the dialog
        // stays open and the button can fire again. Without a listener, type 1 falls through and
        // closes the dialog like the other types.
        if (type == 1 && listener != null) {
            listener.onAction("下一步");
            listener.onNext();
            return;
        }

        // From here on a close happens only once. The first caller sets closed, reports its label,
        // calls onClosed and drops the listener, and dismiss then stops the timer and hides the
        // dialog.
        if (closed) {
            return;
        }

        closed = true;

        if (type == 0 && listener != null) {
            listener.onAction("关闭图标");
        }
        if (type == 2 && listener != null) {
            listener.onAction("以后原价购买");
        }
        if (listener != null) {
            listener.onClosed();
            listener = null;
        }
        dismiss();
    }

}
