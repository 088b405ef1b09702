/*
 * Runs the VIP purchase page: it shows the user's membership state, lists the plans, benefits, Q&A
 * and notices, and takes the user from choosing a plan through payment. The presenter loads the
 * goods list into showGoodsList, and clicking an item calls clickItem, which fixes goodsId,
 * goodsTruePrice and selectedIndex for later steps. Paying goes from showPayPopup to
 * presenter.createOrder, then to onOrderMade, which sends the order to WeChat, Alipay or an H5
 * page by pay type. A successful result from handleAlipayResult or onPayResult asks the presenter
 * to check the order stored in orderSn. Login through QQ or WeChat, the retention and praise
 * dialogs, and the back handling in exitPage share the same AppConfig and ConfigManager state.
 */
package cn.daltaro.zld.zipviewer.ui.my.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ComboHitAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ComboQaAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import cn.daltaro.zld.zipviewer.ui.my.adapter.ComboDesAdapter;
import cn.daltaro.zld.zipviewer.ui.my.adapter.ComboVIPAdapter;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zld.inlandlib.ui.activity.WebviewActivity;
import com.zld.inlandlib.ui.commom.popup.PayPopup;

import app.dialog.ExitConfirmDialog;
import app.dialog.HintDialog;
import app.dialog.PraiseDialog;

import app.files.ActivityHelper;
import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.EventTracker;
import app.files.FileFormatUtils;
import app.files.ListUtils;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import app.files.TimeFormatter;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.user.UserCenterPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.UserCenterContract;

import bus.RxBus;

import observer.ApiObserver;
import listener.ClickListener;

import ui.PayResult;

/**
 * 套餐页面主Activity，处理VIP套餐选择、支付、登录、评价引导等逻辑。
 */
public class ComboActivity extends BaseActivity<UserCenterPresenter> implements UserCenterContract.View {

    /**
     * Intent extra and Uri query keys read by readIntentParams. The same IS_BACK_KEY name is used
     * for both sources.
     */
    public static final String IS_BACK_KEY = "is_back";
    public static final String MESSAGE_KEY = "message";
    public static final String SHOW_PROMOTION_KEY = "key_for_showpromotion";
    public static final String GOOD_ID_KEY = "key_for_good_id";

    /**
     * Created by showBuyHintDialog only when the buy-page hint is switched on, so it stays null
     * otherwise.
     */
    public HintDialog buyHitDialog;
    /**
     * Built once by showKeepUserDialog and reused after that, so its title and content come from
     * the config values present at first show.
     */
    public ExitConfirmDialog keepUserHitDialog;
    // 标识是否已处理过商品ID参数
    public boolean goodIdHandled = false;
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.rl_topBar)
    public RelativeLayout rlTopBar;
    @BindView(R.id.iv_navigation_bar_right)
    public ImageView ivNavigationBarRight;
    @BindView(R.id.scrollview)
    public NestedScrollView scrollview;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.rv_combo)
    public RecyclerView rvCombo;
    @BindView(R.id.rv_privilege)
    public RecyclerView rvPrivilege;
    @BindView(R.id.rv_qa)
    public RecyclerView rv_qa;
    @BindView(R.id.tv_submit_price)
    public TextView tvSubmitPrice;
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;
    @BindView(R.id.tv_pay_protocol)
    public TextView tvPayProtocol;
    @BindView(R.id.ll_agreement)
    public LinearLayout ll_agreement;
    @BindView(R.id.tv_privilege_title)
    public TextView tvPrivilegeTitle;
    @BindView(R.id.rl_container_userinfo)
    public RelativeLayout rlContainerUserinfo;
    @BindView(R.id.ll_container_pay)
    public LinearLayout llContainerPay;
    @BindView(R.id.ll_pay_protocol)
    public LinearLayout llPayProtocol;
    @BindView(R.id.cb_agrreement)
    public CheckBox ckAgree;
    @BindView(R.id.ll_service)
    public LinearLayout ll_service;
    @BindView(R.id.tv_privilege_tag)
    public TextView tvPrivilegeTag;
    @BindView(R.id.iv_vip)
    public ImageView ivVip;
    @BindView(R.id.tv_qa)
    public TextView tv_qa;
    @BindView(R.id.ll_qa)
    public LinearLayout ll_qa;
    @BindView(R.id.tv_but_hit_des)
    public TextView tvBugHitDes;
    @BindView(R.id.rv_hit)
    public RecyclerView rv_hit;
    @BindView(R.id.tv_but_hit_title)
    public TextView tvBuyHitTitle;
    /**
     * All three adapters are created in setupRecyclerViews and must exist before showGoodsList or
     * clickItem call replaceData on them.
     */
    public ComboVIPAdapter vipAdapter;
    public ComboDesAdapter comboDesAdapter;
    public ComboQaAdapter comboQaAdapter;
    /**
     * 需要展示的VIP商品
     */
    public List<GoodListBean.GoodsPriceArrayBean> goodsPriceList = new ArrayList<>();
    /**
     * 需要展示的VIP特权
     */
    public List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeList = new ArrayList<>();

    /**
     * Replaced as a whole by showGoodsList. hitAdapter is first built on the empty initial list.
     */
    public List<String> noticeList = new ArrayList<>();

    /**
     * Set only by clickItem. Used as the goods id for the pay popup, onSubmitOrder and the
     * post-login order in onResumeRefresh.
     */
    public String goodsId;
    /**
     * 商品价格
     */
    public String goodsTruePrice;
    /**
     * Read from the Uri query in readIntentParams and shown once as a toast in setupViews when it
     * is not empty.
     */
    public String toastMessage;
    /**
     * 单号
     */
    public String orderSn;

    /**
     * Created lazily on the first showPayPopup call, so the channel visibility flags are read only
     * once per activity.
     */
    public PayPopup payPopup;
    /**
     * Index into goodsPriceList of the current plan. clickItem sets it even when the list is
     * empty, so readers bound-check it first.
     */
    public int selectedIndex;
    /**
     * When true, onResumeRefresh closes the page as soon as the user is a VIP.
     */
    public boolean isBack = false;
    public PraiseDialog praiseDialog;
    public boolean pendingLoginResult;

    /**
     * 是否等待微信支付返回结果
     */
    public boolean waitingPayResult = false;
    /**
     * The goods id to preselect, taken from the intent. goodIdHandled makes sure only the first
     * goods list load uses it.
     */
    public String goodIdFromIntent;
    public ComboHitAdapter hitAdapter;
    /**
     * Stored by onLoginModelSelected and passed as the second argument of createOrder in
     * onSubmitOrder and onResumeRefresh.
     */
    public String loginSource = "1";
    /**
     * Set by onLoginRequired and cleared by the next onResumeRefresh, which then places the order
     * once.
     */
    public boolean returnFromLogin = false;
    /**
     * 支付请求的Disposable引用，Activity销毁时dispose
     */
    public Disposable payDisposable;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_combo;
    }


    @Override
    public void onLoadFailed(String message) {


    }

    @Override
    public void setupViews() {
        // The adapters have to exist before the goods list request, because its response goes to
        // showGoodsList, which calls replaceData on them.
        setupRecyclerViews();
        presenter.loadGoodsList();
        // 初始化特权标签
        if (AppConfig.isPrivilegeTagOn()) {
            tvPrivilegeTag.setVisibility(View.VISIBLE);
            tvPrivilegeTag.setText((String) ConfigManager.getPref("privilege_tag_title", ""));
        } else {
            tvPrivilegeTag.setVisibility(View.GONE);
        }
        // 初始化支付协议显示
        if (AppConfig.isPayProtocolOn()) {
            llPayProtocol.setVisibility(View.VISIBLE);
            tvPayProtocol.setText((String) ConfigManager.getPref("pay_protocol_title", ""));
        } else {
            llPayProtocol.setVisibility(View.GONE);
        }
        showBuyHintDialog();
        setupServiceEntry();
        // toastMessage is filled only from the Uri query, so an intent without data shows no toast
        // here.
        if (!TextUtils.isEmpty(toastMessage)) {
            showToast(toastMessage);
        }

    }

    @Override
    public void setupData() {
        // Loads intent parameters first, then fills the header with the current login and VIP
        // state.
        ActivityHelper.init(this);
        readIntentParams();
        getOrderDetail();
    }

    /**
     * 使用友盟SDK登录QQ
     */
    public final void loginWithQq() {
        // Login goes through the SDK only when either QQ package is installed. Otherwise the user
        // is sent to the regular login flow and the failure is tracked.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mobileqq")
                && !AppUtils.isAppInstalled(this, "com.tencent.tim")) {
            PermissionHelper.toLogin(this);
            EventTracker.onEvent(ComboActivity.this, "Um_Event_BuyPage_Login", "Um_Key_LoginState", "拉起失败-未安装QQApp");
        } else {
            showLoadingDialog();
            MobclickAgent.onEvent(this, "login_qq");
            UMShareAPI.get(this).getPlatformInfo(ComboActivity.this, SHARE_MEDIA.QQ, qqWxAuthListener);
        }

    }

    /**
     * 使用友盟SDK登录微信
     */
    public final void loginWithWeixin() {
        // Same fallback as loginWithQq. Without the WeChat package the SDK is never called and the
        // user goes to the regular login page.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            PermissionHelper.toLogin(this);
            EventTracker.onEvent(ComboActivity.this, "Um_Event_BuyPage_Login", "Um_Key_LoginState", "拉起失败-未安装微信App");
        } else {
            showLoadingDialog();
            UMShareAPI.get(this).getPlatformInfo(ComboActivity.this, SHARE_MEDIA.WEIXIN, qqWxAuthListener);
            MobclickAgent.onEvent(this, "login_wx");
        }

    }

    /**
     * QQ/微信授权监听器
     */
    public UMAuthListener qqWxAuthListener = new UMAuthListener() {

        // The loading dialog is dismissed as soon as authorization starts, so it never stays up
        // while the third-party app is in front.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            EventTracker.onEvent(ComboActivity.this, "Um_Event_BuyPage_Login", "Um_Key_LoginState", "拉起成功");
            dismissLoadingDialog();
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            String last_name = data.get("name");
            String gender = data.get("gender");
            String iconurl = data.get("iconurl");
            String city = data.get("city");
            String province = data.get("province");
            // The platform picks the first argument of loginWithThirdParty: 2 for WeChat, 1 for
            // QQ. Any other platform leaves the login unsent. uid is read but not passed on.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                presenter.loginWithThirdParty(2, last_name, gender, iconurl, province, city, openid, unionid);
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                presenter.loginWithThirdParty(1, last_name, gender, iconurl, province, city, openid, unionid);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // 授权失败时取消加载对话框
            dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // 授权取消时取消加载对话框
            dismissLoadingDialog();
        }
    };

    /**
     * All four callbacks do nothing, so authorization results sent to this listener are dropped.
     */
    public UMAuthListener emptyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * 调起微信支付
     *
     * @param url
     */
    public final void launchWeixinPay(String url) {
        // Set before parsing so that onPayResult accepts the next WeChat callback. It is cleared
        // there whatever the result.
        waitingPayResult = true;
        // The url is a query-style string of key=value pairs joined by '&'. The limit of 2 keeps
        // any later '=' in the value, so "sign=a=b" maps sign to "a=b".
        String[] splitPayInfo = url.split("&");
        HashMap<String, String> resultMap = new HashMap<>();
        for (int i = 0; i < splitPayInfo.length; i++) {
            String[] temp = splitPayInfo[i].split("=", 2);
            // A segment with an empty key, such as the one produced by "&&" or a leading "&", is
            // skipped.
            if (!TextUtils.isEmpty(temp[0])) {
                resultMap.put(temp[0], temp[1]);
            }
        }

        // With no parsed pairs no WeChat request is sent, even though waitingPayResult is already
        // true.
        if (resultMap.size() > 0) {
            // The WeChat API is created with the appid carried in the order string, not a fixed
            // app id, and the same value fills payRequest.appId.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, resultMap.get("appid")); //初始化微信api
            PayReq payRequest = new PayReq(); //拉起微信支付的api
            payRequest.appId = resultMap.get("appid");
            payRequest.partnerId = resultMap.get("partnerid");
            payRequest.prepayId = resultMap.get("prepayid");
            payRequest.packageValue = resultMap.get("package");
            payRequest.nonceStr = resultMap.get("noncestr");
            payRequest.timeStamp = resultMap.get("timestamp");
            payRequest.sign = resultMap.get("sign");
            iwxapi.sendReq(payRequest);
        }

    }

    /**
     * 选择商品
     */
    public void selectGoodById(String good_id, String mcoupon_id) {
        // Only the first item whose goods id matches gets selected. When none match, or good_id is
        // empty, the selection stays as it was. mcoupon_id is not used.
        if (!TextUtils.isEmpty(good_id)) {
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (goodsPriceList.get(i).getGoods_id().equals(good_id)) {
                    clickItem(i);
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 刷新用户信息显示
     */
    public final void getOrderDetail() {
        // The avatar is loaded in every case, and the logged-in and guest branches below change
        // only the texts and VIP icon.
        Glide.with(ComboActivity.this).load(AppConfig.getIconUrl()).apply(AlertHelper.getHeadOptions()).into(ivHeader);
        if (AppConfig.isLoggedIn()) {
            tvNilkname.setText(AppConfig.getNickname());
            if (AppConfig.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
                tvBtnSubmit.setText("立即续费");
                if (AlertHelper.isLifetimeVip()) {
                    tvDate.setText("终身会员");
                } else {
                    // vip_end_time is stored in seconds and multiplied by 1000 to give the
                    // milliseconds TimeFormatter expects. The default 0 becomes 0 ms.
                    tvDate.setText(TimeFormatter.formatDate(
                            ((Long) UserPrefs.getValue("vip_end_time", 0L)) * 1000) + "到期，购买后有效期将顺延");
                }
            } else {
                tvBtnSubmit.setText("立即开通");
                ivVip.setVisibility(View.GONE);
                tvDate.setText("未获得会员");
            }
        } else {
            // The pay container is made visible only in the guest branch. The logged-in branches
            // leave its visibility as it was.
            llContainerPay.setVisibility(View.VISIBLE);
            tvNilkname.setText("游客模式");
            tvDate.setText("登录可体验");
        }

    }

    /**
     * 处理支付宝支付结果
     *
     * @param result
     */
    @Override
    public void handleAlipayResult(String result) {
        // Only status "9000" leads to an order status check with the stored orderSn. "4000",
        // "4001" and "6002" each show a toast, "6001" is silent, and any other status does
        // nothing.
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        // 处理支付宝不同支付结果状态码，9000表示支付成功
        if (resultStatus.equals("9000")) {
            presenter.checkOrderPayStatus(orderSn);
        } else {
            if (resultStatus.equals("4000")) {
                showToast(getString(R.string.toast_no_alipay));
            } else if (resultStatus.equals("4001")) {
                showToast(getString(R.string.toast_alipay_erro));
            } else if (resultStatus.equals("6001")) {
            } else if (resultStatus.equals("6002")) {
                showToast(getString(R.string.toast_network));
            }
        }
    }

    public final void showKeepUserDialog() {
        if (keepUserHitDialog == null) {
            keepUserHitDialog = new ExitConfirmDialog(this);
            keepUserHitDialog.setTitle((String) ConfigManager.getPref("buy_page_keep_user_hit_title", ""));
            keepUserHitDialog.setContent((String) ConfigManager.getPref("buy_page_keep_user_hit_des", ""));

        }

        keepUserHitDialog.show();
    }


    @Override
    public void onLoginModelSelected(String loginModel) {
        loginSource = loginModel;
        // A stored last login model of 2 picks QQ. Any other value, including the default 0, picks
        // WeChat.
        if ((int) ConfigManager.getPref("last_login_model", 0) != 2) {
            loginWithWeixin();
        } else {
            loginWithQq();
        }
    }

    @Override
    public void onLoginRequired() {
        // 记录从登录返回标记，用于后续处理支付
        returnFromLogin = true;
        // The order itself is placed later, when onResumeRefresh sees returnFromLogin after the
        // user comes back.
        PermissionHelper.toLogin(this);
    }

    /**
     * 初始化购买页提示弹框
     */
    public final void showBuyHintDialog() {
        if (AppConfig.isBuyPageHitOn()) {
            // A new dialog is built on every call, replacing the old buyHitDialog reference.
            buyHitDialog = new HintDialog(this);
            buyHitDialog.setmOnDialogClickListener(new HintDialog.HintClickListener() {
                @Override
                public void onConfirm() {
                    buyHitDialog.dismiss();
                    // Confirming stores is_main_show_hit as false. Cancelling leaves the
                    // preference unchanged.
                    ConfigManager.put("is_main_show_hit", false);
                }

                @Override
                public void onCancel() {
                }
            });
            buyHitDialog.setTitle((String) ConfigManager.getPref("buy_page_hit_title", ""));
            buyHitDialog.setContent((String) ConfigManager.getPref("buy_page_hit_des", ""));
            buyHitDialog.show();
        }
    }


    /**
     * 初始化服务入口显示
     */
    @Override
    public void setupServiceEntry() {
        // The service entry shows only when PermissionHelper.isEnabled(2) is true, but its click
        // listener is attached in both cases.
        ll_service.setVisibility(PermissionHelper.isEnabled(2) ? View.VISIBLE : View.GONE);
        // 设置服务入口点击监听
        ll_service.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                String corpid = "YOUR_WECHAT_APP_ID";
                String userId = "YOUR_WECOM_CORP_ID";
                startActivityWithBundle(CustomerServiceActivity.class,
                        CustomerServiceActivity.buildArguments(corpid, userId));
            }
        });
    }

    /**
     *选择商品
     * @param position
     */
    public void clickItem(int position) {
        // position must be a valid index into goodsPriceList when the list is not empty.
        // selectedIndex is updated even when the list is empty and nothing else changes.
        selectedIndex = position;
        if (goodsPriceList != null && goodsPriceList.size() > 0) {
            // Exactly one item ends up selected. For position 1 in a three-item list the flags
            // become false, true, false, and the adapter is refreshed with them.
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (position == i) {
                    goodsPriceList.get(i).setSelec(true);
                } else {
                    goodsPriceList.get(i).setSelec(false);
                }
            }
            vipAdapter.replaceData(goodsPriceList);
            // 获取商品ID和价格
            goodsId = goodsPriceList.get(position).getGoods_id();
            goodsTruePrice = goodsPriceList.get(position).getGoods_true_price();
            // The label is the price unit prefix and the raw price string inside full-width
            // parentheses, for example "（ " + unit + "30" + " ）" for a price of "30".
            tvSubmitPrice.setText("（ " + FileFormatUtils.getPriceUnit() + goodsTruePrice + " ）");

        }
    }

    /**
     * 调起支付宝支付
     *
     * @param payParam
     */
    private String payWithAlipay(String payParam) throws Exception {
        // 创建支付实例
        PayTask payTask = new PayTask(this);
        // 调用支付接口
        return payTask.pay(payParam, true);
    }

    /**
     * 调起支付宝支付
     *
     * @param payParam 支付参数
     */
    public void payWithAlipayRx(String payParam) {
        // The blocking pay call runs in map, on the threads set by RxTransformers.applySchedulers.
        // The Disposable is kept so onDestroy can cancel the stream.
        payDisposable=io.reactivex.Observable.just(payParam)
                .map(param -> {
                    return payWithAlipay(param);
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(null) {
                    @Override
                    public void onNext(String result) {
                        handleAlipayResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown by the pay call reaches this handler, which runs
                        // the base error handling and then shows a generic failure toast.
                        super.onError(e);
                        showToast("支付失败");
                    }
                });
    }

    /**
     * 显示支付方式弹窗
     */
    public final void showPayPopup(String payGoodsId) {
        // The popup is built once with the configured channel flags. The discount and the listener
        // below are set again on each call, so they follow the current selection and payGoodsId.
        if (payPopup == null) {
            Boolean[] showChannels = AppConfig.getShowPayChannels();
            payPopup = new PayPopup(this, showChannels);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        // If the list is empty or selectedIndex is past its end, the method returns before the
        // popup is shown, even on the call that just created it.
        if (ListUtils.isNullOrEmpty(goodsPriceList) || selectedIndex >= goodsPriceList.size()) {
            return;
        }
        int discount_channel = goodsPriceList.get(selectedIndex).getPay_discount_channel();
        String discount_explanation = goodsPriceList.get(selectedIndex).getPay_discount_explanation();
        payPopup.setDiscount(discount_channel, discount_explanation);
        // Each channel maps to a pay type string sent to createOrder: WeChat "1", Alipay "2", mini
        // program "9", and the others "6", "7" and "10". The same string comes back as the type in
        // onOrderMade.
        payPopup.setOnPayClickListener(new PayPopup.OnPayClickListener() {
            @Override
            public void onPayType6() {
                presenter.createOrder(payGoodsId, "6");
            }

            @Override
            public void onWeixinPay() {
                // 微信支付
                presenter.createOrder(payGoodsId, "1");
            }

            @Override
            public void onPayType7() {
                presenter.createOrder(payGoodsId, "7");
            }

            @Override
            public void onPayType10() {
                presenter.createOrder(payGoodsId, "10");
            }

            @Override
            public void onAlipay() {
                presenter.createOrder(payGoodsId, "2");
            }

            @Override
            public void onMiniProgramPay() {
                presenter.createOrder(payGoodsId, "9");
            }
        });
        payPopup.showPopupWindow();
    }


    /**
     * 退出页面
     */
    public final void exitPage() {
        // Check mode or VIP status closes the page at once. Otherwise the praise dialog is shown
        // only when every condition below is false.
        if (AppConfig.isCheckMode() || AppConfig.isVip()) {
            finish();
        } else {
            PraiseCloseConfigBean bean = AppConfig.getCommentConfig();
            if (bean != null) {
                int retentionUserTimeMin = bean.getRetention_user_time(); //留存的开始时间
                int retentionUserTimeMax = bean.getRetention_user_time_max(); //留存的结束时间
                // start_app_time is in milliseconds while the retention bounds are in seconds,
                // hence the times 1000. With bounds 60 and 600, the dialog appears only when
                // elapsed time is above 60000 ms and below 600000 ms.
                long startAppTime = ((Long) ConfigManager.getPref("start_app_time", 0L));

                if (AppConfig.isPraiseClosed()
                        || AppConfig.isCheckMode()
                        || AppConfig.isTryFiveStartEnabled()
                        || AppConfig.isFiveStarShown()
                        || bean.getVipPage_praise_close() != 1 //当前页面不弹评价弹框
                        || System.currentTimeMillis() - startAppTime <= retentionUserTimeMin * 1000//当前时间-启动时间 <= 留存的开始时间
                        || System.currentTimeMillis() - startAppTime >= retentionUserTimeMax * 1000//当前时间-启动时间 >= 留存的结束时间
                        || AppConfig.isVip()) {//已经是会员则不弹了
                    finish();
                } else {
                    showPraiseDialog();
                }

            } else {
                finish();
            }
        }
    }

    /**
     * 显示好评引导弹框
     */
    public final void showPraiseDialog() {

        // The dialog instance is reused, but its config and listener are set again on every show.
        // Closing it finishes the page, and choosing praise only marks the praise as pending.
        if (praiseDialog == null) {
            praiseDialog = new PraiseDialog(this);
        }

        // 获取评价弹框配置
        // 设置评价弹框配置并显示
        praiseDialog.bindConfig(AppConfig.getCommentConfig().getInduce_praise_config());
        praiseDialog.setOnPraiseListener(new PraiseDialog.PraiseListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onPraise() {
                // onPause reads this pending flag and stores the time the user left for the
                // praise.
                setPraisePending(true);
            }
        });
        praiseDialog.show();

    }

    @Override
    public void onSubmitOrder() {
        // A LoginEvent is posted before the VIP check, so it goes out whether or not an order is
        // placed.
        RxBus.getInstance().post(new LoginEvent());
        if (!AppConfig.isVip()) {
            // 普通用户：直接下单
            presenter.createOrder(goodsId, loginSource);
        } else {
            // VIP用户：提示已是VIP用户
            showToast("您已是尊贵的VIP用户");
        }
    }

    @Override
    public void inject() {
        // Keeps any presenter that is already set and creates a UserCenterPresenter only when none
        // exists.
        if (presenter == null) {
            presenter = new UserCenterPresenter();
        }
    }

    /**
     * Activity销毁时取消支付请求
     */
    public final void disposePayRequest() {
        // Skips a null or already disposed subscription, so calling this more than once is
        // harmless.
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
    }

    @Override
    public void onUserInfoLoaded(UserDetailBean bean) {
        // Reached through onOrderDetailLoaded and loadUserDetail. It only broadcasts
        // UpdataUserInfoEvent so other screens can refresh.
        RxBus.getInstance().post(new UpdataUserInfoEvent());
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the same retention and praise logic as the top-left back icon
        // instead of closing directly.
        exitPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 取消支付请求
        disposePayRequest();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The time is recorded only while a praise is pending, that is, after the user chose to
        // praise in the dialog.
        if (isPraisePending()) {
            setLastPraiseTime(System.currentTimeMillis());
        }
        return;
    }


    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_agreement, R.id.tv_privacy_policy,
            R.id.ll_container_pay, R.id.rl_container_userinfo, R.id.tv_vip_agreement, R.id.tv_pay_protocol})
    public void onViewClicked(View view) {
        // Quick repeated taps are dropped before any branch runs, which guards against opening the
        // pay popup or login page twice.
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                exitPage();
                break;
            case R.id.tv_pay_protocol:
                String payProtocolTitle = (String) ConfigManager.getPref("pay_protocol_title", "");
                // The config title is shown with its 《》 brackets removed and is used as the web
                // page title next to the configured protocol URL.
                String payProtocolContent = payProtocolTitle.replace("《", "").replace("》", "");
                startActivityWithBundle(WebviewActivity.class,
                        WebviewActivity.createBundle((String) ConfigManager.getPref("pay_protocol_url", ""), payProtocolContent));
                break;
            case R.id.tv_vip_agreement:
                AlertHelper.openVipAgreement(this);
                break;
            case R.id.tv_agreement:
                AlertHelper.openUserAgreement(this);

                break;
            case R.id.tv_privacy_policy:
                AlertHelper.openPrivacyPolicy(this);
                break;
            case R.id.ll_container_pay:
                // A guest is sent to login only when the pay-login strategy is on. Otherwise a
                // guest can still reach the agreement check and the pay popup.
                if (!AppConfig.isLoggedIn() && AppConfig.isPayLoginStrategy()) {
                    startActivityByClass(LoginActivity.class);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "购买界面_开通会员");
                    return;
                }
                // The agreement checkbox must be ticked, or the flow stops with a hint toast
                // before the popup.
                if (!ckAgree.isChecked()){
                    showToast(getString(R.string.buy_vip_unagree_hint));
                    return;
                }
                showPayPopup(goodsId);
                MobclickAgent.onEvent(this, "combo_submit");
                // The tracked plan name reads goodsPriceList at selectedIndex, the same item
                // showPayPopup used for its discount.
                if(!ListUtils.isNullOrEmpty(goodsPriceList)){
                    EventTracker.onEvent(ComboActivity.this, "Um_Event_VipMomentOpen", "Um_Key_MenuType",
                            goodsPriceList.get(selectedIndex).getGoods_name());
                }
                break;
            case R.id.rl_container_userinfo:
                // 点击直接登录
                if (!AppConfig.isLoggedIn()) {
                    startActivityByClass(LoginActivity.class);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onOrderDetailLoaded(CallbackGetOrderDetailBean bean) {
        // 订单详情查询完成后，获取用户详情
        presenter.loadUserDetail();
    }

    /**
     * 从Intent中读取页面参数
     */
    public final void readIntentParams() {
        // 兼容Intent和Uri两种唤起方式
        Bundle bundle = getIntent().getExtras();
        // Extras are read first. Uri query parameters below can then override isBack.
        if (bundle != null) {
            isBack = bundle.getBoolean(IS_BACK_KEY, false);
            goodIdFromIntent = bundle.getString(GOOD_ID_KEY);
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Boolean.parseBoolean returns false for null or any text other than "true" in any
            // case, so a Uri without is_back resets isBack to false even if the extras set it.
            String isBackStr = uri.getQueryParameter(IS_BACK_KEY);
            try {
                isBack = Boolean.parseBoolean(isBackStr);
            } catch (Exception e) {
                e.printStackTrace();
                isBack = false;
            }
            toastMessage = uri.getQueryParameter(MESSAGE_KEY);
        }
    }

    @Override
    public void onResumeRefresh() {
        // 刷新用户信息显示
        getOrderDetail();
        // is_back为true且已是VIP，直接关闭当前购买页面
        if (isBack && AppConfig.isVip()) {
            // finish is not followed by a return, so the checks below still run during this
            // refresh.
            finish();
        }
        // A praise dialog left open is closed once the user becomes a VIP, since VIP users leave
        // the page without it.
        if (AppConfig.isVip() && praiseDialog != null) {
            praiseDialog.dismissDialog();
        }
        if (returnFromLogin) {
            returnFromLogin = false;
            // Same choice as onSubmitOrder, without posting a LoginEvent.
            if (AppConfig.isVip()) {
                // VIP用户：提示已是VIP用户
                showToast("您已是尊贵的VIP用户");
            } else {
                // 普通用户：直接下单
                presenter.createOrder(goodsId, loginSource);
            }
        }
    }

    @Override
    public void showGoodsList(GoodListBean goodsListResp) {
        // 渲染套餐商品列表
        goodsPriceList = goodsListResp.getGoods_price_array();
        // The list field is replaced, not filled, so vipAdapter gets the new list object before
        // clickItem marks a selection on it.
        vipAdapter.replaceData(goodsPriceList);
        describeList = goodsListResp.getGoods_describe_array().getDescribe_array();
        comboDesAdapter.replaceData(describeList);


        // The intent's goods id is used only on the first load. Any later load, or a missing id,
        // selects the first plan, which needs a non-empty list.
        if (!goodIdHandled && !TextUtils.isEmpty(goodIdFromIntent)) {
            selectGoodById(goodIdFromIntent, "");
            goodIdHandled = true;
        } else {
            clickItem(0);
        }

        if (!ListUtils.isNullOrEmpty(goodsListResp.getGoods_qa_array().getList())) {
            try {
                // subList(0, 2) throws when the list has fewer than two entries. The catch then
                // shows the whole list, so one Q&A entry is still shown.
                comboQaAdapter.setNewInstance(goodsListResp.getGoods_qa_array().getList().subList(0, 2));
                tv_qa.setText(goodsListResp.getGoods_qa_array().getTitle());
            } catch (Exception e) {
                comboQaAdapter.setNewInstance(goodsListResp.getGoods_qa_array().getList());
                tv_qa.setText(goodsListResp.getGoods_qa_array().getTitle());
            }


        } else {
            // Only the Q&A container is hidden. An earlier non-empty Q&A list stays in the
            // adapter.
            ll_qa.setVisibility(View.GONE);
        }

        noticeList = goodsListResp.getGoods_notice_array();
        if (ListUtils.isNullOrEmpty(noticeList)) {
            tvBuyHitTitle.setVisibility(View.GONE);
            rv_hit.setVisibility(View.GONE);
        } else {
            tvBuyHitTitle.setVisibility(View.VISIBLE);
            rv_hit.setVisibility(View.VISIBLE);
            // The special config is set before replaceData so the rows are bound with it.
            hitAdapter.setSpecialConfig(goodsListResp.getGoods_notice_special_config());
            hitAdapter.replaceData(noticeList);
        }

    }

    /**
     * 支付结果回调
     */
    @Override
    public void onPayResult(int errCode) {
        // Only a WeChat success that follows launchWeixinPay triggers the status check. The flag
        // is cleared either way, so a second callback for the same payment is ignored.
        if (waitingPayResult && errCode == BaseResp.ErrCode.ERR_OK) {
            presenter.checkOrderPayStatus(orderSn);
        }
        waitingPayResult = false;
    }

    public final void setupRecyclerViews() {
        // 套餐商品适配器初始化
        vipAdapter = new ComboVIPAdapter(goodsPriceList);
        // Plans and benefits use three-column grids. Q&A and notices use vertical lists.
        rvCombo.setLayoutManager(new GridLayoutManager(this, 3));
        rvCombo.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListener((adapter, view, position) -> onVipItemClick(adapter, view, position));
        // 特权列表适配器初始化
        comboDesAdapter = new ComboDesAdapter(describeList);
        rvPrivilege.setLayoutManager(new GridLayoutManager(this, 3));
        rvPrivilege.setAdapter(comboDesAdapter);

        // 问答列表适配器初始化
        comboQaAdapter = new ComboQaAdapter();
        rv_qa.setLayoutManager(new LinearLayoutManager(this));
        rv_qa.setAdapter(comboQaAdapter);

        hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit, noticeList);
        rv_hit.setLayoutManager(new LinearLayoutManager(this));
        rv_hit.setAdapter(hitAdapter);

    }

    private void onVipItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        clickItem(position);
    }

    @Override
    public void onOrderMade(MakeOrderBean makeOrderBean, String type) {

        // orderSn is stored before any pay flow starts, because handleAlipayResult, onPayResult
        // and queryOrderStatus all check the order through it.
        orderSn = makeOrderBean.getOrder_sn();
        if (type.equals("1")) {
            launchWeixinPay(makeOrderBean.getUrl());

        } else if (type.equals("2")) {

            payWithAlipayRx(makeOrderBean.getUrl());

        } else {
            // Every type other than "1" and "2" opens the H5 confirm page. Type "9" also launches
            // the released WeChat mini program, with the app id from the share platform config and
            // the order's appid and url as target and path.
            startActivityWithBundle(H5PayConfirmActivity.class, H5PayConfirmActivity.createBundle(makeOrderBean, type));
            if (type.equals("9")) {
                String weixinAppId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, weixinAppId); //初始化微信api

                WXLaunchMiniProgram.Req miniReq = new WXLaunchMiniProgram.Req();
                miniReq.userName = makeOrderBean.getAppid();
                miniReq.path = makeOrderBean.getUrl();
                miniReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版小程序
                iwxapi.sendReq(miniReq);
            }

        }


    }

    @Override
    public void onEmptyResult() {
    }

    @Override
    public void onHistoryLoaded(List<PurchaseHistoryBean> purchaseHistoryResp) {
        // 历史记录加载完成回调（当前无处理逻辑）
    }

    @Override
    public void queryOrderStatus() {
        // Uses the orderSn of the last order made. Before any order it is still null.
        presenter.checkOrderPayStatus(orderSn);
    }

}
