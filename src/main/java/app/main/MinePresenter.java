/*
 * Drives a profile-style page. It fetches goods, user detail, update info and common config
 * through apiService and handles local logout and storage permission prompts. It also polls a
 * customer-service message list and hands each result to the attached MineContract.MyPageView.
 * Every network, permission and bus subscription is registered with attachDisposable, and every
 * callback calls into view, which attachView supplies before subscribing five RxBus event streams.
 * State shared between calls lives in ConfigManager preferences (service token, last message id,
 * permission refusal flag) and in two fields: the lazily built permission hint popup and the
 * service retry counter.
 */
package app.main;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.AppHaveNewVersionEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.MyFragmentAdDislikeEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.GsonUtils;

import app.AppContext;
import cn.daltaro.zld.zipviewer.R;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.AlertHelper;
import app.files.RxTransformers;
import app.files.ToastHelper;

import permission.PermissionResult;

import java.util.ArrayList;
import java.util.List;

import bus.RxBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import presenter.BasePresenter;

import contract.MineContract;

import app.rx.SchedulerProvider;

import observer.ApiObserver;

import permission.PermissionConfig;

public class MinePresenter extends BasePresenter<MineContract.MyPageView> implements MineContract.Presenter {

    /**
     * Created lazily by the first onPermissionClick that passes the refusal check and reused
     * afterwards; requestStoragePermission dismisses it when a permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Bounds the requestTxToken/loadTxMessages retry loop: it is incremented before each token
     * request and reset to 0 only when loadTxMessages finds at least one user text message.
     */
    public int txRetryCount = 0;

    /**
     * Clears local user data without looking at the server reply, then reloads common config; the
     * loading dialog shown by requestLogout is dismissed in refreshAfterLogout.
     */
    private void handleLogoutResponse(BaseResponse response) throws Exception {
        UserPrefs.logout();
        refreshAfterLogout();
    }

    /**
     * A failed logout call takes the same path as a successful one, so on both outcomes the user
     * ends up logged out locally.
     */
    private void handleLogoutError(Throwable t) throws Exception {
        UserPrefs.logout();
        refreshAfterLogout();
    }

    /**
     * Each of these handlers only forwards an RxBus event to the matching view method;
     * subscribeEvents delivers them on the main thread.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.loginSuccessView();
    }

    private void onUpdateUserInfoEvent(UpdataUserInfoEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.logoutSuccessView();
    }

    private void onNewVersionEvent(AppHaveNewVersionEvent event) throws Exception {
        view.showAppHaveNewVersionEvent();
    }

    private void onAdDislikeEvent(MyFragmentAdDislikeEvent event) throws Exception {
        view.showAdDislikeSelected();
    }

    /**
     * Shows a loading dialog and fetches the goods list for the fixed argument "1" after
     * RxTransformers.handleResult; the dialog is closed in onNext or onError.
     */
    public void loadGoodsList() {
        view.showLoadingDialog();
        attachDisposable(apiService
                .goodsList("1")
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<GoodListBean>(view) {
                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        view.dismissLoadingDialog();
                        view.showGoodsList(goodListBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // ApiObserver's own error handling runs first, then the dialog is closed
                        // so it does not stay open after a failure.
                        super.onError(t);
                        t.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));

    }

    @Override
    public void attachView(MineContract.MyPageView view) {
        // Base setup runs first; the event subscriptions added next all call into view.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Stores the fetched user detail with UserPrefs, updates this view, and broadcasts
     * UpdataUserInfoEvent to other subscribers; the refresh indicator is stopped on completion or
     * on error.
     */
    public void loadUserInfo() {
        attachDisposable(apiService.getUserDetail()
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean t) {
                        /*保存用户数据*/
                        UserPrefs.saveUserDetail(t);
                        /*更新成功，发送通知*/
                        view.updataUserInfoView();
                        // This presenter also subscribes to UpdataUserInfoEvent, so
                        // onUpdateUserInfoEvent calls updataUserInfoView a second time after the
                        // direct call above.
                        RxBus.getDefault().post(new UpdataUserInfoEvent());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.showRefreshFinish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showRefreshFinish();
                    }
                }));
    }

    /**
     * Fetches a customer-service token, stores it and then reloads messages with it; together with
     * loadTxMessages this forms a retry loop.
     */
    public void requestTxToken(boolean isRedHint) throws JSONException {
        // Pre-increment caps the loop: starting from 0, the first call makes it 1 and the second
        // 2, and both proceed; the third makes it 3 and returns, so at most two token requests run
        // until loadTxMessages resets the counter.
        if (++txRetryCount >= 3) {
            return;
        }
        String tx_iframe_url = (String) ConfigManager.getPref("tx_yzf_url", "");
        // The sign is everything after the first "="; for "a=b" it is "b", and with no "=" indexOf
        // gives -1, so the whole string is kept.
        String sign = tx_iframe_url.substring(tx_iframe_url.indexOf("=") + 1, tx_iframe_url.length());
        JSONObject jsonObject = new JSONObject();
        // An empty sign sends nothing and ends this round of retries, though the counter stays
        // incremented.
        if (!TextUtils.isEmpty(sign)) {
            jsonObject.put("sign", sign);
            jsonObject.put("userid", AppConfig.getUserId());

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString()
            );


            // No handleResult here, so getData() is read straight from the returned TxServiceBean;
            // the observer is given no view.
            attachDisposable(apiService.getTxToken(requestBody)
                    .compose(RxTransformers.schedulers())
                    .subscribeWith(new ApiObserver<TxServiceBean>(null) {
                        @Override
                        public void onNext(TxServiceBean txServiceBean) {
                            String token = txServiceBean.getData().getToken();
                            ConfigManager.put("tx_yzf_token", token);
                            // The token is stored first because loadTxMessages reads it back from
                            // ConfigManager.
                            loadTxMessages(isRedHint);
                        }

                        // A failed token request ends the loop silently.
                        @Override
                        public void onError(Throwable t) {
                            /*获取令牌失败时不做处理*/
                        }
                    })
            );
        }
    }

    @Override
    public void loadTxMessages(boolean isRedHint) {
        if (!AppConfig.isServiceRecent()) {
            return;
        }
        String token = (String) ConfigManager.getPref("tx_yzf_token", "");
        attachDisposable(apiService.getTxTalkList(token, 10, AppConfig.getUserId())
                .compose(RxTransformers.schedulers())
                .subscribeWith(new ApiObserver<TxTalkBean>(null) {
                    @Override
                    public void onNext(TxTalkBean txTalkBean) {
                        // Records the current time in milliseconds under click_service_sucess_time
                        // whenever a response arrives, even one with no data.
                        ConfigManager.put("click_service_sucess_time", System.currentTimeMillis());

                        List<String> userIds = new ArrayList<>();
                        // A null bean or null data ends processing here without a retry.
                        if (txTalkBean != null && txTalkBean.getData() != null) {
                            List<String> info = txTalkBean.getData().getMsgs();
                            for (int i = 0; i < info.size(); i++) {
                                // Each message is a JSON string parsed into TalkBean; only text
                                // messages whose sender is not exactly "sys", "ai", "AI" or "SYS"
                                // are kept, so other casings such as "Sys" pass the filter.
                                TxTalkBean.TalkBean bean = GsonUtils.fromJson(info.get(i), TxTalkBean.TalkBean.class);
                                /*消息ID*/
                                String msgId = bean.getMsgId();
                                String msgTyp = bean.getMsgType();
                                String from = bean.getFrom();
                                if (msgTyp.equals("text") &&
                                        !from.equals("sys") &&
                                        !from.equals("ai") &&
                                        !from.equals("AI") &&
                                        !from.equals("SYS")) {
                                    userIds.add(msgId);
                                }
                            }
                            // With at least one match the retry counter is reset, and only the
                            // first id in list order is used: saved as tx_yzf_last_id when
                            // isRedHint is true, otherwise passed to view.showRedDot.
                            if (userIds.size() > 0) {
                                txRetryCount = 0;
                                if (isRedHint) {
                                    ConfigManager.put("tx_yzf_last_id", userIds.get(0));
                                } else {
                                    String nextMsg = userIds.get(0);
                                    view.showRedDot(nextMsg);
                                }

                            } else {
                                // An empty result is handled like a stale token: a new token is
                                // requested, which calls back here until txRetryCount stops the
                                // loop.
                                try {
                                    requestTxToken(isRedHint);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Request errors take the same retry path and are bounded by the same
                        // counter.
                        try {
                            requestTxToken(isRedHint);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
        );

    }


    /**
     * Registers five RxBus streams, each observed on the main thread and forwarded to a handler
     * that calls the view; every call adds a new set of subscriptions, and attachView is the
     * caller here.
     */
    public final void subscribeEvents() {
        attachDisposable(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onLoginEvent(event);
                })
        );
        attachDisposable(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onUpdateUserInfoEvent(event);
                })
        );

        attachDisposable(RxBus.getDefault().toObservable(LogoutEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onLogoutEvent(event);
                })
        );

        attachDisposable(RxBus.getDefault().toObservable(AppHaveNewVersionEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onNewVersionEvent(event);
                })
        );

        attachDisposable(RxBus.getDefault().toObservable(MyFragmentAdDislikeEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onAdDislikeEvent(event);
                })
        );
    }


    /**
     * 检查软件是否需要更新
     */
    @Override
    public void checkSoftUpdate() {
        // Passes update info to the view; an exception thrown by showSoftUpdate is caught here and
        // its message is shown as a toast instead of reaching the observer.
        attachDisposable(apiService
                .getSoftUpdate()
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean t) {
                        try {
                            view.showSoftUpdate(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.show(AppContext.get(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Requests read and write external storage together and records the outcome in
     * is_refuse_write_permission, which onPermissionClick reads.
     */
    public final void requestStoragePermission(View targetView) {
        /*请求权限*/
        attachDisposable(rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.schedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(view) {

                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        // The hint popup shown by onPermissionClick is closed as soon as any
                        // result arrives.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant clears the refusal flag and every denial sets it; only a denial
                        // with shouldShowRequestPermissionRationale false, where the system will
                        // no longer ask, also shows the refusal alert.
                        if (permissionResult.granted) {
                            view.showRegisteReadWritePermissionSucc(targetView);
                            ConfigManager.put("is_refuse_write_permission", false);
                         } else if (!permissionResult.shouldShowRequestPermissionRationale) {
                            /*用户勾掉 不再提示*/
                            AlertHelper.show(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    // Errors from the permission stream are ignored.
                    @Override
                    public void onError(Throwable t) {
                    }
                }));
    }


    public void onPermissionClick(View targetView) {
        boolean is_refuse_write_permission = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        // Only READ_EXTERNAL_STORAGE is checked here. If it is missing and any earlier denial set
        // the flag, the alert is shown and no request is made, so later clicks keep showing the
        // alert until that permission is granted.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse_write_permission) {
            AlertHelper.show(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // 第一次或是获取权限成功    或是用户没勾选提示框
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionConfig.storageHint());
        }
        // The request is subscribed before the popup is shown, and the popup stays up until that
        // result's onNext dismisses it.
        requestStoragePermission(targetView);
        permissionHintPop.showPopupWindow();
    }

    /**
     * Shows the loading dialog and calls logout without handleResult; both the success path and
     * the error path log out locally and continue in refreshAfterLogout.
     */
    public void requestLogout() {
        view.showLoadingDialog();
        attachDisposable(apiService.logout()
                .compose(RxTransformers.schedulers())
                .subscribe(this::handleLogoutResponse, this::handleLogoutError)
        );

    }

    /**
     * Reloads common config and applies it with ConfigManager.applyConfigList. The success or
     * failure toast reports this config request, because local logout has already happened. Both
     * paths dismiss the dialog and refresh the user info in the view.
     */
    public void refreshAfterLogout() {
        attachDisposable(apiService.getCommonList()
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> t) {
                        view.dismissLoadingDialog();
                        ConfigManager.applyConfigList(t);
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.updataUserInfoView();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.exit_login_fail));
                        view.updataUserInfoView();
                    }
                }));

    }

    /**
     * Calls the same view method as a granted permission result, without requesting anything.
     */
    public void showPermissionSuccessView(View targetView) {
        view.showRegisteReadWritePermissionSucc(targetView);
    }

}
