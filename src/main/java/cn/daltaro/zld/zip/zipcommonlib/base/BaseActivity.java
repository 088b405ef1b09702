/*
 * Provides a common base for screens: it pairs an injected presenter with its view and supplies
 * shared loading, progress and toast display, navigation helpers, soft-keyboard control and click
 * throttling. setupListeners runs inject, attaches the presenter and builds the two fixed loading
 * dialogs, so those dialog methods do nothing before it runs. Three fields drive a rating-prompt
 * flow: a caller marks the prompt pending and records when it was shown, and onResume then sends
 * the app-rating request if enough time has passed. onDestroy detaches the presenter, disposes the
 * last request and dismisses every dialog still showing.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import app.files.RxTransformers;
import app.files.ToastHelper;
import app.files.ToastUtils;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.network.DefaultApiRepository;
import app.network.NetworkManager;
import app.storage.AnalyticsEventKeys;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.WheelProgressDialog;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import app.AppContext;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import presenter.BasePresenter;

import ui.BaseView;

import bus.RxBus;

import listener.WheelCancelListener;

import observer.ApiObserver;

public abstract class BaseActivity<T extends BasePresenter> extends AbstractSimpleActivity
        implements BaseView {

    /**
     * Assigned by the subclass's inject(); it may stay null, and every use here checks for that.
     */
    public T presenter;

    /**
     * The two fixed dialogs are built in setupListeners; the custom-message ones are rebuilt on
     * each call with the given text.
     */
    public QMUITipDialog loadingDialog, loadingDialogOfNoCancelable;
    public QMUITipDialog loadingCustomMsgDialog, loadingCustomMsgDialogOfNoCancelable;
    public WheelProgressDialog wheelProgressDialog;
    /**
     * Holds only the most recent request started by requestAddUserAppNum; a new request overwrites
     * the reference, so disposeRequest cancels only that latest one.
     */
    public Disposable disposable;

    /**
     * Wall-clock milliseconds, compared in onResume against System.currentTimeMillis(), so callers
     * must store a value from that clock.
     */
    public long lastPraiseTime = 0;
    /**
     * Set by the caller before the rating prompt takes the user away; onResume consumes it once
     * and clears it whether or not the request is sent.
     */
    public boolean isPraisePending = false;
    public static final String PRINT_TAG = "打印--Activity";
    /**
     * Seconds, converted to milliseconds in onResume: the default 12 means the user must be away
     * for more than 12000 ms.
     */
    public int praiseIntervalSeconds = 12;
    // 设置间隔时间
    public void setPraiseIntervalSeconds(int seconds) {
        this.praiseIntervalSeconds = seconds;
    }

    public void startActivityByClass(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * A null bundle starts the target with no extras.
     */
    public void startActivityWithBundle(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * clickPosition must not be null; an empty string skips the analytics event but the activity
     * is still started.
     */
    public void startVIPActivity(Class<?> clazz, @Nullable Bundle bundle, String clickPosition) {
        if (!clickPosition.isEmpty()) {
            MobclickAgent.onEventObject(this, "Um_Event_VipGuide", AnalyticsEventKeys.singleParamAndReport("Um_Key_ClickPosition", clickPosition));
        }
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 注入依赖
     */
    public abstract void inject();

    /**
     * Order matters: inject must assign presenter before attachView, and the dialogs and input
     * manager created here stay null until this runs, which the show and keyboard helpers check
     * for.
     */
    @Override
    public void setupListeners() {
        inject();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initLoadingDialog();
        initLoadingDialogOfNoCancelable();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // 请求五星好评
    public final void requestAddUserAppNum() {
        // Sends type "2" with the common parameters, encrypted, and applies the shared scheduler
        // transformer; the subscribed observer is kept in disposable so onDestroy can cancel it.
        Apis apis = NetworkManager.getInstance().createApis();
        Map<String, String> params = DefaultApiRepository.buildCommonParams();
        params.put("type", "2");
        disposable = apis
                .addUserAppNum(DefaultApiRepository.encryptParams(params))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<BaseResponse<AddUserAppNumBean>>(null) {
                    @Override
                    public void onNext(BaseResponse<AddUserAppNumBean> response) {
                        // Status 1 with data stores the VIP state, toasts the message, posts an
                        // UpdataUserInfoEvent on RxBus and stores IS_FIVE_STAR as 1; status 1 with
                        // null data does nothing.
                        if (response.getStatus() == 1) {
                            if (response.getData() != null) {
                                UserPrefs.saveVipState(response.getData());
                                ToastUtils.showToastWithDuration(response.getMsg(), 1);
                                RxBus.getInstance().post(new UpdataUserInfoEvent());
                                ConfigManager.put("IS_FIVE_STAR", 1);
                            }
                        } else {
                            // Any other status shows the server message; -3 also stores
                            // IS_FIVE_STAR as 1, the same flag the success path sets.
                            if (response.getStatus() != 1) {
                                ToastUtils.showToast(response.getMsg());
                                if (response.getStatus()==-3){
                                    ConfigManager.put("IS_FIVE_STAR", 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.getMessage();
                    }
                });
    }

    // 保存最后一次弹出好评的时间
    public void setLastPraiseTime(long time) {
        this.lastPraiseTime = time;
    }

    public long getLastPraiseTime() {
        return lastPraiseTime;
    }

    public boolean isPraisePending() {
        return isPraisePending;
    }

    public void setPraisePending(boolean praisePending) {
        isPraisePending = praisePending;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then every result is forwarded to the share SDK so the flows it
        // launched receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //软键盘相关操作
    public InputMethodManager inputMethodManager;

    /**
     * Takes effect only on API 23 and up, where the light-status-bar flag exists;
     * setSystemUiVisibility replaces all flags, so the landscape branch also clears a light status
     * bar set earlier.
     */
    public void setImmersiveMode(boolean isPortrait) {
        if (isPortrait) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 布局延伸到状态栏，并使用浅色状态栏（深色图标）
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    // 隐藏软键盘
    public void hideSoftInput(View view) {
        // Does nothing until setupListeners has fetched the input manager.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 显示软键盘
    public void showSoftInput(View view) {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with the default 12 s interval, returning 15000 ms after lastPraiseTime gives
        // 15000 > 12000, so the request is sent and is_popup_hit_praise is reset to 0; returning
        // after 5000 ms sends nothing. Either way the pending flag is cleared, so the check runs
        // at most once per marking.
        if (isPraisePending) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastPraiseTime > praiseIntervalSeconds * 1000) {
                requestAddUserAppNum();
                ConfigManager.put("is_popup_hit_praise",0);
            }
            // 重置标志
            isPraisePending = false;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before super so it stops calling into a dying view; dialogs
        // still showing are dismissed because a dialog left on a destroyed activity's window
        // raises a leaked-window error.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        disposeRequest();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (loadingDialogOfNoCancelable != null && loadingDialogOfNoCancelable.isShowing()) loadingDialogOfNoCancelable.dismiss();
        if (loadingCustomMsgDialog != null && loadingCustomMsgDialog.isShowing()) loadingCustomMsgDialog.dismiss();
        if (loadingCustomMsgDialogOfNoCancelable != null && loadingCustomMsgDialogOfNoCancelable.isShowing()) loadingCustomMsgDialogOfNoCancelable.dismiss();
        if (wheelProgressDialog != null && wheelProgressDialog.isShowing()) wheelProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void disposeRequest() {
        // Does nothing when no request was started or it is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Empty defaults for the view callbacks; subclasses override the ones they need.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showNormal() {

    }

    @Override
    public void showCollectSuccess() {

    }

    @Override
    public void showCancelCollectSuccess() {

    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void showCloseProgressClick() {

    }

    @Override
    public void showLogoutView() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void reload() {
    }

    @Override
    public void showErrorMsg(String msg) {
        // Posts to the main thread so presenters may report from background threads.
        runOnUiThread(() -> logError(msg));
    }

    @Override
    public void showToast(String msg) {
        runOnUiThread(() -> logToast(msg));
    }

    public final void initLoadingDialog() {
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    public final void initLoadingDialogOfNoCancelable() {
        loadingDialogOfNoCancelable = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载").create(false);
    }

    public final void initCustomMsgDialogOfNoCancelable(String msg) {
        loadingCustomMsgDialogOfNoCancelable = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create(false);
    }

    @Override
    public void showLoadingDialog() {
        // The isFinishing check keeps a dialog from being shown on a closing activity, where
        // adding its window can throw.
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (!isFinishing() && loadingDialogOfNoCancelable != null) {
            loadingDialogOfNoCancelable.show();
        }
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (!isFinishing() && loadingDialogOfNoCancelable != null) {
            loadingDialogOfNoCancelable.dismiss();
        }
    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        // A fresh dialog is built on each call because the text is set only through the builder.
        loadingCustomMsgDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingCustomMsgDialog.show();

    }

    @Override
    public void dismissLoadingCustomDialog() {
        if (!isFinishing() && loadingCustomMsgDialog != null) {
            loadingCustomMsgDialog.dismiss();
        }
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        // Any showing instance is dismissed first and then replaced by one built with the new
        // text, so only one is visible.
        if (loadingCustomMsgDialogOfNoCancelable != null && loadingCustomMsgDialogOfNoCancelable.isShowing()) {
            loadingCustomMsgDialogOfNoCancelable.dismiss();
        }
        initCustomMsgDialogOfNoCancelable(msg);
        loadingCustomMsgDialogOfNoCancelable.show();
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (!isFinishing() && loadingCustomMsgDialogOfNoCancelable != null) {
            loadingCustomMsgDialogOfNoCancelable.dismiss();
        }
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg) {
        if (isFinishing()) {
            return;
        }

        try {
            // The dialog is created once and reused; setCancelable(false) keeps the back key and
            // outside taps from closing it. On reuse it is shown only if hidden, otherwise only
            // its text changes, and progress is set after show in both paths. Cancel settings from
            // an earlier four-argument call stay in effect.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(this);
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(msg).show();
                wheelProgressDialog.setProgress(progress);
            } else {
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(msg).show();
                } else {
                    wheelProgressDialog.setMessage(msg);
                }
                wheelProgressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            // Any failure is printed and toasted through the application context rather than this
            // activity.
            e.printStackTrace();
            ToastHelper.show(AppContext.getContext(), e.getMessage());
        }
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg, boolean isCanCancel, WheelCancelListener wheelCancelListener) {
        if (isFinishing()) {
            return;
        }

        try {
            // Follows the same paths as the two-argument form, but the cancel flag and listener
            // are reapplied on every call, including reuse, so the latest caller's listener
            // replaces the earlier one.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(this);
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(msg).show();
                wheelProgressDialog.setProgress(progress);
                wheelProgressDialog.setCanCancel(isCanCancel);
                wheelProgressDialog.setWheelCancelListener(wheelCancelListener);
            } else {
                wheelProgressDialog.setCanCancel(isCanCancel);
                wheelProgressDialog.setWheelCancelListener(wheelCancelListener);
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(msg).show();
                } else {
                    wheelProgressDialog.setMessage(msg);
                }
                wheelProgressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(AppContext.getContext(), e.getMessage());
        }
    }

    @Override
    public void closeWheelProgressDialog() {
        if (!isFinishing() && wheelProgressDialog != null) {
            wheelProgressDialog.dismiss();
        }
    }

    @Override
    public void useNightMode(boolean isNight) {
        // setDefaultNightMode applies app-wide; recreate rebuilds this activity so it picks up the
        // new theme right away.
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        recreate();
    }

    @Override
    public FragmentActivity getViewContext() {
        // Returns the base class's hostActivity field.
        return hostActivity;
    }

    public static void logError(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void logToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Milliseconds.
     */
    public static final int MIN_CLICK_INTERVAL = 300;
    // 上次点击的时间
    public long lastClickTime = 0;

    /**
     * Example: last accepted click at 1000 ms and now 1200 gives 200 < 300, so it returns true and
     * lastClickTime stays 1000; at 1350 it gives 350, so it returns false and lastClickTime
     * becomes 1350. Only accepted clicks move the timestamp, so rapid tapping cannot extend the
     * block.
     */
    public boolean isFastRepeatClick() {
        // 获得从1970年1月1日0时0分0秒到现在的毫秒数
        long curClickTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }

    /**
     * Shares lastClickTime with isFastRepeatClick, so a click accepted by either one starts the
     * window for both; interval is in milliseconds.
     */
    public boolean isFastRepeatClickWithin(int interval) {
        long curClickTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastClickTime < interval) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }

    /**
     * Does nothing here; BaseFragment.refreshCouponFloatView calls this on its host activity.
     */
    public void refreshCouponFloatView() {

    }

}
