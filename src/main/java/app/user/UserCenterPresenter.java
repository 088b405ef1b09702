/*
 * Presenter for the user-center screen: each public method fires one API request through
 * apiService, applies the RxTransformers scheduler and result-unwrapping steps, and hands the
 * unwrapped data or a failure to the view. Every subscription goes through attachDisposable,
 * including the delayed retry timers and the RxBus listeners that subscribeEvents registers when a
 * view is attached. Two counters on the instance are shared across repeated calls: one bounds how
 * often loadUserDetail re-fetches, the other bounds how often checkOrderPayStatus polls an order.
 * Third-party login chains two requests, storing the token and user id between them before
 * fetching the user detail.
 */
package app.user;

import cn.daltaro.zld.zipviewer.R;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;


import app.config.AppConfig;

import contract.UserCenterContract;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bus.RxBus;

import observer.ApiObserver;

import app.config2.ConfigManager;
import app.config2.UserPrefs;

import presenter.BasePresenter;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.files.EventTracker;
import app.files.RxTransformers;

public class UserCenterPresenter extends BasePresenter<UserCenterContract.View>
    implements UserCenterContract.Presenter {
  /**
   * Counts delayed user-detail re-fetches; nothing in this class resets it, so across the life of
   * one presenter at most five re-fetches happen.
   */
  public int userInfoRetryCount = 0;
  /**
   * Counts order-status polls; reset to 0 when payment is confirmed, when the poll limit is hit,
   * or when a retry timer fails.
   */
  public int payRetryCount = 0;

  /**
   * The RxBus listeners are registered after super.attachView so that their handlers, which all
   * call view, run with a view set.
   */
  @Override public void attachView(UserCenterContract.View view) {
    super.attachView(view);
    subscribeEvents();
  }

  /**
   * Reads the marketing result with no view passed to the observer; only is_praise 2 writes
   * IS_FIVE_STAR = 1 to ConfigManager, and any other value leaves the stored flag as it was.
   */
  public final void requestPraiseStatus() {
    attachDisposable(apiService.getMarketingResult()
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<GetMarketingResultBean>(null) {
          @Override public void onNext(GetMarketingResultBean bean) {
            if (bean.getIs_praise() == 2) {
              //设置是否好评
              ConfigManager.put("IS_FIVE_STAR", 1);
            }
          }

          // Overrides onError without calling super, so a failed request is dropped silently
          // instead of going through ApiObserver's error handling.
          @Override public void onError(Throwable e) {

          }
        }));
  }

  public void loadPurchaseHistory() {
    attachDisposable(apiService.getPurchaseHistory()
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<List<PurchaseHistoryBean>>(null) {
          @Override public void onNext(List<PurchaseHistoryBean> purchaseHistoryBeans) {
            view.onHistoryLoaded(purchaseHistoryBeans);
          }

          // After the default error handling the view still gets an empty list, so onHistoryLoaded
          // runs on both success and failure.
          @Override public void onError(Throwable e) {
            super.onError(e);
            view.onHistoryLoaded(new ArrayList<>());
          }
        }));
  }

  /**
   * Login runs two requests in one chain: the first handleResult unwraps the LoginBean, the
   * flatMap stores its credentials and starts the user-detail request, and the second handleResult
   * unwraps that UserDetailBean.
   */
  public void loginWithThirdParty(int loginType, String openid,
      String accessToken, String unionid, String accessTokenSrc, String iconUrl, String userName,
      String sex) {
    view.showLoadingDialogOfNoCancelable();
    // The numeric login type is sent as text, e.g. 2 becomes "2".
    attachDisposable(apiService.thirdPartyLogin(String.valueOf(loginType),
        openid, accessToken, unionid, accessTokenSrc, iconUrl, userName, sex)
        .compose(RxTransformers.handleResult())
        .flatMap(loginTicketBean -> saveLoginInfoAndFetchUser(loginTicketBean))
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<UserDetailBean>(view) {
          // On success the full detail is saved before the config list, praise status and
          // server-config event are requested, so those follow-up calls run with the new user
          // already stored.
          @Override public void onNext(UserDetailBean bean) {
            // Save full user detail
            UserPrefs.saveUserDetail(bean);
            view.dismissLoadingDialogOfNoCancelable();
            loadCommonList();
            requestPraiseStatus();
            view.showToast(view.getViewContext().getString(R.string.login_success));
            view.onSubmitOrder();
            //通知获取服务器配置
            RxBus.getDefault().post(new GetServiceConfigEvent());

            // Wechat or QQ login tracking
            EventTracker.trackEvent(view.getViewContext(), "Um_Event_LoginSucess", "Um_Key_LoginModel",
                (loginType == 2 ? "微信_" : "QQ_") + AppConfig.getUserId());
          }

          // Either request in the chain failing ends here: the dialog is closed, the view is told
          // login failed, and the exception message is tracked as the reason.
          @Override public void onError(Throwable e) {
            super.onError(e);
            view.dismissLoadingDialogOfNoCancelable();
            view.onLoginFailure();
            EventTracker.trackTwoKeyEvent(view.getViewContext(), "Um_Event_LoginFailure", "Um_Key_LoginModel",
                (loginType == 2 ? "微信" : "QQ"), "Um_Key_FailureReason", "失败原因：" + e.getMessage());
          }
        }));
  }

  /**
   * Passes no view to ApiObserver and overrides onError without super, so the only error feedback
   * is the "登录失败:" message with the exception text.
   */
  public void verifyLoginAudit(String openid, String accesstoken) {
    view.showLoadingDialogOfNoCancelable();
    attachDisposable(apiService.getLoginAuditModel(openid, accesstoken)
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<LoginAuditModelBean>(null) {
          @Override public void onNext(LoginAuditModelBean bean) {
            view.dismissLoadingDialogOfNoCancelable();
            // Only the openid from the audit response is forwarded to the view.
            view.onLoginAuditResult(bean.getopenid());
          }

          @Override public void onError(Throwable e) {
            view.dismissLoadingDialogOfNoCancelable();
            view.showErrorMsg("登录失败:" + e.getMessage());
          }
        }));
  }

  @Override public void loadGoodsList() {
    view.showLoadingDialog();
    attachDisposable(apiService.goodsList("1")
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<GoodListBean>(view) {

          @Override public void onNext(GoodListBean resultbean) {
            view.dismissLoadingDialog();
            view.showGoodsList(resultbean);
          }

          // The loading dialog is closed on failure too; no list is pushed to the view in that
          // case.
          @Override public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
            view.dismissLoadingDialog();
          }
        }));
  }

  /***
   * 将登录信息保存到本地
   */
  private ObservableSource<cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse<UserDetailBean>> saveLoginInfoAndFetchUser(LoginBean loginBean)
      throws Exception {
    // Runs inside the flatMap, so token and user id are written before getUserDetail is called;
    // the same id goes to both user_id and last_user_id.
    UserPrefs.putValue("token", loginBean.getToken());
    String newUserId = loginBean.getUser_id();
    UserPrefs.putValue("user_id", newUserId);
    UserPrefs.putValue("last_user_id", newUserId);
    return apiService.getUserDetail();
  }

  /***
   * 订阅rxbus事件
   */
  public final void subscribeEvents() {
    // Five event types are each observed on the Android main thread, and each handler only
    // forwards to a view method.
    attachDisposable(
        RxBus.getDefault().toObservable(WXPayEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onWxPayResult));
    //接受用户更新的事件
    attachDisposable(RxBus.getDefault()
        .toObservable(UpdataUserInfoEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onUserInfoUpdated));

    // A login event and a user-info update both trigger the same onResumeRefresh on the view.
    attachDisposable(RxBus.getDefault().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLoginEvent));

    attachDisposable(RxBus.getDefault()
        .toObservable(VideoAdCompleteEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onVideoAdComplete));

    attachDisposable(RxBus.getDefault()
        .toObservable(UpdateServiceConfigEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onServiceConfigUpdated));
  }

  private void onWxPayResult(WXPayEvent wxPayEvent) throws Exception {
    // The result carried by the WeChat pay event is passed to the view unchanged.
    view.onPayResult(wxPayEvent.getBackResult());
  }

  private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
    view.onResumeRefresh();
  }

  private void onLoginEvent(LoginEvent event) throws Exception {
    view.onResumeRefresh();
  }
  private void onVideoAdComplete(VideoAdCompleteEvent event) throws Exception {
    view.onVideoAdComplete();
  }

  private void onServiceConfigUpdated(UpdateServiceConfigEvent event)
      throws Exception {
    // A server-config update makes the view rebuild its service entry.
    view.setupServiceEntry();
  }

  /**
   * Shows a non-cancelable dialog and after six seconds calls view.onLoginTimeout; only the
   * timer's error path dismisses the dialog in this class.
   */
  @Override public void startLoginTimeout() {
    view.showLoadingDialogOfNoCancelable();
    attachDisposable(Observable.timer(6L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onLoginTimeout, this::onLoginTimeoutError));
  }

  private void onLoginTimeoutError(Throwable throwable) throws Exception {
    view.dismissLoadingDialogOfNoCancelable();
  }

  private void onLoginTimeout(Long aLong) throws Exception {
    view.onLoginTimeout();
  }

  /**
   * Uses rxIoHelper rather than rxSchedulerHelper and touches no view, so its result goes only
   * into ConfigManager through applyConfigList.
   */
  public void loadCommonList() {
    //全局配置参数
    attachDisposable(apiService.getCommonList()
        .compose(RxTransformers.rxIoHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<List<CommonListBean>>(null) {
          @Override public void onNext(List<CommonListBean> list) {
            ConfigManager.applyConfigList(list);
          }
        }));
  }

  /**
   * Every response, good or bad, is followed by a re-check: while AppConfig.isVip() is false and
   * fewer than five retries have run, a 3-second timer calls loadUserDetail again. With the
   * counter starting at 0, retries run at counts 0 to 4, so at most six requests are made in
   * total.
   */
  @Override public void loadUserDetail() {
    attachDisposable(apiService.getUserDetail()
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<UserDetailBean>(null) {
          @Override public void onNext(UserDetailBean bean) {
            UserPrefs.saveUserDetail(bean);
            view.onUserInfoLoaded(bean);
            // A successful fetch still schedules a retry when the user is not VIP, so the detail
            // keeps being saved and sent to the view until VIP shows up or the limit is reached.
            if (!AppConfig.isVip()) {
              if (userInfoRetryCount < 5) {
                Disposable disposable =
                    Observable.timer(3L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::retryUserDetailOnNext, this::ignoreOnNextTimer);
                attachDisposable(disposable);
              }
            }
          }

          private void ignoreOnNextTimer(Throwable throwable) throws Exception {
          }

          // The counter is raised before the next fetch so that the fetch's own limit check sees
          // the new value.
          private void retryUserDetailOnNext(Long aLong) throws Exception {
            // User is not VIP and has not exceeded retry limit: trigger another fetch.
            userInfoRetryCount++;
            loadUserDetail();
          }

          // On failure the default handling runs first, then the same VIP check and retry limit
          // apply as on success.
          @Override public void onError(Throwable e) {
            super.onError(e);
            if (!AppConfig.isVip()) {
              if (userInfoRetryCount < 5) {
                Disposable disposable =
                    Observable.timer(3L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::retryUserDetailOnError, this::ignoreOnErrorTimer);
                attachDisposable(disposable);
              }
            }
          }

          private void retryUserDetailOnError(Long aLong) throws Exception {
            // User is not VIP and has not exceeded retry limit: trigger another fetch.
            userInfoRetryCount++;
            loadUserDetail();
          }

          private void ignoreOnErrorTimer(Throwable throwable) throws Exception {
          }
        }));
  }

  /**
   * Polls the order until pay_status is 2, which the code treats as paid. The counter starts at 0
   * and rises by one per re-poll, so an order that never reaches 2 is requested eleven times
   * (counts 0 to 10, about 30 seconds of waits) before the failure branch runs.
   */
  @Override public void checkOrderPayStatus(String orderNo) {
    attachDisposable(apiService.getOrderDetail(orderNo)
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<CallbackGetOrderDetailBean>(view) {
          @Override public void onNext(CallbackGetOrderDetailBean bean) {

            if (bean.getPay_status() == 2) {
              payRetryCount = 0;
              view.dismissLoadingDialogOfNoCancelable();
              view.onOrderDetailLoaded(bean);
              //付款完成
              view.showToast(view.getViewContext().getString(R.string.pay_success));
              // Posts PaySuccessEvent first and then GetServiceConfigEvent, the same config
              // refresh that login triggers.
              RxBus.getDefault().post(new PaySuccessEvent());
              //通知获取服务器配置
              RxBus.getDefault().post(new GetServiceConfigEvent());

              // Pay success tracking
              EventTracker.trackEvent(view.getViewContext(), "Um_Event_VipBuy", "Um_Key_BuyResult",
                  "购买成功");
            } else if (payRetryCount < 10) {
              // Payment not confirmed yet: poll again in 3 seconds.
              Disposable disposable = Observable.timer(3L, TimeUnit.SECONDS)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(aLong -> retryOrderCheckOnNext(orderNo, aLong),
                      throwable -> onRetryOrderNextError(bean, throwable));
              attachDisposable(disposable);
            } else {
              // Polling limit reached: treat as pay failure.
              view.dismissLoadingDialogOfNoCancelable();
              payRetryCount = 0;
              view.onOrderDetailLoaded(bean);
              view.showToast(view.getViewContext().getString(R.string.pay_fail));

              // Pay failed tracking
              EventTracker.trackEvent(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error",
                  "购买失败：订单状态" + bean.getPay_status());
            }
          }

          // Polling restarts the whole method, so every poll builds a new observer and attaches a
          // new disposable.
          private void retryOrderCheckOnNext(String orderNo, Long aLong) throws Exception {
            // Payment not yet confirmed (status != 2): poll again.
            payRetryCount++;
            checkOrderPayStatus(orderNo);
          }

          // The bean captured when the timer was scheduled is the latest order detail known and is
          // shown to the view as the final state.
          private void onRetryOrderNextError(CallbackGetOrderDetailBean bean, Throwable throwable)
              throws Exception {
            // Retry timer failed with latest known order info: show failure.
            view.dismissLoadingDialogOfNoCancelable();
            view.onOrderDetailLoaded(bean);
            view.showToast("支付失败");

            // Pay failed tracking (retry timer error)
            EventTracker.trackEvent(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error",
                "购买失败：订单状态" + bean.getPay_status());
            payRetryCount = 0;
          }

          // API errors share the counter with unpaid responses, so a mix of both still stops after
          // the same ten re-polls.
          @Override public void onError(Throwable e) {
            super.onError(e);
            if (payRetryCount < 10) {
              Disposable disposable = Observable.timer(3L, TimeUnit.SECONDS)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(aLong -> retryOrderCheckOnError(orderNo, aLong),
                      throwable -> onRetryOrderError(e, throwable));
              attachDisposable(disposable);
            } else {
              view.dismissLoadingDialogOfNoCancelable();
              payRetryCount = 0;
              view.showToast(view.getViewContext().getString(R.string.pay_fail));

              // Pay failed tracking (network or unknown error)
              EventTracker.trackEvent(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error",
                  "购买失败：" + e.getMessage());
            }
          }

          // Raising the counter before re-polling keeps the shared limit check working after an
          // API error.
          private void retryOrderCheckOnError(String orderNo, Long aLong) throws Exception {
            // API error during polling: poll again.
            payRetryCount++;
            checkOrderPayStatus(orderNo);
          }

          // Reports the API error that led to the retry, not the timer's own throwable, in the
          // tracked reason.
          private void onRetryOrderError(Throwable e, Throwable throwable) throws Exception {
            // Retry timer failed after an API error: treat as pay failure with original error.
            view.dismissLoadingDialogOfNoCancelable();
            view.showToast("支付失败");
            payRetryCount = 0;

            // Pay failed tracking (final error)
            EventTracker.trackEvent(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error",
                "购买失败：" + e.getMessage());
          }
        }));
  }

  /***
   * 创建订单
   */
  @Override public void createOrder(String goodsId, String payMethod) {
    //登录的时候才可以购买VIP
    if (!AppConfig.isLoggedIn()) {
      // Without a login no order request is sent; the view gets the chosen pay method so the
      // purchase can continue after login.
      view.onLoginModelSelected(payMethod);
      return;
    }
    view.showLoadingDialog();
    attachDisposable(apiService.makeOrder(goodsId, payMethod)
        .compose(RxTransformers.rxSchedulerHelper())
        .compose(RxTransformers.handleResult())
        .subscribeWith(new ApiObserver<MakeOrderBean>(view) {

          // The pay method is handed back together with the created order so the view knows which
          // payment flow to start.
          @Override public void onNext(MakeOrderBean bean) {
            view.dismissLoadingDialog();
            view.onOrderMade(bean, payMethod);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
            view.dismissLoadingDialog();
          }
        }));
  }
}
