/*
 * Shows a coupon popup as an AlertDialog built from dialog_coupon_v2, filling its texts and
 * background image from a CouponPopupBean and counting down to the coupon's expiry. The
 * constructor inflates the views and builds a CountDownTimer whose span runs from the last show
 * time stored in ConfigManager plus the coupon's single-cycle expiry time. show() sizes the window
 * and only then starts that timer. Each tick rewrites the hour, minute, second and hundredths
 * views, and the finish callback dismisses the dialog. Button, back-key and dismiss events reach a
 * CouponListener only once one has been given to setListener.
 */
package app.coupon2;

import cn.daltaro.zld.zipviewer.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.RiseNumberTextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import app.config2.ConfigManager;
import listener.ClickListener;

public class CouponPopupDialog2 {
    public AlertDialog dialog;
    public Context context;
    public CountDownTimer timer;
    public TextView tvMoney;
    public TextView tvName;
    public TextView tvMoneyMsg;
    public TextView tvHour;
    public TextView tvMinute;
    public TextView tvSecond;
    /**
     * Both durations are written only by startWithDuration; the countdown itself runs on the span
     * fixed in startCountdown.
     */
    public long totalDuration = 60;
    public long initialDuration = 60;
    public CouponPopupBean coupon;
    public RelativeLayout rlGoVip;
    public ImageView ivCoupon;
    public TextView tvMSecond;
    public CouponListener listener;


    /**
     * initViews must run first because the timer's tick callback writes to the text views it looks
     * up; the timer is created here but not started until show().
     */
    public CouponPopupDialog2(Context context, CouponPopupBean couponPopupBean) {
        this.context = context;
        this.coupon = couponPopupBean;
        initViews();
        startCountdown();
    }

    /**
     * Sets the count range and a 1500 ms run on the view, then starts its animation.
     */
    public void animateNumber(RiseNumberTextView riseNumberTextView, int startNumber, int endNumber) {
        riseNumberTextView.setNumberRange(startNumber, endNumber);
        riseNumberTextView.setDuration(1500);
        riseNumberTextView.start();
    }

    /**
     * Dismissing fires the dismiss callback set in initViews, which also cancels the timer and
     * calls onDismiss2; the dialog reference is cleared here only when a timer was still held.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (dialog != null) {
                dialog = null;
            }
        }
    }

    public CouponListener getListener() {
        return listener;
    }

    public final void initViews() {


        // 创建AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_v2, null);
        builder.setView(root);

        tvMoney = root.findViewById(R.id.tv_money);
        tvName = root.findViewById(R.id.tv_name);
        tvMoneyMsg = root.findViewById(R.id.tv_money_msg);
        tvHour = root.findViewById(R.id.tv_hour);
        tvMinute = root.findViewById(R.id.tv_minute);
        tvSecond = root.findViewById(R.id.tv_second);
        rlGoVip = root.findViewById(R.id.rl_go_vip);
        ivCoupon = root.findViewById(R.id.iv_coupon);
        tvMSecond = root.findViewById(R.id.tv_m_second);


        tvMoneyMsg.setText(coupon.getPopup_type_name());
        tvName.setText(coupon.getRemark());

        // 关闭按钮点击事件
        root.findViewById(R.id.iv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both onClose and, through the dismiss callback, onDismiss2 reach the listener
                // from this button.
                dismissDialog();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // 会员按钮点击事件
        root.findViewById(R.id.rl_go_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP button and the coupon image leave the dialog open; closing it is up to
                // the listener.
                if (listener != null) {
                    listener.onGoVip();
                }

            }
        });

        ivCoupon.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onGoVip();
                }
            }
        });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);


        // Every way the dialog goes away, including the countdown's end, passes through here, so
        // the timer is stopped and onDismiss2 is reported once per dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (listener != null) {
                    listener.onDismiss2();
                }

            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes Back, so the dialog is not cancelled and stays open;
                // only onClose is reported. Other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null) {
                        listener.onClose();
                    }
                    return true;
                }
                return false;
            }
        });


        loadBackground(coupon.getExt_json().getBg());

    }


    public final void startCountdown() {

        // 先停止旧的计时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The cast requires the stored value to be a Long; with no stored time the default 0 gives
        // an expiry far in the past.
        Long showTime = (Long) ConfigManager.getPref("coupon_popup_last_show_time_" + coupon.getPopup_type(), 0l);
        // Example: shown at T with a 300 s expiry and now at T + 120000 ms, the span is 180000 ms,
        // shown as 00:03:00.
        Long expireTime = showTime + coupon.getCycle_single_expire_time() * 1000;
        Long timeSpan = expireTime - System.currentTimeMillis();

        // A span of zero or less makes the Android CountDownTimer call onFinish as soon as it is
        // started, closing the dialog at once. Ticks are requested every 10 ms to drive the
        // hundredths digits.
        timer = new CountDownTimer(timeSpan, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Each unit is removed before the next is taken. Example: 3725430 ms gives 1 h,
                // leaving 125430; 2 min, leaving 5430; 5 s, leaving 430; 43 hundredths, shown as
                // 01 02 05 43.
                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                millisUntilFinished -= hour * 1000L * 60 * 60;
                int minute = (int) (millisUntilFinished / (1000 * 60));
                millisUntilFinished -= minute * 1000L * 60;
                int second = (int) (millisUntilFinished / 1000);
                millisUntilFinished -= second * 1000;
                int mSecond = (int) (millisUntilFinished / 10);
                tvHour.setText(hour >= 10 ? hour + "" : "0" + hour);
                tvMinute.setText(minute >= 10 ? minute + "" : "0" + minute);
                tvSecond.setText(second >= 10 ? second + "" : "0" + second);
                tvMSecond.setText(mSecond >= 10 ? mSecond + "" : "0" + mSecond);

            }

            @Override
            public void onFinish() {
                LogUtils.d("定时器结束");
                // The timer is cleared before dismissing so the dismiss callback does not cancel a
                // timer that has already finished.
                timer = null;
                dismissDialog();
            }
        };
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void loadBackground(String backgroundUrl) {
        Glide.with(context).load(backgroundUrl).into(ivCoupon);
    }


    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    /**
     * getString throws when "bg_url" is missing, and bad JSON throws in the constructor; both are
     * caught and printed, and the image is left as it was.
     */
    public void loadBackgroundJson(String information) {
        try {
            JSONObject jsonObject = new JSONObject(information);
            String url = jsonObject.getString("bg_url");
            Glide.with(context).load(url).into(ivCoupon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void applyGradient(TextView textView) {
        int[] colors = new int[]{
                Color.parseColor("#FF4D00"), // 0%
                Color.parseColor("#E20000"), // 70%
                Color.parseColor("#E20000")  // 100%
        };

        float[] positions = new float[]{
                0f,
                0.7f,
                1f
        };

        // The gradient runs vertically over text size times character count. Example: 40 px text
        // "99" spans 80 px, turning fully to #E20000 at 56 px; CLAMP keeps that colour beyond.
        LinearGradient shader = new LinearGradient(
                0,
                0,
                0,
                textView.getPaint().getTextSize() * textView.getText().length(),
                colors,
                positions,
                Shader.TileMode.CLAMP
        );

        textView.getPaint().setShader(shader);

        textView.invalidate();
    }

    /**
     * Only startMoney is written to the money view.
     */
    public void showValue(int startMoney, int endMoney) {
        tvMoney.setText(startMoney + "");
    }

    public void startWithDuration(long duration) {
        totalDuration = duration; // 设置总时长
        initialDuration = duration;


        // Relies on the timer built by the constructor; after a dismissal has cleared it, this
        // call has no timer to start.
        timer.start();
    }

    public void show() {
        dialog.show();


        // The window is resized after show() so these attributes apply to the window the dialog
        // shows in. Example: a 1080 px wide screen gives 928 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.86); // 设置宽度为屏幕宽度的86%
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
        // A ColorDrawable with no colour set is transparent, so only the inflated layout's own
        // shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        startWithDuration((Long) ConfigManager.getPref("coupon_popup_last_show_time_" + coupon.getPopup_type(), 0l));

    }


    /**
     * Callbacks run on the dialog's UI events: onGoVip from the VIP button or coupon image,
     * onClose from the close button or Back, onDismiss2 whenever the dialog is dismissed.
     */
    public interface CouponListener {

        void onGoVip();

        void onClose();

        void onDismiss2();
    }
}
