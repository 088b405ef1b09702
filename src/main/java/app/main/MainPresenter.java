/*
 * Runs the main screen's server calls, storage-permission flow and file import, and hands every
 * result to the attached view. Each request is wrapped by the shared transformers, registered
 * through attachDisposable, and answered in an observer that calls the view. Attaching a view also
 * subscribes to app-wide RxBus events, and each event is forwarded on the main thread to one
 * private handler. Login is a chain: the login call stores the session values and posts
 * GetServiceConfigEvent, which starts the customer-service config request. It then calls
 * refreshUserDetail, which saves the user details and posts LoginEvent, and that event refreshes
 * the view.
 */
package app.main;

import android.Manifest;
import android.net.Uri;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.TabAdInitEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.CouponAddEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PromotionShowEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import presenter.BasePresenter;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.AppContext;
import app.R;

import app.contract.MainContract;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;

import app.files.AlertHelper;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import app.files.StoragePaths;
import app.files.ToastHelper;

import app.config.AppConfig;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import app.config2.ConfigManager;
import app.config2.UserPrefs;

import permission.PermissionResult;
import bus.RxBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observer.ApiObserver;

import permission.PermissionConfig;
import permission.PermissionGuideDialog;

public class MainPresenter extends BasePresenter<MainContract.View2> implements MainContract.Presenter {
    /**
     * Created on the first showPermissionDialog call, with the view context of that call, and
     * reused afterwards; its click listener is set again on every call.
     */
    public PermissionGuideDialog hintDialog;
    /**
     * Created on the first checkAndRequestPermission call that gets past the refusal check. It is
     * dismissed when a permission result arrives in requestStoragePermission.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Rebuilt on every showDenyDialog call, so this field always holds the most recent dialog,
     * which its own listener dismisses.
     */
    public BaseHitDialog permissionDialog;

    @Override
    public void checkUpdate() {
        attachDisposable(apiService.checkSoftUpdate()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean softUpdateBean) {
                        try {
                            mView.showSoftUpdate(softUpdateBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showMessage(AppContext.getContext(), e.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                })
        );
    }

    /**
     * Shows a loading dialog the user cannot cancel. After one second it calls hideLoading on the
     * main thread; if the timer errors, it calls dismissLoadingDialogOfNoCancelable instead.
     */
    public void startDelay() {
        mView.showLoadingDialogOfNoCancelable();
        attachDisposable(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onDelayDone(aLong), this::onDelayError));
    }

    private void onDelayDone(Long aLong) throws Exception {
        mView.hideLoading();
    }

    private void onDelayError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialogOfNoCancelable();
    }

    /**
     * The loading dialog shown here is not closed when login succeeds. It stays up until
     * refreshUserDetail, started from onNext, dismisses it; on a login error, onError closes it.
     */
    public void login(String openId, String nickName, String avatarUrl, String sex, String id_code, String id_type, String union_id, String wxPrePayId, String channel,String action_id,String action_type) {
        mView.showLoadingDialog();
        attachDisposable(apiService.login(openId, nickName, avatarUrl, sex, id_code, id_type, union_id, wxPrePayId)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<LoginBean>(mView, "", false) {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        // The token and user id are saved before the config event is posted and
                        // refreshUserDetail is called, so both follow-ups start after the session
                        // values are stored.
                        UserPrefs.putValue("token", loginBean.getToken());
                        UserPrefs.putValue("user_id", loginBean.getUser_id());
                        // onServiceConfigRequested receives this event and calls
                        // requestCustomerService.
                        RxBus.getInstance().post(new GetServiceConfigEvent());
                        refreshUserDetail();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Shows a loading dialog, closes it when the order comes back, and passes the view the order
     * together with the caller's payType. On failure, onError closes the dialog.
     */
    public void createOrder(String goodsId, String payType, String channel) {
        mView.showLoadingDialog();
        String orderParams = goodsId + "==" + payType + "==" + channel;
        attachDisposable(apiService.createOrder(goodsId, payType, channel)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<MakeOrderBean>(mView, "", false) {
                    @Override
                    public void onNext(MakeOrderBean callbackMakeOrderBean) {
                        String orderJson = new Gson().toJson(callbackMakeOrderBean);
                        mView.dismissLoadingDialog();
                        mView.showOrderCreated(callbackMakeOrderBean, payType);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void attachView(MainContract.View2 view) {
        // super.attachView runs first, so mView is set before any event handler can run.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Lifecycle hook that does no work here.
     */
    public void onStop() {

    }

    /**
     * Each subscription observes one event type, moves delivery to the main thread and calls one
     * private handler. Every handler calls into mView, so events posted from any thread reach the
     * view on the UI thread. Each call adds a new set of subscriptions.
     */
    public final void subscribeEvents() {
        attachDisposable(RxBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));

        attachDisposable(RxBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));

        attachDisposable(RxBus.getInstance().observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogout));

        attachDisposable(RxBus.getInstance().observe(TabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTabSwitch));

        attachDisposable(RxBus.getInstance().observe(ShareFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShareFile));

        attachDisposable(RxBus.getInstance().observe(MainActivityShowBottomTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowBottomTab));

        attachDisposable(RxBus.getInstance().observe(TabAdInitEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTabAdInit));

        attachDisposable(RxBus.getInstance().observe(FeedBackEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFeedBack));

        attachDisposable(RxBus.getInstance().observe(GetServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onServiceConfigRequested));

        attachDisposable(RxBus.getInstance().observe(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onServiceConfigUpdated));

        attachDisposable(RxBus.getInstance().observe(ShowInsertAdEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowInsertAd));

        attachDisposable(RxBus.getInstance().observe(ShowPraiseCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowPraise));

        attachDisposable(RxBus.getInstance().observe(PromotionShowEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPromotionShow));

        attachDisposable(RxBus.getInstance().observe(UnzipPartEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUnzipPart));

        attachDisposable(RxBus.getInstance().observe(PicCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPicCompressUpdate));

        attachDisposable(RxBus.getInstance().observe(VideoCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoCompressUpdate));

        attachDisposable(RxBus.getInstance().observe(CouponAddEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCouponAdded));

        attachDisposable(RxBus.getInstance().observe(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWXPay));
    }

    /**
     * The start-up data: the server's config list, applied to the stored settings that the gates
     * and pages read; then, for a non-member, the home popup's goods of this type and the coupon
     * popups, whose views decide by the applied config and their schedules whether to show.
     */
    public void requestInitData(String type) {
        // The observer gets null rather than the view, and it overrides only onNext.
        attachDisposable(apiService.getCommonList()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<List<CommonListBean>>(null, "", false) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        ConfigManager.applyConfigList(list);
                        // The membership check runs only after the config list has been applied.
                        if (!AppConfig.isVip()) {
                            loadGoodsDetail(type);
                            loadCoupons();
                        }
                    }
                }));
    }

    /**
     * No handleResult step is applied here, so handleServiceConfig gets the raw BaseResponse and
     * reads its data itself. Errors, including exceptions thrown inside handleServiceConfig, go to
     * logError.
     */
    public void requestCustomerService() {
        attachDisposable(apiService.getConfig("customer_service")
                .compose(RxTransformers.ioToMain())
                .subscribe(this::handleServiceConfig, MainPresenter::logError));
    }

    private void handleServiceConfig(BaseResponse baseResponse) throws Exception {
        // The data's toString text is parsed as a JSON object. If that text is not a JSON object,
        // JSONException is thrown and the error reaches logError, so no config is stored and no
        // event is posted.
        String toString = baseResponse.getData().toString();
        JSONObject jsonObject = new JSONObject(toString);
        toString = jsonObject.toString();
        // optString returns an empty string when the key is missing, so the stored value is then
        // empty rather than null.
        ConfigManager.put("customer_service", jsonObject.optString("customer_service"));
        // onServiceConfigUpdated handles this event and calls refreshView, so together with the
        // direct call below the view is refreshed twice.
        RxBus.getInstance().post(new UpdateServiceConfigEvent());
        mView.refreshView();
    }

    /**
     * Reads the message of a failed customer-service request and does nothing else with the error.
     */
    public static void logError(Throwable throwable) throws Exception {
        String message = throwable.getMessage();
    }

    /**
     * requestInitData calls this for non-members, passing its type argument as the id. The
     * observer gets null rather than the view, and the result goes straight to the view.
     */
    public void loadGoodsDetail(String skuId) {
        attachDisposable(apiService.goodsDetailMarketing(skuId)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<GoodsDetailForeverBean>(null, "", false) {
                    @Override
                    public void onNext(GoodsDetailForeverBean goodsBean) {
                        mView.showGoodsDetail(goodsBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }

    /**
     * The view gets the order detail whatever the payment state. Any pay_status other than 2 also
     * shows a failure toast, so a detail with pay_status 1 is shown and then the toast appears. On
     * error the view gets null, and the non-cancelable loading dialog is closed.
     */
    public void queryOrder(String orderNo) {
        String orderLog = "orderNo=" + orderNo;
        attachDisposable(apiService.getOrderDetail(orderNo)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<CallbackGetOrderDetailBean>(mView, "", false) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean userDetailBean) {
                        String detailLog = "userDetailBean=" + new Gson().toJson(userDetailBean);
                        mView.showOrderDetail(userDetailBean);
                        // pay_status=2表示正确支付了
                        if (userDetailBean.getPay_status() != 2) {
                            mView.showToast("支付失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.showOrderDetail(null);
                        mView.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    /**
     * Fires when refreshUserDetail posts LoginEvent after saving the user details. Of the handlers
     * here, it is the only one that also updates the login state.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        mView.showLoginState();
        mView.showUserInfo();
        mView.refreshView();
    }

    /**
     * Reached when refreshUserAndNotify posts UpdataUserInfoEvent after saving new user details.
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        mView.showUserInfo();
        mView.refreshView();
    }

    /**
     * Passes on the activity and the ad location carried by the event.
     */
    private void onShowInsertAd(ShowInsertAdEvent event) throws Exception {
        mView.showInsertAd(event.getActivity(), event.getAdLocation());
    }

    private void onShowPraise(ShowPraiseCloseEvent event) throws Exception {
        mView.showPraiseClose(event.getLocation());
    }

    private void onPromotionShow(PromotionShowEvent event) throws Exception {
        mView.showPromotion(event.getTime());
    }

    /**
     * These progress handlers only tell the view to update. They read nothing from the event, so
     * the view must get the progress itself.
     */
    private void onUnzipPart(UnzipPartEvent event) throws Exception {
        mView.updateUnzipProgress();
    }

    private void onPicCompressUpdate(PicCompressUpdateEvent event) throws Exception {
        mView.updatePicCompress();
    }

    private void onVideoCompressUpdate(VideoCompressUpdateEvent event) throws Exception {
        mView.updateVideoCompress();
    }

    private void onCouponAdded(CouponAddEvent event) throws Exception {
        mView.showCouponAdded();
    }

    /**
     * Forwards the event's back-result to the view unchanged.
     */
    private void onWXPay(WXPayEvent event) throws Exception {
        mView.showWXPayResult(event.getBackResult());
    }

    /**
     * Refreshes the user info and the view like an info update does, but does not call
     * showLoginState.
     */
    private void onLogout(LogoutEvent event) throws Exception {
        mView.showUserInfo();
        mView.refreshView();
    }

    private void onTabSwitch(TabEvent event) throws Exception {
        mView.switchTab(event.getTab());
    }

    /**
     * Reads the context and file list fields straight from the event.
     */
    private void onShareFile(ShareFileEvent event) throws Exception {
        mView.shareFiles(event.context, event.files);
    }

    private void onShowBottomTab(MainActivityShowBottomTabEvent event) throws Exception {
        mView.showBottomTab(event.isShowBottomTab);
    }

    private void onTabAdInit(TabAdInitEvent event) throws Exception {
        // Passes the view the event's context, animation, the two layout references and the type,
        // in that order.
        mView.showTabAd(event.getContext(), event.get_adAnimation(), event.get_rlShowAd(), event.get_llBottomTabAd(), event.getType());
    }

    private void onFeedBack(FeedBackEvent event) throws Exception {
        mView.showFeedBack();
    }

    /**
     * Bridges the event posted after login to the customer-service request.
     */
    private void onServiceConfigRequested(GetServiceConfigEvent event) throws Exception {
        requestCustomerService();
    }

    private void onServiceConfigUpdated(UpdateServiceConfigEvent event) throws Exception {
        mView.refreshView();
    }

    /**
     * Uses the ioToMainList transformer instead of ioToMain. On error the view gets null instead
     * of a list, so showCoupons must handle null.
     */
    public void loadCoupons() {
        attachDisposable(apiService.getCouponPopups()
                .compose(RxTransformers.ioToMainList())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<List<CouponPopupBean>>(mView, "", false) {
                    @Override
                    public void onNext(List<CouponPopupBean> list) {
                        mView.showCoupons(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                        mView.showCoupons(null);
                    }
                }));
    }

    @Override
    public void checkPermission(View view) {
        if(FileOpenUtils.needsScopedStorage()){
            if(!PermissionHelper.hasStoragePermission()){
                showPermissionDialog();
            }else {
                mView.showRegisteReadWritePermissionSucc(view);
            }
            // The scoped-storage branch ends here, so the PermissionConfig check below applies
            // only outside it.
            return;
        }
        String checkLog = "PermissionHelper.checkWriteAndReadPermission():"+ PermissionConfig.isPermissionCheckEnabled();
        if (!PermissionConfig.isPermissionCheckEnabled()) {

            checkAndRequestPermission(view);
            return;
        }
        mView.showRegisteReadWritePermissionSucc(view);
    }

    /**
     * The confirm button opens the app's system settings page, and cancel does nothing. The dialog
     * keeps the view context from its first creation.
     */
    public final void showPermissionDialog() {
        if(hintDialog==null){
            hintDialog = new PermissionGuideDialog(mView.getViewContext(), PermissionConfig.getPermissionGuideConfig());
        }
        hintDialog.setOnDialogClickListener(new PermissionGuideDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                PermissionHelper.openAppSettings(mView.getViewContext());
            }

            @Override
            public void onCancel() {

            }
        });
        hintDialog.show();
    }

    /**
     * The stored refusal flag is set by requestStoragePermission. For example, after the flag was
     * saved as true and read permission is still missing, only the refusal alert shows and no
     * request is made. On a first run the flag defaults to false, so the request goes ahead.
     */
    public void checkAndRequestPermission(View anchor) {
        boolean permissionStatusRefuse = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        String grantedLog = "rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):" + dialogHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!dialogHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && permissionStatusRefuse) {
            AlertHelper.showAlert(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(mView.getViewContext(), PermissionConfig.getPermissionApplyHintConfig());
        }
        // The request starts before the hint popup is shown. requestStoragePermission's result
        // handler dismisses the popup once an answer arrives.
        requestStoragePermission(anchor);
        permissionHintPop.showHint();
    }

    /**
     * Confirm closes the dialog and asks for permission again through requestStoragePermission,
     * with the same view. Cancel only closes it.
     */
    public void showDenyDialog(View view) {
        permissionDialog = new BaseHitDialog(mView.getViewContext(), mView.getViewContext().getString(R.string.permission_write_and_read), "不允许", "允许");
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                requestStoragePermission(view);
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    /**
     * Shows a custom loading message, copies the Uri's content through copyUriToFile on the
     * ioToMain chain, and reports the new file path to the view.
     */
    public void importFile(Uri uri) {
        mView.showLoadingCustomMsgDialog("正在导入，请稍后...");
        //拷贝文件
        attachDisposable(Observable.<String>create(emitter -> copyUriToFile(uri, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<String>(mView) {

                    @Override
                    public void onNext(String filePath) {
                        // Closes the loading message before the view is told where the imported
                        // file was written.
                        mView.dismissLoadingCustomDialog();
                        mView.showImportDone(filePath);
                    }

                    // super.onError is not called; the dialog is closed and the user is told the import failed.
                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingCustomDialog();
                        mView.showToast("导入失败");
                        e.printStackTrace();
                        String errorLog = "onError: " + e.getMessage();
                    }
                }));
    }

    /**
     * Exceptions thrown here are turned into onError by Observable.create, so a failed open or
     * write ends in the import-failed toast.
     */
    private void copyUriToFile(Uri uri, ObservableEmitter<String> emitter) throws Exception {
        File file = UriUtils.uri2File(uri);
        String pathLog = "path:" + file;
        InputStream openInputStream = mView.getViewContext().getContentResolver().openInputStream(uri);
        String importDir = StoragePaths.getImportDir();
        // By default the target name comes from the Uri's path. It is replaced below when the Uri
        // resolves to an existing file whose name contains a dot.
        String importFileAddr = importDir + "/" + FileFormatUtils.getFileName(uri.getPath());
        // uri2File may return null, so the null check comes before exists and getName.
        if (file != null && file.exists() && file.getName().contains(".")) {
            importFileAddr = importDir + "/" + FileFormatUtils.getFileName(file.getPath());
        }
        // Writes the stream to the chosen path. Only the path is emitted, and then the stream
        // completes.
        FileIOUtils.writeFileFromIS(importFileAddr, openInputStream);
        emitter.onNext(importFileAddr);
        emitter.onComplete();
    }

    /**
     * Ends the login chain. It closes the dialog opened by login, saves the details, and posts
     * LoginEvent for onLoginEvent. It then signs the profile in to analytics with the user id from
     * AppConfig. On error it only closes the dialog.
     */
    public final void refreshUserDetail() {
        attachDisposable(apiService.getUserDetail()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(mView, "", false) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        mView.dismissLoadingDialog();
                        UserPrefs.saveUserDetail(userDetailBean);
                        RxBus.getInstance().post(new LoginEvent());
                        MobclickAgent.onProfileSignIn(AppConfig.getUserId());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * The observer gets null rather than the view. The saved details are shown and PaySuccessEvent
     * is posted, and a failure gets no extra handling here.
     */
    public void refreshUserAfterPay() {
        attachDisposable(apiService.getUserDetail()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(null, "", false) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        mView.showUserDetail(userDetailBean);
                        RxBus.getInstance().post(new PaySuccessEvent());
                    }
                }));
    }
    /**
     * Like refreshUserAfterPay but without calling the view: it saves the details and posts
     * PaySuccessEvent and then UpdataUserInfoEvent. The second event reaches onUserInfoUpdated in
     * this presenter.
     */
    public void refreshUserAndNotify() {
        attachDisposable(apiService.getUserDetail()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(null, "", false) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        RxBus.getInstance().post(new PaySuccessEvent());
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                    }
                }));
    }

    /**
     * Asks for read and write storage together, and the answer decides the stored refusal flag
     * that checkAndRequestPermission reads next time. Granted reports success and clears the flag.
     * Denied with a rationale sets the flag quietly. Denied without a rationale shows the refusal
     * alert and sets the flag.
     */
    public final void requestStoragePermission(View view) {
        attachDisposable(dialogHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<PermissionResult>(mView) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        // The popup may not exist when this call comes from showDenyDialog without
                        // checkAndRequestPermission having run, hence the null check.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismissHint();
                        }
                        if (permission.granted) {
                            mView.showRegisteReadWritePermissionSucc(view);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            AlertHelper.showAlert(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    // A failed request is reported to the view as a permission error for the same
                    // view.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showRegisteReadWritePermissionErro(view);
                    }
                }));

    }

    /**
     * Lifecycle hook that does no work here.
     */
    public void onPause() {

    }
}
