/*
 * Drives a purchase screen by sending requests through the shared apiService and forwarding each
 * result to the attached View2. Every network call and event subscription is registered with
 * attachDisposable, so its lifetime follows the presenter's. A payment check runs in stages:
 * startDelayedCallback shows a non-cancelable dialog and fires a one-second timer, and
 * loadOrderDetail then reports the payment result and closes that dialog. Login runs as a chain:
 * login stores the token and user id, then calls loadUserInfo. loadUserInfo posts a LoginEvent,
 * which this presenter also observes, so the view's onLoggedIn follows.
 */
package app.user;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.RxTransformers;

import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bus.RxBus;

import contract.BuyComboContract;

import io.reactivex.Observable;

import observer.ApiObserver;

/**
 * View2 is the view contract this presenter drives; each callback from the requests and events
 * below lands on one of its methods.
 */
public class BuyComboV1Presenter extends BasePresenter<BuyComboContract.View2> implements BuyComboContract.Presenter {
    /**
     * Read once from ConfigManager when the presenter is constructed, with 0 if unset; later
     * changes to the preference are not seen by this instance.
     */
    public int signinFnStatus = (Integer) ConfigManager.getPref("signin_fn_status", Integer.valueOf(0));
    /**
     * Read the same way as signinFnStatus, defaulting to 0 when the preference is missing.
     */
    public int inviteFnStatus = (Integer) ConfigManager.getPref("invite_fn_status", Integer.valueOf(0));
    public boolean enabled = true;

    @Override

    public void attachView(BuyComboContract.View2 view) {
        // The base class has to attach the view before the event subscriptions start, because
        // every handler calls straight into this.view.
        super.attachView(view);
        registerEventBus();
    }

    /**
     * Subscribes to three bus events and moves each onto the Android main thread before it reaches
     * the view, since the events may be posted from any thread.
     */
    public final void registerEventBus() {
        // This subscription also receives the LoginEvent that loadUserInfo posts, so a login
        // started from this screen ends with view.onLoggedIn.
        attachDisposable(RxBus.getInstance().observe(LoginEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it -> onLoginEvent(it)));
        attachDisposable(RxBus.getInstance().observe(UpdataUserInfoEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it -> onUserInfoUpdated(it)));
        attachDisposable(RxBus.getInstance().observe(WXPayEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it -> onWxPayEvent(it)));
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        this.view.onLoggedIn();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        this.view.refreshUserInfo();
    }

    private void onWxPayEvent(WXPayEvent wXPayEvent) throws Exception {
        // Passes only the event's back result to the view; the rest of the event is not used here.
        this.view.onWxPayResult(wXPayEvent.getBackResult());
    }

    /**
     * Unlike the other requests, this skips handleResult, so onNext gets the raw BaseResponse and
     * checks its status itself.
     */
    public void reportBehaviorTrace(String trace) {
        attachDisposable(this.apiService.reportUserBehaviorTrace(trace).compose(RxTransformers.applySchedulers()).subscribeWith(new ApiObserver<BaseResponse>(this.view, "", "BuyComboV1Presenter.reportUserBehaviorTrace()") {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // With any status other than 1, the stored route stays in place and can be sent
                // again by a later call.
                if (baseResponse.getStatus() == 1) {
                    // The recorded route has been reported, so clear it
                    ConfigManager.put("record_route", "");
                }
            }
        }));
    }

    public void loadPurchaseHistory() {
        // Built with null instead of the view, unlike loadCouponList; success and failure still
        // both reach showPurchaseHistory.
        attachDisposable(this.apiService.getPurchaseHistory().compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<List<PurchaseHistoryBean>>(null, "", "DiamondVipComboPresenter.getPurchaseHistoryBean()") {
            @Override
            public void onNext(List<PurchaseHistoryBean> list) {
                BuyComboV1Presenter.this.view.showPurchaseHistory(list);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure the view receives null rather than an empty list, so
                // showPurchaseHistory must handle null.
                BuyComboV1Presenter.this.view.showPurchaseHistory(null);
            }
        }));
    }

    /**
     * There is no onError override, so on failure showCouponList is not called and only the base
     * ApiObserver handling runs.
     */
    public void loadCouponList(String couponType) {
        attachDisposable(this.apiService.couponList(couponType).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<List<CouponListBean>>(this.view, "", "BuyComboV1Presenter.couponList()") {
            @Override
            public void onNext(List<CouponListBean> list) {
                BuyComboV1Presenter.this.view.showCouponList(list);
            }
        }));
    }

    public void loadPopupList() {
        // Uses applySchedulersForPopup instead of the applySchedulers used by every other request
        // in this class.
        attachDisposable(this.apiService.getPopupList().compose(RxTransformers.applySchedulersForPopup()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<List<CouponPopupBean>>(this.view, "", "MainPresenter.getPopupList()") {
            @Override
            public void onNext(List<CouponPopupBean> list) {
                BuyComboV1Presenter.this.view.showPopupList(list);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                throwable.printStackTrace();
                // As with purchase history, a failure is reported to the view as a null list.
                BuyComboV1Presenter.this.view.showPopupList(null);
            }
        }));
    }

    public void loadUserDetail() {
        attachDisposable(this.apiService.userDetail().compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<UserDetailBean>(null, "", "BuyComboV1Presenter.userDetail()") {
            @Override
            public void onNext(UserDetailBean userDetailBean) {
                // The detail is stored in UserPrefs before the view update and before the
                // PaySuccessEvent is posted.
                UserPrefs.saveUserDetail(userDetailBean);
                BuyComboV1Presenter.this.view.showUserDetail(userDetailBean);
                // This is posted on every successful detail load, not only after a payment.
                RxBus.getInstance().post(new PaySuccessEvent());
            }
        }));
    }

    /**
     * Requests ad slot "3"; on failure the view gets an empty list, so the top banner area is
     * simply left empty.
     */
    public void loadTopBanners() {
        attachDisposable(this.apiService.getAd("3").compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<List<GetAdBean>>(null, "", "BuyComboV1Presenter.getBannerData()") {
            @Override
            public void onNext(List<GetAdBean> list) {
                BuyComboV1Presenter.this.view.showTopBanners(list);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                BuyComboV1Presenter.this.view.showTopBanners(new ArrayList());
            }
        }));
    }

    /**
     * Requests ad slot "7". Unlike loadTopBanners, a failure here falls back to the two built-in
     * banners.
     */
    public void loadBanners() {
        attachDisposable(this.apiService.getAd("7").compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<List<GetAdBean>>(null, "", "BuyComboV1Presenter.getBannerData()") {
            @Override
            public void onNext(List<GetAdBean> list) {
                BuyComboV1Presenter.this.view.showBanners(list);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                BuyComboV1Presenter.this.view.showBanners(BuyComboV1Presenter.this.buildDefaultBanners());
            }
        }));
    }

    // Fallback banners shown when the ad request fails
    public final List<GetAdBean> buildDefaultBanners() {
        // Returns a new list of two entries on each call: id "3" and id "4", both type 2, each
        // with its own image and jump target.
        ArrayList arrayList = new ArrayList<GetAdBean>();
        GetAdBean getAdBean = new GetAdBean();
        getAdBean.setId("3");
        getAdBean.setType(2);
        getAdBean.setPic_url("http://cdn.example/common/images/voicetotext/banner1.png");
        getAdBean.setJump_url("http://cdn.example/common/voice2text/quickimport/js/js_import.html");
        arrayList.add(getAdBean);
        GetAdBean getAdBean2 = new GetAdBean();
        getAdBean2.setId("4");
        getAdBean2.setType(2);
        getAdBean2.setPic_url("http://cdn.example/common/images/voicetotext/banner2.png");
        getAdBean2.setJump_url("http://cdn.example/common/voice2text/allfile/js/js_import.html");
        arrayList.add(getAdBean2);
        return arrayList;
    }

    /**
     * Ends the payment check that startDelayedCallback begins. Every outcome closes the
     * non-cancelable dialog: the two pay-status branches here and onError.
     */
    public void loadOrderDetail(String orderNo) {
        new StringBuilder().append("orderNo=").append(orderNo);
        attachDisposable(this.apiService.callbackGetOrderDetail(orderNo).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<CallbackGetOrderDetailBean>(this.view, "", "BuyComboV1Presenter.callbackGetOrderDetail(1)") {
            @Override
            public void onNext(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
                new StringBuilder().append("userDetailBean=").append(new Gson().toJson(callbackGetOrderDetailBean));
                // The order detail goes to the view before the pay status is checked, so the view
                // gets it whether or not the payment succeeded.
                BuyComboV1Presenter.this.view.showOrderDetail(callbackGetOrderDetailBean);
                // Pay status 2 means the payment succeeded
                if (callbackGetOrderDetailBean.getPay_status() == 2) {
                    BuyComboV1Presenter.this.view.dismissLoadingDialogOfNoCancelable();
                    BuyComboV1Presenter.this.view.showToast("支付成功");
                    return;
                }
                // Any pay status other than 2, such as 0 or 1, comes here and shows the failure
                // toast.
                BuyComboV1Presenter.this.view.dismissLoadingDialogOfNoCancelable();
                BuyComboV1Presenter.this.view.showToast("支付失败");
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // A request error shows no toast; the view gets null and the dialog is closed.
                BuyComboV1Presenter.this.view.showOrderDetail(null);
                BuyComboV1Presenter.this.view.dismissLoadingDialogOfNoCancelable();
            }
        }));
    }

    /**
     * Starts the payment check. Both timer outcomes go through onDelayElapsed or onDelayError on
     * the main thread.
     */
    public void startDelayedCallback() {
        // On success the timer only calls onDelayFinished, so this dialog stays up. It is
        // dismissed by onDelayError, or by loadOrderDetail on any result or on error.
        this.view.showLoadingDialogOfNoCancelable();
        // Notify the view after a one second delay
        attachDisposable(Observable.timer(1, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onDelayElapsed, this::onDelayError));
    }

    /**
     * The three string arguments are fixed, so every call requests the same goods list.
     */
    public void loadGoodsList() {
        this.view.showLoadingDialog();
        attachDisposable(this.apiService.goodsList("1", "2", "1").compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<GoodListBean>(this.view, "", "BuyComboV1Presenter.goodsList()") {
            @Override
            public void onNext(GoodListBean goodListBean) {
                // The loading dialog opened at the start is closed before the list is shown.
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                BuyComboV1Presenter.this.view.showGoodsList(goodListBean);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                BuyComboV1Presenter buyComboPresenter = BuyComboV1Presenter.this;
                String str = buyComboPresenter.logTag;
                new StringBuilder().append("onError: ").append(throwable.getMessage());
                throwable.printStackTrace();
                // On failure the dialog is closed and showGoodsList is not called, so the view
                // keeps whatever it showed before.
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
            }
        }));
    }

    /**
     * The timer's emitted value is ignored; only the fact that one second passed matters.
     */
    private void onDelayElapsed(Long delay) throws Exception {
        this.view.onDelayFinished();
    }

    /**
     * Closes the dialog that startDelayedCallback opened, because a failed timer means
     * onDelayFinished will never run.
     */
    private void onDelayError(Throwable throwable) throws Exception {
        this.view.dismissLoadingDialogOfNoCancelable();
    }

    /**
     * Loads the same userDetail endpoint as loadUserDetail, but with login side effects and no
     * PaySuccessEvent.
     */
    public final void loadUserInfo() {
        attachDisposable(this.apiService.userDetail().compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<UserDetailBean>(this.view, "", "LoginPresenter.getUserInfo()") {
            @Override
            public void onNext(UserDetailBean userDetailBean) {
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                // The detail is saved before the LoginEvent is posted, so code reacting to that
                // event can read it from UserPrefs.
                UserPrefs.saveUserDetail(userDetailBean);
                RxBus.getInstance().post(new LoginEvent());
                BuyComboV1Presenter.this.view.refreshUserInfo();
                // Signs the analytics profile in under the user id from AppConfig, after the
                // detail has been stored.
                MobclickAgent.onProfileSignIn(AppConfig.getUserId());
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
            }
        }));
    }

    public void login(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
        this.view.showLoadingDialog();
        // Only the first eight arguments are sent in the login request.
        attachDisposable(this.apiService.login(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<LoginBean>(this.view, "", "LoginPresenter.login()") {
            @Override
            public void onNext(LoginBean loginBean) {
                // The token and user id must be stored before loadUserInfo runs, since that call's
                // userDetail request comes after login.
                UserPrefs.putValue("token", loginBean.getToken());
                UserPrefs.putValue("user_id", loginBean.getUser_id());
                // Asks, through the bus, for the service configuration to be fetched again now
                // that a token exists.
                RxBus.getInstance().post(new GetServiceConfigEvent());
                BuyComboV1Presenter.this.loadUserInfo();
                // The dialog is closed as soon as loadUserInfo starts, not when it finishes;
                // loadUserInfo closes it again on its own result.
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                // Passes the error message to the view so it can explain the failed login; the
                // message may be null.
                BuyComboV1Presenter.this.view.onLoginFailed(throwable.getMessage());
            }
        }));
    }

    /**
     * Sends the three arguments to makeOrderOfVip and hands the resulting order to the view.
     */
    public void makeOrder(String arg1, String arg2, String arg3) {
        this.view.showLoadingDialog();
        new StringBuilder().append(arg1).append("==").append(arg2).append("==").append(arg3);
        attachDisposable(this.apiService.makeOrderOfVip(arg1, arg2, arg3).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<MakeOrderBean>(this.view, "", "BuyComboV1Presenter.makeOrderOfVip(1,2,3)") {
            @Override
            public void onNext(MakeOrderBean makeOrderBean) {
                new Gson().toJson(makeOrderBean);
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                // arg2 is passed back with the order, so the view gets the same second argument it
                // gave makeOrder.
                BuyComboV1Presenter.this.view.onOrderMade(makeOrderBean, arg2);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure only the dialog is closed; onOrderMade is not called.
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                throwable.getMessage();
            }
        }));
    }

    /**
     * Sends the fixed value "3" and passes the server's reply to onAddUserAppNum; there is no
     * onError override here.
     */
    public void addUserAppNum() {
        attachDisposable(this.apiService.addUserAppNum("3").compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<AddUserAppNumBean>(this.view, "", "BuyComboV1Presenter.addUserAppNum()") {
            @Override
            public void onNext(AddUserAppNumBean addUserAppNumBean) {
                BuyComboV1Presenter.this.view.onAddUserAppNum(addUserAppNumBean);
            }
        }));
    }

    /**
     * Requests the config demand list for the given type. It is built with a null view, and
     * failures are printed to the stack trace.
     */
    public void loadConfigDemand(String demandType) {
        attachDisposable(this.apiService.getConfigDemandList(demandType).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<ConfigDemandBean>(null, "", "BuyComboV1Presenter.getConfigDemandList(1)") {
            @Override
            public void onNext(ConfigDemandBean configDemandBean) {
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * flag is passed through unchanged to whichever callback runs, so the view knows which request
     * the result belongs to.
     */
    public void loadCommentRandom(boolean flag) {
        this.view.showLoadingDialog();
        attachDisposable(this.apiService.getCommentRandom().compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new ApiObserver<GetCommentRandomBean>(this.view, "", "BuyComboV1Presenter.getCommentRandom(1)") {
            @Override
            public void onNext(GetCommentRandomBean getCommentRandomBean) {
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                BuyComboV1Presenter.this.view.showCommentRandom(getCommentRandomBean, flag);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                BuyComboV1Presenter.this.view.dismissLoadingDialog();
                // On failure the view gets only the flag, after the loading dialog has been
                // closed.
                BuyComboV1Presenter.this.view.onCommentRandomFailed(flag);
            }
        }));
    }
}
