/*
 * Lists the calls a presenter makes on its screen: page states, loading and progress dialogs with
 * their dismiss calls, messages and toasts, night mode, and the screen's activity. Presenters
 * depend only on this interface, so any screen that implements it can be driven by them.
 */
package ui;

import androidx.fragment.app.FragmentActivity;

import listener.WheelCancelListener;

/**
 * What every screen offers its presenter: loading and progress dialogs, messages, and its activity.
 */
public interface BaseView {

    void showLoading();

    void showNormal();

    void showCollectSuccess();

    void showCancelCollectSuccess();

    void showLoginView();

    void showCloseProgressClick();

    void showLogoutView();

    void showError();

    void reload();

    void showErrorMsg(String msg);

    void showToast(String msg);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadingDialogOfNoCancelable();

    void dismissLoadingDialogOfNoCancelable();

    void showLoadingCustomMsgDialog(String msg);

    void dismissLoadingCustomDialog();

    void showLoadingCustomMsgDialogOfNoCancelable(String msg);

    void dismissLoadingCustomMsgDialogOfNoCancelable();

    void showWheelProgressDialog(int progress, String msg);

    /**
     * Same as the call above, but also says whether the user may cancel and which listener is told
     * of it.
     */
    void showWheelProgressDialog(int progress, String msg, boolean isCanCancel, WheelCancelListener wheelCancelListener);

    void closeWheelProgressDialog();

    void useNightMode(boolean isNight);

    FragmentActivity getViewContext();
}
