/*
 * Shows a full-screen coupon offer for a VIP purchase, with a pay-method picker, an agreement
 * checkbox and a countdown. The constructor inflates the layout, wires every click handler and
 * creates the timer. The caller then sets the listener, the pay flags, the pay channel and the
 * check state before bindCoupon, because bindCoupon's refreshPayMethods reads all of these; show
 * and startCountdown come after that. The chosen channel code is kept in payChannel and passed to
 * Listener.onPurchase together with the bound coupon and price bean. The close icon, a countdown
 * that reaches zero and the submit button only report to the listener, so dismissing the dialog is
 * left to the caller.
 */
package app.coupon2;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponSettingHomeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;

import app.files.AlertHelper;
import app.files.HintAnimator;
import app.files.TimerHelper;
import listener.ClickListener;

public class VipBackCouponDialog {
    private Activity activity;
    private AlertDialog dialog;


    private ImageView ivDiscount;
    private ImageView ivTop;
    private TextView tvMsg1;
    private TextView tvMsg2;
    private TextView tvPrice;
    private TextView tvPriceYear;
    private LinearLayout liPriceBottom;
    private TextView tvPriceMonth;
    private TextView tvSubtitle;

    private LinearLayout llContainerWechat;
    private LinearLayout llWechat;
    private ImageView ivCheckWechat;
    private LinearLayout llWechatH5;
    private ImageView ivCheckWechatH5;
    private LinearLayout llWechatMini;
    private ImageView ivCheckWechatMini;

    private LinearLayout llContainerAli;
    private LinearLayout llAli;
    private ImageView ivCheckAlipay;
    private LinearLayout llAliH5;
    private ImageView ivCheckAlipayH5;
    private LinearLayout llAliScan;
    private ImageView ivCheckAlipayScan;

    /**
     * These six flags decide which pay rows refreshPayMethods shows. They are all false until
     * setPayMethodsEnabled runs, so by default every row and both containers end up hidden.
     */
    private boolean wechatEnabled = false;
    private boolean wechatH5Enabled = false;
    private boolean aliEnabled = false;
    private boolean aliH5Enabled = false;
    private boolean wechatMiniEnabled = false;
    private boolean aliScanEnabled = false;
    private LinearLayout llHitAgreeProtocol;
    private TextView tvTime;
    private TextView tvBtMsg;
    private CheckBox checkXy;
    private TextView tvVipXy;
    private TextView tvUserXy;
    private TextView tvYszc;
    private Listener listener;
    private CouponListBean coupon;
    private GoodListBean.GoodsPriceArrayBean goodsPriceBean;
    private int mainType;
    /**
     * A protocolMode of 2 blocks purchase until the agreement box is checked; see the submit
     * handler.
     */
    private int protocolMode;
    private long totalTime = 60;      // 总时间，单位：秒
    private TimerHelper countdownTimer;
    /**
     * Counts down by one on each timer tick. The timer closes the offer once this reaches 0 or
     * less.
     */
    private long remainingSeconds = 60;   // 剩余时间，单位：秒
    /**
     * Holds a raw code string written by selectChannel or setPayChannel. refreshPayMethods maps it
     * back to a check icon.
     */
    private String payChannel;

    /**
     * The views and the timer exist once the constructor returns, but nothing is on screen or
     * counting until show and startCountdown are called.
     */
    public VipBackCouponDialog(Activity activity) {
        this.activity = activity;
        initDialog();
        initTimer();

    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_vip_back_coupon, null);
        builder.setView(view);

        ivDiscount = view.findViewById(R.id.iv_dis);
        ivTop = view.findViewById(R.id.iv_top);
        tvMsg1 = view.findViewById(R.id.tv_msg1);
        tvMsg2 = view.findViewById(R.id.tv_msg2);
        tvPrice = view.findViewById(R.id.tv_price);
        tvPriceYear = view.findViewById(R.id.tv_price_nian);
        liPriceBottom = view.findViewById(R.id.li_price_bot);
        tvPriceMonth = view.findViewById(R.id.tv_price_m);
        tvSubtitle = view.findViewById(R.id.tv_subt);

        llContainerWechat = view.findViewById(R.id.ll_container_wechat);
        llWechat = view.findViewById(R.id.ll_wetchat);
        ivCheckWechat = view.findViewById(R.id.iv_check_wetchat);
        llWechatH5 = view.findViewById(R.id.ll_wetchat_h5);
        ivCheckWechatH5 = view.findViewById(R.id.iv_check_wetchat_h5);
        llWechatMini = view.findViewById(R.id.ll_wetchat_mini);
        ivCheckWechatMini = view.findViewById(R.id.iv_check_wetchat_mini);

        llContainerAli = view.findViewById(R.id.ll_container_ali);
        llAli = view.findViewById(R.id.ll_ali);
        ivCheckAlipay = view.findViewById(R.id.iv_check_alipay);
        llAliH5 = view.findViewById(R.id.ll_ali_h5);
        ivCheckAlipayH5 = view.findViewById(R.id.iv_check_alipay_h5);
        llAliScan = view.findViewById(R.id.ll_ali_scan);
        ivCheckAlipayScan = view.findViewById(R.id.iv_check_alipay_scan);
        llHitAgreeProtocol = view.findViewById(R.id.ll_hit_agree_protocol);

        tvTime = view.findViewById(R.id.tv_time);
        tvBtMsg = view.findViewById(R.id.tv_bt_msg);

        checkXy = view.findViewById(R.id.check_xy);
        tvVipXy = view.findViewById(R.id.tv_vip_xy);
        tvUserXy = view.findViewById(R.id.tv_user_xy);
        tvYszc = view.findViewById(R.id.tv_yszc);

        // Checking the box hides the "please agree" hint, and unchecking it does not bring the
        // hint back. The listener hears about both states.
        checkXy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llHitAgreeProtocol.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAgreeChanged(isChecked);
                }
            }
        });

        // 关闭按钮点击事件
        ivDiscount.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // 支付宝点击事件
        llAli.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Rows map to selector ids 1 to 6, which selectChannel turns into channel codes.
                // For example, this Alipay row becomes "2".
                selectChannel(1);
            }
        });
        llAliH5.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                selectChannel(2);
            }
        });
        llAliScan.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                selectChannel(3);
            }
        });

        // 微信点击事件
        llWechat.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                selectChannel(4);
            }
        });
        llWechatH5.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                selectChannel(5);
            }
        });
        llWechatMini.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                selectChannel(6);
            }
        });

        // 开通会员按钮点击事件
        tvSubtitle.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {

                // In mode 2 an unchecked box stops the purchase: the hint row is shown and
                // animated, and the listener is not called. In any other mode the checkbox itself
                // is handed over, so the listener can make its own check.
                if (protocolMode == 2 && !checkXy.isChecked()) {
                    llHitAgreeProtocol.setVisibility(View.VISIBLE);
                    HintAnimator.playHint(llHitAgreeProtocol);
                    return;
                }
                if (listener != null) {
                    // payChannel may still be null here if neither a row tap nor setPayChannel has
                    // set it.
                    listener.onPurchase(checkXy, coupon, goodsPriceBean, payChannel);
                }
            }
        });

        tvVipXy.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
            }
        });
        tvUserXy.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AlertHelper.openUserAgreement(activity, "http://app.example/index/help/registerProtocol");

            }
        });
        tvYszc.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AlertHelper.openPrivacyPolicy(activity, "http://app.example/index/help/privacyDetail");

            }
        });

        dialog = builder.create();
        // Taps outside the dialog do not cancel it. The back key still can, which triggers the
        // cancel listener below.
        dialog.setCanceledOnTouchOutside(false);
        // A cancel only stops the timer. It neither calls onClose nor clears countdownTimer.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (countdownTimer != null) {
                    countdownTimer.stop();
                }
            }
        });
    }

    /**
     * 初始化计时器
     */
    private void initTimer() {

        TimerHelper.TickListener tickListener = new TimerHelper.TickListener() {
            @Override
            public void onTick() {

                // remainingSeconds is decremented before it is checked, so startCountdown(60)
                // reaches 0 on the 60th tick.
                remainingSeconds--;

                // 是否执行超时方法
                if (remainingSeconds <= 0) {
                    countdownTimer.stop();
                    if (listener!=null)listener.onClose();
                }

                // This check skips the label update once releaseTimer has cleared countdownTimer.
                if (countdownTimer != null) {
                    String time = TimerHelper.formatDuration(remainingSeconds);
                    // This expects formatDuration to return at least three colon-separated fields,
                    // and only the first three are shown.
                    String[] split = time.split(":");
                    tvTime.setText(split[0] + ":" + split[1] + ":" + split[2]);
                }
            }


        };
        countdownTimer = new TimerHelper(0,1000,tickListener);
    }


    /**
     * The timer is released before the dismiss. Nulling dialog afterwards makes any repeat call a
     * no-op.
     */
    public void dismissDialog() {
        if (dialog != null) {
            releaseTimer();
            dialog.dismiss();
            dialog = null;
        }
    }

    // 接口，用于通知点击事件
    public interface Listener {
        void onAgreeChanged(boolean isAgree);
        void onClose();
        /**
         * This receives the checkbox widget itself, the bound coupon and price bean, and the raw
         * channel code.
         */
        void onPurchase(CheckBox checkXy, CouponListBean coupon, GoodListBean.GoodsPriceArrayBean goodsPriceBean, String payChannel);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fills the offer from the coupon and the price bean. The goods name is written first and then
     * replaced by the matching setting's title. ext_conf is parsed by Gson as a JSON array of
     * CouponSettingHomeListBean.
     */
    public void bindCoupon(CouponListBean coupon, GoodListBean.GoodsPriceArrayBean goodsPriceBean) {
        this.coupon = coupon;
        this.goodsPriceBean = goodsPriceBean;

        tvMsg1.setText(goodsPriceBean.getGoods_name());
        Gson gson = new Gson();
        List<CouponSettingHomeListBean> couponSetting = gson.fromJson(coupon.getExt_conf(), new TypeToken<List<CouponSettingHomeListBean>>() {
        }.getType());

        CouponSettingHomeListBean bean = findBeanByType(coupon.getType(), couponSetting);
        tvMsg1.setText(bean.getTitle());
        tvMsg2.setText(bean.getSubtitle());
        tvBtMsg.setText(bean.getMsg());
        // Type 4 shows only a per-month price. For a true price of 120 and a coupon of 20, 100 is
        // divided by a goods_num of 12 through AlertHelper.divide. INVISIBLE hides the bottom
        // price row but keeps its space in the layout.
        if (coupon.getType() == 4) {
            ivTop.setImageResource(R.drawable.ic_vip_back_coubon_gong);
            // The price is concatenated with "" before parsing, so the getter's value is turned
            // into a string first, whatever its type.
            BigDecimal price = new BigDecimal(Double.parseDouble(goodsPriceBean.getGoods_true_price()+"") - Double.parseDouble(coupon.getCoupon_price()));
            String monthPrice = AlertHelper.divide(price, new BigDecimal(goodsPriceBean.getGoods_num() + ""));
            tvPrice.setText(monthPrice);
            tvPriceYear.setText("/月");
            liPriceBottom.setVisibility(View.INVISIBLE);
        } else if (coupon.getType() == 5) {
            ivTop.setImageResource(R.drawable.ic_vip_back_coubon_nian);
            BigDecimal youhui = new BigDecimal(goodsPriceBean.getGoods_true_price());
            tvPrice.setText(AlertHelper.subtract(youhui, new BigDecimal(coupon.getCoupon_price())));
            tvPriceYear.setText("/" + formatPeriod(goodsPriceBean.getGoods_num()));
            liPriceBottom.setVisibility(View.VISIBLE);
            BigDecimal price = new BigDecimal(Double.parseDouble(goodsPriceBean.getGoods_true_price()) - Double.parseDouble(coupon.getCoupon_price()));
            String monthPrice = AlertHelper.divide(price, new BigDecimal(goodsPriceBean.getGoods_num()));
            tvPriceMonth.setText("￥" + monthPrice + "/月");
        }
        // The pay rows and check icons are only refreshed here, so flag or channel changes made
        // after bindCoupon are not shown until bindCoupon runs again.
        refreshPayMethods();

    }

    /**
     * Returns the first bean whose location is 1, both for type 4 and for type 5. Any other type,
     * or an empty list, yields null.
     */
    public CouponSettingHomeListBean findBeanByType(int type, List<CouponSettingHomeListBean> list) {
        for (CouponSettingHomeListBean bean : list) {
            if (type == 4) {

                if (bean.getLocation() == 1) {
                    return bean;
                }
            } else if (type == 5) {
                if (bean.getLocation() == 1) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * The visibility argument is passed straight to the checkbox as a View visibility constant.
     * protocolMode is read later by the submit handler.
     */
    public void setCheckState(boolean isCheck, int visibility, int mainType, int protocolMode) {
        checkXy.setChecked(isCheck);
        checkXy.setVisibility(visibility);
        this.mainType = mainType;
        this.protocolMode = protocolMode;
    }

    /**
     * All six icons are reset to the unchecked drawable before one is marked, so exactly one shows
     * as checked. An id outside 1 to 6 leaves all of them unchecked and payChannel unchanged.
     */
    private void selectChannel(int i) {
        // Reset all icons first
        ivCheckAlipay.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckAlipayH5.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckAlipayScan.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckWechat.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckWechatH5.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckWechatMini.setImageResource(R.drawable.ic_buycombo_play_f_white);

        // Then set the selected one
        switch (i) {
            case 1: // 支付宝标准
                ivCheckAlipay.setImageResource(R.drawable.ic_buycombo_play_t_white);
                payChannel = "2";
                break;
            case 2: // 支付宝H5
                ivCheckAlipayH5.setImageResource(R.drawable.ic_buycombo_play_t_white);
                payChannel = "7";
                break;
            case 3: // 支付宝扫码
                ivCheckAlipayScan.setImageResource(R.drawable.ic_buycombo_play_t_white);
                payChannel = "10";
                break;
            case 4: // 微信标准
                ivCheckWechat.setImageResource(R.drawable.ic_buycombo_play_t_white);
                payChannel = "1";
                break;
            case 5: // 微信H5
                ivCheckWechatH5.setImageResource(R.drawable.ic_buycombo_play_t_white);
                payChannel = "6";
                break;
            case 6: // 微信小程序
                ivCheckWechatMini.setImageResource(R.drawable.ic_buycombo_play_t_white);
                payChannel = "9";
                break;

        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Listener getCallback() {
        return listener;
    }

    /**
     * This only stores the flags. The rows change on the next bindCoupon, which calls
     * refreshPayMethods.
     */
    public void setPayMethodsEnabled(
            boolean wechatEnabled,
            boolean wechatH5Enabled,
            boolean aliEnabled,
            boolean aliH5Enabled,
            boolean wechatMiniEnabled,
            boolean aliScanEnabled
    ) {
        this.wechatEnabled = wechatEnabled;
        this.wechatH5Enabled = wechatH5Enabled;
        this.aliEnabled = aliEnabled;
        this.aliH5Enabled = aliH5Enabled;
        this.wechatMiniEnabled = wechatMiniEnabled;
        this.aliScanEnabled = aliScanEnabled;

    }

    /**
     * This stores the code without touching the icons, which are updated by refreshPayMethods
     * during bindCoupon.
     */
    public void setPayChannel(String channel) {
        this.payChannel = channel;
    }

    /**
     * 开始倒计时
     *
     * @param timeInSeconds 倒计时时间（秒）
     */
    public void startCountdown(long timeInSeconds) {
        // Both counters are reset before starting, so calling this again restarts from the new
        // value. It needs the timer built in the constructor, so it has to run before releaseTimer
        // or dismissDialog clears that timer.
        totalTime = timeInSeconds;
        remainingSeconds = timeInSeconds;
        countdownTimer.start();
    }

    /**
     * Each row's visibility follows its flag. A container is hidden only when all three of its
     * rows are off, and nothing here makes it visible again, so a container hidden once stays
     * hidden on later calls.
     */
    private void refreshPayMethods() {
        // 微信
        if (wechatEnabled) {
            llWechat.setVisibility(View.VISIBLE);
        } else {
            llWechat.setVisibility(View.GONE);
        }
        if (wechatH5Enabled) {
            llWechatH5.setVisibility(View.VISIBLE);
        } else {
            llWechatH5.setVisibility(View.GONE);
        }
        if (wechatMiniEnabled) {
            llWechatMini.setVisibility(View.VISIBLE);
        } else {
            llWechatMini.setVisibility(View.GONE);
        }
        // With, say, only wechatH5Enabled true, the WeChat container stays visible and shows that
        // one row.
        if (!wechatEnabled && !wechatH5Enabled && !wechatMiniEnabled) {
            llContainerWechat.setVisibility(View.GONE);
        }

        // 支付宝
        if (aliEnabled) {
            llAli.setVisibility(View.VISIBLE);
        } else {
            llAli.setVisibility(View.GONE);
        }
        if (aliH5Enabled) {
            llAliH5.setVisibility(View.VISIBLE);
        } else {
            llAliH5.setVisibility(View.GONE);
        }
        if (aliScanEnabled) {
            llAliScan.setVisibility(View.VISIBLE);
        } else {
            llAliScan.setVisibility(View.GONE);
        }
        if (!aliEnabled && !aliH5Enabled && !aliScanEnabled) {
            llContainerAli.setVisibility(View.GONE);
        }

        ivCheckAlipay.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckAlipayH5.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckAlipayScan.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckWechat.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckWechatH5.setImageResource(R.drawable.ic_buycombo_play_f_white);
        ivCheckWechatMini.setImageResource(R.drawable.ic_buycombo_play_f_white);
        // A switch on a String calls hashCode, so payChannel must be non-null when this runs. The
        // codes match selectChannel's mapping, and an unknown code leaves every icon unchecked.
        switch (payChannel) {
            case "2":
                ivCheckAlipay.setImageResource(R.drawable.ic_buycombo_play_t_white);
                break;
            case "1":
                ivCheckWechat.setImageResource(R.drawable.ic_buycombo_play_t_white);
                break;
            case "7":
                ivCheckAlipayH5.setImageResource(R.drawable.ic_buycombo_play_t_white);
                break;
            case "6":
                ivCheckWechatH5.setImageResource(R.drawable.ic_buycombo_play_t_white);
                break;
            case "10":
                ivCheckAlipayScan.setImageResource(R.drawable.ic_buycombo_play_t_white);
                break;
            case "9":
                ivCheckWechatMini.setImageResource(R.drawable.ic_buycombo_play_t_white);
                break;
        }
    }


    /**
     * 释放计时器资源
     */
    public void releaseTimer() {
        // Stopping the timer and then nulling it also switches off the label update in onTick.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    /**
     * The window attributes are changed after dialog.show(), and the size set is the full display
     * width and height in pixels.
     */
    public void show() {
        dialog.show();
        // 获取屏幕宽度
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 获取 Dialog 的窗口参数
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = screenWidth * 1; // 设置 Dialog 宽度为屏幕尺寸的 100%
        attributes.height = screenHeight * 1;
        // 设置 Dialog 的窗口参数
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(attributes);

        // A ColorDrawable built with no arguments has color 0, which is fully transparent. It
        // replaces the default dialog frame so that only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

    }

    /**
     * Whole years use a year suffix: 12 gives "年", 24 gives "两年" and 36 gives "3年". Any other
     * count is shown in months: 1 gives "月" and 6 gives "6月". A value of 0 falls into the year
     * branch and gives "0年".
     */
    public String formatPeriod(int months) {
        if (months % 12 == 0) {
            int years = months / 12;
            if (years == 1) {
                return "年";
            } else if (years == 2) {
                return "两年";
            } else {
                return String.format("%d年", years);
            }
        } else {
            if (months == 1) {
                return "月";
            } else {
                return String.format("%d月", months);
            }
        }
    }

    /**
     * This runs the submit handler as if the button were tapped, including the agreement check in
     * protocol mode 2.
     */
    public void performSubmitClick() {
        if (tvSubtitle != null) {
            tvSubtitle.performClick();;
        }
    }
}
