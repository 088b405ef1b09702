/*
 * Shows a coupon popup with a running countdown and a choice of payment options, and reports what
 * the user does to a PayCallback. The constructor inflates the layout and binds the views. It
 * reads which options to show from AppConfig and the default channel code from the
 * show_pay_channel pref, then draws the options. show() displays the window and starts the timer,
 * whose ticks redraw the hour, minute, second and hundredths fields. Option clicks go through
 * onClick to selectPayChannel. The close icon, back key and pay button go through dismissWithType,
 * and timer expiry goes through onTimeUp. Both of these check submitted and the shared callback
 * field, and clear it after sending onDismiss.
 */
package app.coupon2;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.FontWeightTextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import app.storage.AnalyticsEventKeys;
import app.files.AlertHelper;
import app.config.AppConfig;
import app.config2.ConfigManager;
import listener.ClickListener;

public class CouponDialog implements View.OnClickListener {
    /**
     * Both fields are assigned before initViews because it loads the coupon's background and
     * builds the dialog on this activity. The dialog is only created here; nothing is visible
     * until show() is called.
     */
    public CouponDialog(Activity activity, CouponPopupBean couponPopupBean) {
        this.activity = activity;
        this.coupon = couponPopupBean;
        initViews();
    }
    public Activity activity;
    public CouponPopupBean coupon;
    public AlertDialog dialog;
    /**
     * When true, onTimeUp and dismissWithType return without notifying or dismissing. The one
     * exception is a pay click with a callback set, which is handled before this check.
     */
    public Boolean submitted=false;
    /**
     * These six flags say whether each option row is shown. initViews fills them from AppConfig,
     * and refreshChannelViews reads them.
     */
    public boolean wechatEnabled=false;
    public boolean wechatH5Enabled=false;
    public boolean aliEnabled=false;
    public boolean aliH5Enabled=false;
    public boolean wechatMiniEnabled=false;
    public boolean aliScanEnabled=false;
    public PayCallback callback;
    public LinearLayout payContainer;
    public LinearLayout wechatContainer;
    public LinearLayout wechatLayout;
    public ImageView wechatCheck;
    public LinearLayout wechatH5Layout;
    public ImageView wechatH5Check;
    public LinearLayout wechatMiniLayout;
    public ImageView wechatMiniCheck;
    public LinearLayout aliContainer;
    public LinearLayout aliLayout;
    public ImageView aliCheck;
    public LinearLayout aliH5Layout;
    public ImageView aliH5Check;
    public LinearLayout aliScanLayout;
    public ImageView aliScanCheck;
    /**
     * This stays null until show() calls startCountdown, which cancels any earlier timer before
     * creating a new one.
     */
    public CountDownTimer countDownTimer=null;
    public FontWeightTextView submitButton;
    public FontWeightTextView hourView;
    public FontWeightTextView hourSeparatorView;
    public FontWeightTextView minuteView;
    public FontWeightTextView secondView;
    public FontWeightTextView msecondView;
    public FontWeightTextView viewDetailView;
    /**
     * Holds the selected channel code. selectPayChannel sets it to 1, 2, 6, 7, 9 or 10; any other
     * value leaves every check mark cleared in refreshChannelViews.
     */
    public String payChannel;
    /**
     * Holds the first code of the show_pay_channel pref, captured in refreshChannelViews to decide
     * whether the wechat or ali group is listed first.
     */
    public String savedPayChannel;
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event){
        // Only the key-up event is acted on, so one back press closes once. Returning true
        // consumes it, so the dialog's own back handling does not also run.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
            onCloseClicked();
            return true;
        }
        return false;
    }

    public void dismissDialog() {
        // The timer is stopped first, so no more ticks update the views or reach onTimeUp after
        // the dialog is gone.
        cancelTimer();
        dialog.dismiss();
    }

    public final void onTimeUp() {
        LogUtils.d("倒计时结束-关闭优惠券2弹框");
        // A submitted dialog is left open with its callback intact when time runs out.
        if (submitted)return;
        callback.onTip("系统自动收起");
        callback.onDismiss();
        // The callback is cleared once onDismiss has been sent, like in dismissWithType.
        callback = null;
        dismissDialog();
    }

    public CouponPopupBean getCoupon() {
        return coupon;
    }

    public void onCloseClicked() {
        dismissWithType(0);
    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_2, null);
        builder.setView(contentView);
        
        hourView = (FontWeightTextView) contentView.findViewById(R.id.tvHour);
        hourSeparatorView = (FontWeightTextView) contentView.findViewById(R.id.tvHoursp);
        minuteView = (FontWeightTextView) contentView.findViewById(R.id.tvMinute);
        secondView = (FontWeightTextView) contentView.findViewById(R.id.tvSecond);
        msecondView = (FontWeightTextView) contentView.findViewById(R.id.tv_m_second);
        viewDetailView = (FontWeightTextView) contentView.findViewById(R.id.tvView1);
        submitButton = (FontWeightTextView) contentView.findViewById(R.id.btn_submit);
        // The background image URL comes from the coupon's ext_json, and Glide loads it
        // asynchronously into iv_bg.
        Glide.with(activity).load(coupon.getExt_json().getBg()).into((ImageView) contentView.findViewById(R.id.iv_bg));
        contentView.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The close icon uses type 0, which sends the close-icon tip before onDismiss.
                dismissWithType(0);
            }
        });
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Type 1 asks the callback to pay instead of closing, as long as a callback is
                // set.
                dismissWithType(1);                
            }
        });            
        
        dialog = builder.create();
        // Outside touches are ignored, so the popup closes only through the close icon, the back
        // key, the pay flow or timer expiry.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(((dialogInterface, i, keyEvent) -> {
            return onDialogKey(dialogInterface, i, keyEvent);
        }));
        
        payContainer = (LinearLayout) contentView.findViewById(R.id.rl_pay);
        
        wechatContainer = (LinearLayout) contentView.findViewById(R.id.ll_container_wechat);
        
        wechatLayout = (LinearLayout) contentView.findViewById(R.id.ll_wetchat);
        wechatLayout.setOnClickListener(this);
        wechatCheck = (ImageView) contentView.findViewById(R.id.iv_check_wetchat);
        
        wechatH5Layout = (LinearLayout) contentView.findViewById(R.id.ll_wetchat_h5);
        wechatH5Layout.setOnClickListener(this);
        wechatH5Check = (ImageView) contentView.findViewById(R.id.iv_check_wetchat_h5);
        
        wechatMiniLayout = (LinearLayout) contentView.findViewById(R.id.ll_wetchat_mini);
        wechatMiniLayout.setOnClickListener(this);
        wechatMiniCheck = (ImageView) contentView.findViewById(R.id.iv_check_wetchat_mini);
        
        aliContainer = (LinearLayout) contentView.findViewById(R.id.ll_container_ali);
        
        aliLayout = (LinearLayout) contentView.findViewById(R.id.ll_ali);
        aliLayout.setOnClickListener(this);
        aliCheck = (ImageView) contentView.findViewById(R.id.iv_check_alipay);
        
        aliH5Layout = (LinearLayout) contentView.findViewById(R.id.ll_ali_h5);
        aliH5Layout.setOnClickListener(this);
        aliH5Check = (ImageView) contentView.findViewById(R.id.iv_check_alipay_h5);
        
        aliScanLayout = (LinearLayout) contentView.findViewById(R.id.ll_ali_scan);
        aliScanLayout.setOnClickListener(this);
        aliScanCheck = (ImageView) contentView.findViewById(R.id.iv_check_alipay_scan);                
        
        Boolean[] channels = AppConfig.getShowPayChannels();
        // The array is read by position in the order wechat, wechat H5, ali, ali H5, wechat mini,
        // ali scan, which differs from the order of the fields.
        if (channels != null && channels.length >= 6) {
            wechatEnabled = channels[0];
            wechatH5Enabled = channels[1];
            aliEnabled = channels[2];
            aliH5Enabled = channels[3];
            wechatMiniEnabled = channels[4];
            aliScanEnabled = channels[5];
        }else{
            // When the array is missing or has fewer than six entries, only the wechat app and ali
            // app rows are shown.
            wechatEnabled = true;
            wechatH5Enabled = false;
            wechatMiniEnabled = false;
            aliEnabled = true;
            aliH5Enabled = false;
            aliScanEnabled = false;
        }        
        // Only the code before the first comma is kept. For example, the default "1,2" gives "1".
        String raw = (String) ConfigManager.getPref("show_pay_channel", "1,2");
        payChannel = raw.split(",")[0];        
        refreshChannelViews();        
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }


    public void setCallback(PayCallback callback){
        this.callback=callback;
    }
    /**
     * The popup reports user actions through this interface. onTip receives a short label naming
     * the action, and onChannelSelected receives the channel code together with the option number
     * that produced it.
     */
    public interface PayCallback{
         void onTip(String msg);
         void onDismiss();
         void onPayNow();
         Boolean isSubmitted();
         void onChannelSelected(String tradePayChannel, int clickType);
    }
    public final void selectPayChannel(int clickType) {
        // All six marks are reset first so that exactly one row shows the selected image after the
        // switch.
        aliCheck.setImageResource(R.drawable.bg_coupon2_n);
        aliH5Check.setImageResource(R.drawable.bg_coupon2_n);
        aliScanCheck.setImageResource(R.drawable.bg_coupon2_n);
        wechatCheck.setImageResource(R.drawable.bg_coupon2_n);
        wechatH5Check.setImageResource(R.drawable.bg_coupon2_n);
        wechatMiniCheck.setImageResource(R.drawable.bg_coupon2_n);
        // Maps the clicked option to its pay channel code
        switch (clickType) {
            case 1:
                aliCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                payChannel = "2";
                break;
            case 2:
                aliH5Check.setImageResource(R.drawable.bg_coupon2_pay_s);
                payChannel = "7";
                break;
            case 3:
                aliScanCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                payChannel = "10";
                break;
            case 4:
                wechatCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                payChannel = "1";
                break;
            case 5:
                wechatH5Check.setImageResource(R.drawable.bg_coupon2_pay_s);
                payChannel = "6";
                break;
            case 6:
                wechatMiniCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                payChannel = "9";
                break;
            default:
                break;
        }
        // The callback still fires when an unknown clickType leaves payChannel unchanged, carrying
        // the previous code.
        if (callback!=null){
            callback.onChannelSelected(payChannel, clickType);
        }
    }
    /**
     * Check marks follow payChannel as it is on entry. Afterwards payChannel is reset from the
     * pref, so setPayChannel restores the value passed to it afterwards.
     */
    public final void refreshChannelViews() {
        if (wechatEnabled) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        if (wechatH5Enabled) {
            wechatH5Layout.setVisibility(View.VISIBLE);
        } else {
            wechatH5Layout.setVisibility(View.GONE);
        }
        if (wechatMiniEnabled) {
            wechatMiniLayout.setVisibility(View.VISIBLE);
        } else {
            wechatMiniLayout.setVisibility(View.GONE);
        }
        
        // A group container is hidden only when all three of its rows are off; otherwise it keeps
        // its current visibility.
        if (!wechatEnabled && !wechatH5Enabled && !wechatMiniEnabled) {
            wechatContainer.setVisibility(View.GONE);
        }
        
        if (aliEnabled) {
            aliLayout.setVisibility(View.VISIBLE);
        } else {
            aliLayout.setVisibility(View.GONE);
        }
        if (aliH5Enabled) {
            aliH5Layout.setVisibility(View.VISIBLE);
        } else {
            aliH5Layout.setVisibility(View.GONE);
        }
        if (aliScanEnabled) {
            aliScanLayout.setVisibility(View.VISIBLE);
        } else {
            aliScanLayout.setVisibility(View.GONE);
        }
        
        if (!aliEnabled && !aliH5Enabled && !aliScanEnabled) {
            aliContainer.setVisibility(View.GONE);
        }
        aliCheck.setImageResource(R.drawable.bg_coupon2_n);
        aliH5Check.setImageResource(R.drawable.bg_coupon2_n);
        aliScanCheck.setImageResource(R.drawable.bg_coupon2_n);
        wechatCheck.setImageResource(R.drawable.bg_coupon2_n);
        wechatH5Check.setImageResource(R.drawable.bg_coupon2_n);
        wechatMiniCheck.setImageResource(R.drawable.bg_coupon2_n);
        // For example, payChannel "6" marks the wechat H5 row, while "11" or an empty code matches
        // no case and leaves all six marks cleared.
        switch (payChannel) {
            case "1":
                wechatCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                break;
            case "2":
                aliCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                break;
            case "6":
                wechatH5Check.setImageResource(R.drawable.bg_coupon2_pay_s);
                break;
            case "7":
                aliH5Check.setImageResource(R.drawable.bg_coupon2_pay_s);
                break;
            case "9":
                wechatMiniCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                break;
            case "10":
                aliScanCheck.setImageResource(R.drawable.bg_coupon2_pay_s);
                break;
            default:
                break;
        }
        // A non-String pref is logged and leaves the group order as it was.
        try {
            String raw = (String) ConfigManager.getPref("show_pay_channel", "1,2");
            payChannel = raw.split(",")[0];
            savedPayChannel = payChannel;
            // Orders the wechat and ali groups by the configured default channel
            switch (savedPayChannel) {
                case "1":
                case "6":
                case "9":
                // Code 11 sorts the wechat group first, although no option in selectPayChannel
                // produces it.
                case "11":
                    // Both containers are removed before being re-added, because a view that still
                    // has a parent cannot be added again. A code in neither list skips the
                    // reordering and keeps the current order.
                    payContainer.removeAllViews();
                    payContainer.addView(wechatContainer);
                    payContainer.addView(aliContainer);
                    break;
                case "2":
                case "7":
                case "10":
                    payContainer.removeAllViews();
                    payContainer.addView(aliContainer);
                    payContainer.addView(wechatContainer);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Window attributes are set after show() so they apply to the created window. The width leaves
     * SizeUtils.dp2px(34) on each side, and each call restarts the countdown.
     */
    public void show(){
        dialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.8f; //黑暗度
        // For example, a 1080 px wide screen at density 3 gives dp2px(34) = 102, so the dialog is
        // 1080 - 204 = 876 px wide.
        layoutParams.width = screenWidth - SizeUtils.dp2px(34) * 2;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
        // A ColorDrawable built with no color is transparent, so only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // The coupon's expire time is taken as seconds; startCountdown multiplies it by 1000.
        startCountdown((long) coupon.getCycle_single_expire_time());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row logs the same analytics event, labelled with its provider family (ali or
        // wechat), then selects option 1 to 6 as mapped in selectPayChannel.
        if (id == R.id.ll_ali) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "支付宝支付"));
            selectPayChannel(1);
        } else if (id == R.id.ll_ali_h5) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "支付宝支付"));
            selectPayChannel(2);
        } else if (id == R.id.ll_ali_scan) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "支付宝支付"));
            selectPayChannel(3);
        } else if (id == R.id.ll_wetchat) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "微信支付"));
            selectPayChannel(4);
        } else if (id == R.id.ll_wetchat_h5) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "微信支付"));
            selectPayChannel(5);
        } else if (id == R.id.ll_wetchat_mini) {
            MobclickAgent.onEventObject(activity, "Um_Event_Payvip2", AnalyticsEventKeys.singleParam("Um_Key_Function", "微信支付"));
            selectPayChannel(6);
        }
    }

    public final void startCountdown(Long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks arrive every 10 ms so the hundredths field can change visibly. For example, time
        // 90 runs for 90,000 ms.
        countDownTimer = new CountDownTimer(time * 1000, 10) {
            public void onTick(long millisUntilFinished) {
                updateCountdownText(millisUntilFinished);
            }

            public void onFinish() {
                // When the timer finishes, showRemainingSeconds(0) takes its zero branch straight
                // to onTimeUp, so expiry never draws a final 00:00:00.
                cancelTimer();
                showRemainingSeconds(0);
            }
        }.start();
    }

    public final void cancelTimer() {
        countDownTimer.cancel();
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
        refreshChannelViews();
        this.payChannel = payChannel;
    }
    public final void showRemainingSeconds(int i) {
        // Zero or a negative value ends the popup instead of drawing the time.
        if (i <= 0) {
            onTimeUp();
            return;
        }
        // This expects the formatted time to split into at least three colon-separated parts:
        // hours, minutes and seconds.
        String timeStr = AlertHelper.formatSeconds(i, false);
        String[] split = timeStr.split(":");

        // The hour field and its separator are hidden while the hours part reads 00 and shown
        // again otherwise.
        if ("00".equals(split[0])) {
            hourView.setVisibility(View.GONE);
            hourSeparatorView.setVisibility(View.GONE);
        } else {
            hourView.setVisibility(View.VISIBLE);
            hourSeparatorView.setVisibility(View.VISIBLE);
        }

        hourView.setText(split[0]);
        minuteView.setText(split[1]);
        secondView.setText(split[2]);
    }

    public void updateCountdownText(long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            onTimeUp();
            return;
        }
        
        // The remaining milliseconds are split into whole hours, minutes, seconds and hundredths.
        // For example, 3,725,430 ms gives 1 hour, 125,430 ms left, 2 minutes, 5,430 ms left, 5
        // seconds and 430 / 10 = 43.
        long hours = millisUntilFinished / (3600 * 1000);
        long minutes = (millisUntilFinished - hours * 3600 * 1000) / (60 * 1000);
        long seconds = (millisUntilFinished - hours * 3600 * 1000 - minutes * 60 * 1000) / 1000;
        long milliseconds = (millisUntilFinished - hours * 3600 * 1000 - minutes * 60 * 1000 - seconds * 1000) / 10;

        // Values below 10 get a leading zero, so the example above displays as 01, 02, 05 and 43.
        // Hours above 99 print in full.
        hourView.setText(String.valueOf((hours >= 10 ? (hours + "") : ("0" + hours))));
        minuteView.setText(String.valueOf((minutes >= 10 ? (minutes + "") : ("0" + minutes))));
        secondView.setText(String.valueOf((seconds >= 10 ? (seconds + "") : ("0" + seconds))));
        msecondView.setText(String.valueOf(((milliseconds >= 10)?(milliseconds + ""):("0" + milliseconds))));
    }

    public final void dismissWithType(int clickType) {
        LogUtils.d("点击控件 close type:$type 关闭-关闭优惠券2弹框");
        // A pay click with a callback ends here: the dialog stays open and the timer keeps
        // running, and closing is left to later calls.
        if (clickType == 1) {
             if (callback != null){
                 callback.onTip("立即支付");
                 callback.onPayNow();
                 return;
             }
        }
        // Without a callback, a pay click falls through and is treated like a close.
        if (submitted)return;
        if (callback!=null){
            // Only the close icon and the back key (type 0) send the close-icon tip; other types
            // go straight to onDismiss.
            if (clickType == 0){
                callback.onTip("关闭图标");
            }
            callback.onDismiss();
            callback = null;
        }
        // The dialog is dismissed even when no callback was set, as long as submitted is false.
        dismissDialog();
    }
}
