/*
 * Gives fragments the same presenter wiring, loading and progress dialogs, toasts, navigation and
 * click throttling as the activity base, tied to the fragment's lifecycle. onViewCreated injects
 * and attaches the presenter and builds the two fixed dialogs against the host activity;
 * onDestroyView detaches the presenter and onDetach drops the reference. Every display method
 * first checks isAdded, so calls that arrive after the fragment has left its activity are ignored.
 * It also tracks coupon float-button state and can ask a BaseActivity host to refresh that button.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.files.ToastUtils;
import app.storage.AnalyticsEventKeys;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.WheelProgressDialog;
import cn.daltaro.zldkj.baselibrary.base.fragment.AbstractSimpleFragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.analytics.MobclickAgent;

import presenter.BasePresenter;

import ui.BaseView;

import listener.WheelCancelListener;

public abstract class BaseFragment<T extends BasePresenter> extends AbstractSimpleFragment implements
        BaseView {

    /**
     * Assigned by inject(), which runs each time the view is created; the reference outlives
     * onDestroyView and is cleared in onDetach.
     */
    public T mPresenter;
    private QMUITipDialog loadindDialog, loadindDialogOfNoCancelable;
    private QMUITipDialog loadindCustomMsgDialog, loadindCustomMsgDialogOfNoCancelable;
    /**
     * Created on the first progress call and reused after that.
     */
    private WheelProgressDialog wheelProgressDialog;

    public String TAG = "打印--BaseFragment";

    /**
     * Milliseconds.
     */
    private static final int MIN_DELAY_TIME = 300; // required time to elapsed
    private long mLastClickTime = 0;


    /**
     * Builds against getActivity(), so it must run while the fragment is attached; onViewCreated
     * calls it.
     */
    private void initQMUITipDialog() {
        loadindDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    private void initQMUITipDialogOfNoCancelable() {
        loadindDialogOfNoCancelable = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载").create(false);
    }

    private void initQMUITipCustomMsgDialogOfNoCancelable(String msg) {
        loadindCustomMsgDialogOfNoCancelable = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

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
        // getActivity() can be null once the fragment is detached, so isAdded is checked before
        // posting to the UI thread.
        if (isAdded()) {
            getActivity().runOnUiThread(() -> logError(msg));
        }
    }

    @Override
    public void showToast(String msg) {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> logToast(msg));
        }
    }

    @Override
    public void showLoadingDialog() {
        if (isAdded()) {
            // Null before onViewCreated has built the dialog.
            if (loadindDialog != null) {
                loadindDialog.show();
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (isAdded()) {
            if (loadindDialog != null) {
                loadindDialog.dismiss();
            }
        }
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (isAdded()) {
            if (loadindDialogOfNoCancelable != null) {
                loadindDialogOfNoCancelable.show();
            }
        }
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (isAdded()) {
            if (loadindDialogOfNoCancelable != null) {
                loadindDialogOfNoCancelable.dismiss();
            }
        }
    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        if (isAdded()) {
            // A new dialog is built on each call because the message is set only through the
            // builder.
            loadindCustomMsgDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create();
            loadindCustomMsgDialog.show();
        }
    }

    @Override
    public void dismissLoadingCustomDialog() {
        if (isAdded()) {
            if (loadindCustomMsgDialog != null) {
                loadindCustomMsgDialog.dismiss();
            }
        }
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        if (isAdded()) {
            // A showing instance is dismissed before it is replaced, so only one is visible.
            if (loadindCustomMsgDialogOfNoCancelable != null && loadindCustomMsgDialogOfNoCancelable.isShowing()) {
                loadindCustomMsgDialogOfNoCancelable.dismiss();
            }
            initQMUITipCustomMsgDialogOfNoCancelable(msg);
            loadindCustomMsgDialogOfNoCancelable.show();
        }
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (isAdded()) {
            if (loadindCustomMsgDialogOfNoCancelable != null) {
                loadindCustomMsgDialogOfNoCancelable.dismiss();
            }
        }
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg) {
        // Follows the same reuse rules as the activity version: create once with
        // setCancelable(false), show only when hidden, then update progress. Unlike that version,
        // exceptions are not caught here.
        if (isAdded()) {
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(getActivity());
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
        }
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg, boolean isCanCancel,
                                        WheelCancelListener wheelCancelListener) {
        // The cancel flag and listener are reapplied on reuse, so the newest listener replaces the
        // earlier one.
        if (isAdded()) {
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(getActivity());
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
        }
    }

    @Override
    public void closeWheelProgressDialog() {
        if (isAdded()) {
            if (wheelProgressDialog != null) {
                wheelProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void useNightMode(boolean isNight) {

    }

    @Override
    public FragmentActivity getViewContext() {
        // Returns null once the fragment is detached.
        return getActivity();
    }

    private static void logError(String msg) {
        ToastUtils.showToast(msg);
    }

    private static void logToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Uses the same throttle as the activity: a click within 300 ms of the last accepted one
     * returns true without moving mLastClickTime.
     */
    public boolean isFastRepeatClick() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - mLastClickTime < MIN_DELAY_TIME) {
            return true;
        } else {
            mLastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Shares mLastClickTime with the no-argument form; delay is in milliseconds. Example: delay
     * 1000, last accepted click at 5000 and now 5800 gives 800 < 1000, so it returns true.
     */
    public boolean isFastRepeatClick(int delay) {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - mLastClickTime < delay) {
            return true;
        } else {
            mLastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Adds a class-based overload of startActivity; the two-argument form starts the target
     * without extras when the bundle is null.
     */
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * clickPosition must not be null; an empty string skips the analytics event, and the activity
     * is still started.
     */
    public void startVIPActivity(Class<?> clazz, Bundle bundle, String clickPosition) {
        FragmentActivity activity = getActivity();
        if (!clickPosition.isEmpty()) {
            MobclickAgent.onEventObject(activity, "Um_Event_VipGuide", AnalyticsEventKeys.singleParamAndReport("Um_Key_ClickPosition", clickPosition));
        }
        Intent intent = new Intent();
        intent.setClass(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 注入依赖
     */
    public abstract void inject();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // inject runs after super, and it must assign mPresenter before attachView; the dialogs
        // are rebuilt each time the view is recreated.
        super.onViewCreated(view, savedInstanceState);
        inject();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initQMUITipDialog();
        initQMUITipDialogOfNoCancelable();
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter but keeps the reference; onDetach clears it.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter = null;
        }
    }

    public boolean onKeyDown(KeyEvent keyEvent) {
        // Returns false by default, leaving the key event unconsumed; subclasses override it to
        // handle keys.
        return false;
    }


    /**
     * Holds -1 until a location is stored.
     */
    public int mLocation_coupon_xf = -1;

    public boolean mIsShowing_coupon_xf;

    /**
     * When true, isAllowShowCouponFloatView returns false; it starts false, so showing is allowed
     * by default.
     */
    public boolean mIsClosed_coupon_xf;

    /**
     * 更新FloatBtn浮窗显示状态
     *
     * @param state true 显示 false 隐藏
     */
    public void updateCouponFloatViewShowState(boolean state) {
        mIsShowing_coupon_xf = state;
    }

    /**
     * 通知宿主Activity刷新FloatBtn浮窗
     */
    public void refreshCouponFloatView() {
        FragmentActivity fragmentActivity = getActivity();
        // Hosts that are not a BaseActivity are ignored.
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).refreshCouponFloatView();
        }
    }

    /**
     * Fragment 详情页面是否允许显示 FloatBtn 浮窗, 默认是允许显示的
     */
    public boolean isAllowShowCouponFloatView() {
        return !mIsClosed_coupon_xf;
    }

    public void baseRefreshUserAboutView() {

    }

    public void baseRefreshServiceAboutView() {

    }


}
