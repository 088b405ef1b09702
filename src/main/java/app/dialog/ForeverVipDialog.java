/*
 * Shows a timed promotion dialog for one membership product and runs the purchase flow behind it.
 * Construction inflates the layout, wires the buttons and at once requests the goods list, whose
 * first price entry is bound into the views. show() works out the time left in the promotion from
 * saved preferences and starts a Handler loop that redraws the countdown every 123 ms until it
 * closes the dialog. Buying goes through showPayPopup, submitOrder and handleOrder, which records
 * orderSn and dispatches by pay way to WeChat, Alipay, an H5 confirm page or a mini program. After
 * an Alipay success code, a 6-second timer queries the order, then refreshes user info and
 * dismisses the dialog.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ForeverComboDesAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zld.inlandlib.ui.commom.popup.PayPopup;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.files.AlertHelper;
import app.files.EventTracker;
import app.files.RxTransformers;
import app.files.ToastHelper;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;

import app.config2.ConfigManager;
import app.config2.UserPrefs;

import app.AppContext;

import api.ApiService;

import bus.RxBus;

import observer.ApiObserver;
import listener.ClickListener;

import ui.PayResult;

public class ForeverVipDialog {


    /**
     * Built once in initDialog from the inflated layout; show, dismiss and the countdown Handler
     * all act on this same instance.
     */
    public AlertDialog dialog;
    // 标题与副标题TextView
    public TextView tvRemark, tvSubTitle;
    public TextView tvGoodName;    // 商品名称
    public TextView tvPrice;
    public TextView tvOldPrice;


    /**
     * Supplies loading dialogs, toasts and navigation; once it is finishing, the countdown stops
     * rescheduling and dismiss does nothing.
     */
    public BaseActivity activity;
    /**
     * Created on the first showPayPopup call and reused afterwards.
     */
    public PayPopup payPopup;
    // 商品信息存根
    public GoodListBean.GoodsPriceArrayBean goodsPrice;
    // 下单返回的订单号
    public String orderSn;
    public TextView              tvHour;
    public TextView              tvMin;
    public TextView              tvSecond;
    public TextView              tvMs;
    public RecyclerView          rvGoodDes;
    /**
     * Millisecond unit sizes used by the countdown to split remainingTime into hours, minutes,
     * seconds and milliseconds.
     */
    public int                   msPerSecond = 1000;
    public int                   msPerMinute = msPerSecond * 60;
    public int                   msPerHour   = msPerMinute * 60;
    public int                   msPerDay    = msPerHour * 24;
    public TextView              tvPriceDecimal;
    public ForeverComboDesAdapter adapter;
    public LinearLayout llAgreement;
    public CheckBox cbAgreement;

    /**
     * Optional callback; every use checks it for null first.
     */
    public ForeverVipListener listener;

    /**
     * Holds the Alipay subscription made in payAlipay.
     */
    public Disposable disposable;
    /**
     * Milliseconds left in the promotion, set in show() and lowered by 123 on each countdown tick;
     * it can be negative when the promotion has already ended.
     */
    public int remainingTime;


    /**
     * Button callbacks: the close button passes the whole seconds left (remainingTime / 1000, e.g.
     * 5,400 ms gives 5), and the buy button passes the bound goods id.
     */
    public interface  ForeverVipListener{
        void onCountdownTick(int second);
        void onGoodsSelected(String goodsId);
    }

    /**
     * Constructing the dialog inflates its views and starts loading the goods list, so the request
     * begins before show() is ever called.
     */
    public ForeverVipDialog(BaseActivity activity) {
        this.activity = activity;
        initDialog();
    }

    /**
     * Drives the countdown on the main thread: message 0 is one tick, message 1 closes the dialog.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // 每123毫秒更新一次倒计时
                    remainingTime = remainingTime - 123;
                    // Worked example: remainingTime 3,723,456 gives hour 3,723,456 / 3,600,000 =
                    // 1, min 123,456 / 60,000 = 2, second 3,456 / 1,000 = 3 and ms 456, shown as
                    // 01:02:03.456; whole days are dropped by the % msPerDay.
                    int hour = remainingTime % msPerDay / msPerHour;
                    int min = remainingTime % msPerHour / msPerMinute;
                    int second = remainingTime % msPerMinute / msPerSecond;
                    int ms = remainingTime % msPerSecond ;
                    // Each part is zero-padded to two digits and milliseconds to three, e.g. 7
                    // becomes "007" and 45 becomes "045".
                    tvHour.setText((hour >= 10 ? "" :"0") + hour  + "");
                    tvMin.setText((min >= 10 ? "" :"0") + min  + "");
                    tvSecond.setText( (second >= 10 ? "" :"0") + second +"");
                    tvMs.setText((ms >= 100 ? "" + ms : (ms >= 10? "0"+ms : "00"+ms))+"");
                    if (remainingTime > 0) {
                        // The chain stops by itself once remainingTime reaches zero or below,
                        // or once the dialog is closed or the activity is finishing.
                        if (dialog.isShowing() && !activity.isFinishing()) {
                            countdownHandler.sendEmptyMessageDelayed(0, 123);
                        }
                    } else {
                        // Reaching zero or below queues message 1, so the dialog closes itself
                        // when the promotion runs out.
                        countdownHandler.sendEmptyMessage(1);
                    }

                }
                break;
                case 1: {
                    //直接关闭
                    dismiss();
                }
                break;
            }
        }
    };

    /**
     * 获取最新订单状态
     */
    private void onTimerNext(Long aLong) throws Exception {
        // Runs once when the 6-second timer from waitForPayResult fires; the tick value is
        // ignored.
        queryOrderStatus();
    }

    private void onTimerError(Throwable e) throws Exception {
        // If the timer fails, only the non-cancelable loading dialog from waitForPayResult is
        // removed and no order query happens.
        activity.dismissLoadingDialogOfNoCancelable();
    }

    private String payWithAlipay(String payUrl) throws Exception {
        // PayTask.pay runs the Alipay flow and returns its raw result string, which
        // handleAlipayResult parses through PayResult.
        PayTask aliPay = new PayTask(activity);
        return aliPay.pay(payUrl, true);
    }

    /**
     * 提交订单
     */
    public void submitOrder(String good_id, String pay_way) {
        // This loading dialog is removed on both success and error of the order request.
        activity.showLoadingDialog();
        io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(ApiService.getInstance().makeOrder(good_id, pay_way)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<MakeOrderBean>(null) {
                    @Override
                    public void onNext(MakeOrderBean makeOrderBean) {
                        activity.dismissLoadingDialog();
                        // handleOrder records the order number and launches the payment channel
                        // named by pay_way.
                        handleOrder(makeOrderBean, pay_way);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 延时6秒后查询订单支付结果
     */
    public void waitForPayResult() {
        // Covers the screen with a non-cancelable loading dialog that stays until the order query
        // answers or the timer fails.
        activity.showLoadingDialogOfNoCancelable();
        // Waits 6 seconds, then delivers on the main thread to onTimerNext, which queries the
        // order saved in orderSn.
        Disposable timerDisposable = io.reactivex.Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((aLong) -> onTimerNext(aLong), (e) -> onTimerError(e));
        io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(timerDisposable);
    }

    /**
     * 拉起微信支付
     */
    public final void launchWechatPay(String pay_url) {
        // Parses a query-style string into a map, e.g. "appid=a&prepayid=b" gives {appid=a,
        // prepayid=b}; pieces with an empty key are skipped.
        String[] split = pay_url.split("&");
        Map<String, String> pay_params = new HashMap<>();
        for (int i = 0; i < split.length; i++) {
            String[] split1 = split[i].split("=");
            if (!TextUtils.isEmpty(split1[0])) {
                pay_params.put(split1[0], split1[1]);
            }
        }

        // A request is built only when at least one key was parsed; the WeChat API is created with
        // the appid from the same string, and the PayReq fields are read by their lowercase keys.
        if (pay_params.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, pay_params.get("appid"));
            PayReq request = new PayReq();
            request.appId = pay_params.get("appid");
            request.partnerId = pay_params.get("partnerid");
            request.prepayId = pay_params.get("prepayid");
            request.packageValue = pay_params.get("package");
            request.nonceStr = pay_params.get("noncestr");
            request.timeStamp = pay_params.get("timestamp");
            request.sign = pay_params.get("sign");
            api.sendReq(request);

        }
    }

    public void setListener(ForeverVipListener listener) {
        this.listener = listener;
    }
    public void show(){

        // Start time in ms plus duration in seconds times 1000, minus now; e.g. start 1,000,000,
        // duration 600 and now 1,200,000 give 400,000 ms. With both preferences at their default 0
        // the result is negative, so the first tick closes the dialog.
        this.remainingTime = (int) ((Long) ConfigManager.getPref("promotion_unit_start_time", 0L)
                + (Integer) ConfigManager.getPref("promotion_duration_time", 0) * 1000 - System.currentTimeMillis());
        if (llAgreement != null) {
            // The agreement row shows only for logged-out users outside the pay-login strategy,
            // the same case in which the buy button demands the checkbox.
            llAgreement.setVisibility((AppConfig.isPayLoginStrategy() || AppConfig.isLoggedIn()) ? View.GONE : View.VISIBLE);
        }
        // The isShowing guard lets show() be called on an open dialog to restart the countdown
        // without reopening it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        int dataScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, e.g. 1080 px gives 864 px.
        params.width = (int) (dataScreenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for both width and height.
            window.setLayout(-1, -1);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Clearing pending ticks first keeps a second show() from starting a parallel chain that
        // would count down twice as fast.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }

    public void handleAlipayResult(String result) {
        // Status codes other than the four below give no feedback.
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResultStatus();
        // resultStatus为9000时查询订单状态
        if (resultInfo.equals("9000")) {
            // Only this code starts the delayed order query; the others just show a toast.
            waitForPayResult();
        } else if (resultInfo.equals("4000")) {
            activity.showToast(activity.getString(R.string.toast_no_alipay));
        } else if (resultInfo.equals("4001")) {
            activity.showToast(activity.getString(R.string.toast_alipay_erro));
        } else if (resultInfo.equals("6002")) {
            activity.showToast(activity.getString(R.string.toast_network));
        }
    }
    /**
     * 刷新数据
     */
    public void onOrderDetailLoaded(CallbackGetOrderDetailBean orderDetail) {
        //刷新用户信息
        refreshUserInfo();
    }


    /**
     * The first price entry becomes goodsPrice, which bindGoodsInfo, showPayPopup and the buy
     * button all read.
     */
    public final void bindGoodList(GoodListBean giftListBean) {
        try {
            goodsPrice = giftListBean.getGoods_price_array().get(0);
            if (goodsPrice == null) {
                dismiss();
                activity.finish();
            }
            List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describe_array = giftListBean.getGoods_describe_array().getDescribe_array();
            // The describe array fills the horizontal feature list set up in initRecyclerView.
            adapter.setNewInstance(describe_array);
            bindGoodsInfo();
        } catch (Exception e) {
            // Any exception while binding dismisses the dialog, finishes the host activity and
            // toasts the exception message.
            e.printStackTrace();
            dismiss();
            activity.finish();
            ToastHelper.show(AppContext.getContext(), e.getMessage());
        }

    }
    public final void bindGoodsInfo() {
        // Reads goodsPrice, so bindGoodList must set it first.
        tvRemark.setText(goodsPrice.getRemark());
        tvSubTitle.setText(goodsPrice.getPay_discount_explanation());
        tvGoodName.setText(goodsPrice.getGoods_name()+"  仅");
        goodsPrice.getGoods_true_price();
        // The price is split on a literal dot into integer and decimal views, e.g. "99.90" shows
        // "99" and ".90"; a price with no dot such as "100" shows "100" and ".00".
        String[] split = goodsPrice.getGoods_true_price().split("\\.");
        if (split.length == 2) {
            tvPrice.setText(split[0]);
            tvPriceDecimal.setText("." + split[1]);
        } else {
            tvPrice.setText(goodsPrice.getGoods_true_price());
            tvPriceDecimal.setText(".00");
            tvPriceDecimal.setVisibility(View.VISIBLE);
        }
        // The old price is drawn struck through and anti-aliased.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.getPaint().setAntiAlias(true);
        tvOldPrice.setText(goodsPrice.getGoods_price());
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(ApiService.getInstance().getUserInfo()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(null) {

                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // Stores the fetched details, announces the change on RxBus and then
                        // closes this dialog, so a successful order query ends with the dialog
                        // closed once user info arrives.
                        UserPrefs.saveUserDetail(userDetailBean);
                        RxBus.getDefault().post(new UpdataUserInfoEvent());
                        dismiss();
                    }
                }));
    }
    public void payAlipay(String payUrl) {
        // Wraps the Alipay call in an Observable under the schedulers from
        // RxTransformers.applySchedulers; the result string goes to handleAlipayResult, and any
        // error shows a payment-failed toast.
        disposable = io.reactivex.Observable.just(payUrl)
                .map((url) -> payWithAlipay(url))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(null) {

                    @Override
                    public void onNext(String s) {
                        handleAlipayResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.showToast("支付失败");
                    }
                });
    }
    public void queryOrder(String orderSn) {
        io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(ApiService.getInstance().getOrderDetail(orderSn)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<CallbackGetOrderDetailBean>(null) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean orderDetailBean) {
                        // Hides the loading dialog from waitForPayResult and refreshes user info
                        // whatever the pay status, then reports the outcome.
                        activity.dismissLoadingDialogOfNoCancelable();
                        onOrderDetailLoaded(orderDetailBean);
                        // Pay status 2 counts as paid: a success toast, payment-success and
                        // config-refresh events on RxBus, and a tracked event; any other status
                        // tracks a failure with the status number.
                        if (orderDetailBean.getPay_status() == 2)//支付成功
                        {
                            activity.showToast(activity.getString(R.string.pay_success));
                            RxBus.getDefault().post(new PaySuccessEvent());
                            RxBus.getDefault().post(new GetServiceConfigEvent());
                            EventTracker.onEvent(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买成功");
                        } else {
                            activity.showToast(activity.getString(R.string.pay_fail));
                            EventTracker.onEvent(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：" + "订单状态" + orderDetailBean.getPay_status());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialogOfNoCancelable();
                        // Errors are tracked too, with the exception message.
                        EventTracker.onEvent(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：" + e.getMessage());
                    }
                }));
    }

    /**
     * 查询当前订单状态
     */
    public void queryOrderStatus() {
        queryOrder(orderSn);
    }

    /**
     * Does nothing once the activity is finishing or while the dialog is hidden, so repeated calls
     * have no further effect.
     */
    public void dismiss() {
        if (!activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    public void loadGoodList() {
        io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
        // Called from initDialog, so the goods list loads as soon as the dialog is constructed; a
        // failure toasts and dismisses.
        disposables.add(ApiService.getInstance().getGoodList("1", "2")
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<GoodListBean>(null) {
                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        new Gson().toJson(goodListBean);
                        bindGoodList(goodListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String errorMsg = e.getMessage();
                        e.printStackTrace();
                        activity.showToast("获取促销商品失败");
                        dismiss();
                    }
                }));
    }

    /**
     * 处理下单事件
     */
    public void handleOrder(MakeOrderBean makeOrderBean, String pay_way) {
        // Stored before payment starts because the later status query reads the order number from
        // this field.
        orderSn = makeOrderBean.getOrder_sn();
        // Pay way "1" goes to the WeChat SDK and "2" to Alipay; every other value opens
        // H5PayConfirmActivity with the order.
        if (pay_way.equals("1")) {
            launchWechatPay(makeOrderBean.getUrl());
        } else if (pay_way.equals("2")) {
            payAlipay(makeOrderBean.getUrl());
        } else {
            activity.startActivityWithBundle(H5PayConfirmActivity.class, H5PayConfirmActivity.buildBundle(makeOrderBean, pay_way));
            // For "9" a WeChat mini program is also launched, with the order's appid as the
            // program user name and its url as the page path.
            if (pay_way.equals("9")) {

                // The WeChat app id comes from the Umeng platform config.
                String appId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = makeOrderBean.getAppid();
                req.path = makeOrderBean.getUrl();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxApi.sendReq(req);


            }
        }
    }

    /**
     * 弹出支付渠道选择
     */
    public final void showPayPopup(String goodsId) {
        // Built once with the enabled pay channels and reused.
        if (payPopup == null) {
            Boolean[] payChannels = AppConfig.getShowPayChannels();
            payPopup = new PayPopup(activity, payChannels);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        // Discount channel and text are reapplied from goodsPrice on every call, so goodsPrice
        // must already be bound.
        int pay_discount_channel = goodsPrice.getPay_discount_channel();
        String pay_discount_explanation = goodsPrice.getPay_discount_explanation();
        payPopup.setDiscount(pay_discount_channel, pay_discount_explanation);
        //选择支付渠道
        payPopup.setOnPayClickListener(new PayPopup.OnPayClickListener() {
            @Override
            public void onPayType6() {
                // Each channel button submits with its own pay_way code; the listener is replaced
                // on every call so the current goodsId is used.
                submitOrder(goodsId, "6");
            }

            @Override
            public void onWeixinPay() {
                submitOrder(goodsId, "1");
            }

            @Override
            public void onPayType7() {
                submitOrder(goodsId, "7");
            }

            @Override
            public void onPayType10() {
                submitOrder(goodsId, "10");
            }

            @Override
            public void onAlipay() {
                submitOrder(goodsId, "2");
            }

            @Override
            public void onMiniProgramPay() {
                submitOrder(goodsId, "9");
            }
        });
        payPopup.showPopupWindow();
    }

    /**
     * Inflates dialog_forever_vip, looks up the views, wires the close, buy and agreement links,
     * then builds the dialog with a transparent window background and starts loading the goods.
     */
    public final void initDialog() {
        //声明一个Dialog构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //将Dialog布局转换为一个view
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_forever_vip, null);

        tvRemark = view.findViewById(R.id.tv_title);
        tvSubTitle = view.findViewById(R.id.tv_title_sub);
        tvGoodName = view.findViewById(R.id.tv_good_name);
        tvPrice = view.findViewById(R.id.tv_price);
        tvOldPrice = view.findViewById(R.id.tv_old_price);
        tvHour = view.findViewById(R.id.tv_hour);
        tvMin = view.findViewById(R.id.tv_min);
        tvSecond = view.findViewById(R.id.tv_secound);
        tvMs = view.findViewById(R.id.tv_ms);
        rvGoodDes = view.findViewById(R.id.rv_good_des);
        tvPriceDecimal = view.findViewById(R.id.tv_price1);
        llAgreement = view.findViewById(R.id.ll_agreement);
        cbAgreement = view.findViewById(R.id.cb_agrreement);
        //关闭dialog点击事件
        view.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                //关闭dialog
                dismiss();
                // After closing, the listener gets the whole seconds left, e.g. 59,950 ms gives
                // 59.
                if (listener != null) {
                    listener.onCountdownTick(remainingTime / 1000);
                }
            }
        });
        view.findViewById(R.id.lt_vip).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The login and agreement checks run only when the layout has the checkbox.
                if (cbAgreement != null) {
                    // Under the pay-login strategy a logged-out user is sent to login instead of
                    // buying; the dialog is closed directly here, not through dismiss().
                    if (AppConfig.isPayLoginStrategy() && !AppConfig.isLoggedIn()) {
                        dialog.dismiss(); app.files.PermissionHelper.toLogin(activity);
                        EventTracker.onEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "购买界面_开通会员");
                        return;
                    } else if ( !AppConfig.isPayLoginStrategy()&&!AppConfig.isLoggedIn() &&!cbAgreement.isChecked()) {
                        activity.showToast("请先阅读并同意《用户协议》与《隐私政策》");
                        return;
                    }
                }
               // Past the checks the dialog closes and the listener gets the goods id, which needs
               // goodsPrice set by bindGoodList.
               dismiss();
                //统计购买点击事件
                EventTracker.onEvent(activity, "Um_Event_Promotion_BuyClick");
                if (listener != null) {
                    listener.onGoodsSelected(goodsPrice.getGoods_id());
                }
            }
        });
        // The agreement and privacy links are optional in the layout and wired only when present.
        View tvAgreement = view.findViewById(R.id.tv_agreement);
        if (tvAgreement != null) {
            tvAgreement.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    AlertHelper.openUserAgreement(activity, "http://app.example/index/help/registerProtocol");
                }
            });
        }
        View tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        if (tvPrivacyPolicy != null) {
            tvPrivacyPolicy.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    AlertHelper.openPrivacyPolicy(activity, "http://app.example/index/help/privacyDetail");
                }
            });
        }

        // The adapter must exist before loadGoodList runs, since bindGoodList calls
        // adapter.setNewInstance.
        initRecyclerView();
        //设置Dialog的view
        builder.setView(view);
        dialog = builder.create();

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Runs last, after the dialog and adapter exist, so the response binds into views that are
        // already built.
        loadGoodList();
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Horizontal list for the product's feature descriptions.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGoodDes.setLayoutManager(layoutManager);

        adapter = new ForeverComboDesAdapter();
        rvGoodDes.setAdapter(adapter);
    }

}
