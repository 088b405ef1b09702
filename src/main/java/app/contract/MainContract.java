/*
 * Declares what the main screen does for its presenter. The screen implements the abstract methods
 * of View2. Each default method is a presenter-side name that forwards to one abstract method,
 * sometimes with its argument given another meaning, or does nothing unless a screen overrides it.
 * Presenter exposes only the update check and the permission check.
 */
package app.contract;

import android.app.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import ui.BaseView;

/**
 * The main screen and its presenter. The screen implements the first group of names; the presenter
 * calls some of them under the second group of names, which hand on to the first.
 */
public interface MainContract {

    /**
     * Extends BaseView, which supplies the loading-dialog method that hideLoading calls.
     */
    interface View2 extends BaseView {
        void onBottomVisibilityChanged(boolean isShow);

        void onOutsideImport(String scheme);

        void openFeedback();

        void onAnimateTab(BaseActivity activity, ImageView imageView, ViewGroup rootLayout, ViewGroup destView, int id);

        void onShareFiles(BaseActivity activity, ArrayList<File> selectedFiles);

        void showForeverVipIfEligible(GoodsDetailForeverBean bean);

        void onInduceAction(int count);

        void openPicCompress();

        void openVideoCompress();

        void onTipShown();

        void onPraiseStateChanged();

        void selectTab(int index);

        void showRegisteReadWritePermissionErro(View view);

        void showRegisteReadWritePermissionSucc(View view);

        void showSoftUpdate(SoftUpdateBean bean);

        void onPaySuccess();

        void showCouponPopup(List<CouponPopupBean> list);

        void onPayFailed();

        void showPayTypeDialog(BaseActivity activity, int type);

        void onLogout();

        void showUserDetail(UserDetailBean bean);

        void showOrderDetail(CallbackGetOrderDetailBean bean);

        void onPayTypeSelected(int type);

        void onUnreadCountChanged(int count);

        void showMakeOrder(MakeOrderBean bean, String payType);

        void onLoginSuccess();

        // The presenter's names for the same calls.

        default void showBottomTab(boolean isShow) {
            onBottomVisibilityChanged(isShow);
        }

        default void switchTab(int index) {
            selectTab(index);
        }

        default void shareFiles(BaseActivity activity, ArrayList<File> files) {
            onShareFiles(activity, files);
        }

        default void showFeedBack() {
            openFeedback();
        }

        /**
         * The path given here arrives in onOutsideImport's scheme parameter.
         */
        default void showImportDone(String path) {
            onOutsideImport(path);
        }

        default void updatePicCompress() {
            openPicCompress();
        }

        default void updateVideoCompress() {
            openVideoCompress();
        }

        /**
         * No progress value reaches the screen; it only gets onTipShown.
         */
        default void updateUnzipProgress() {
            onTipShown();
        }

        /**
         * The location number is passed on as onInduceAction's count argument.
         */
        default void showPraiseClose(int location) {
            onInduceAction(location);
        }

        default void showTabAd(BaseActivity activity, ImageView imageView, ViewGroup rootLayout, ViewGroup destView, int type) {
            onAnimateTab(activity, imageView, rootLayout, destView, type);
        }

        default void showOrderCreated(MakeOrderBean bean, String payType) {
            showMakeOrder(bean, payType);
        }

        default void showCoupons(List<CouponPopupBean> list) {
            showCouponPopup(list);
        }

        default void showGoodsDetail(GoodsDetailForeverBean bean) {
            showForeverVipIfEligible(bean);
        }

        /** The WeChat pay answer: 0 is paid, anything else is not. */
        default void showWXPayResult(int backResult) {
            // Example: 0 calls onPaySuccess, while -1 or -2 call onPayFailed.
            if (backResult == 0) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }

        default void showLoginState() {
            onLoginSuccess();
        }

        /**
         * No user data is passed on; the screen only gets onPraiseStateChanged.
         */
        default void showUserInfo() {
            onPraiseStateChanged();
        }

        /**
         * This and the empty defaults below are ignored unless a screen overrides them.
         */
        default void refreshView() {
        }

        default void showCouponAdded() {
        }

        default void showPromotion(long time) {
        }

        /** No ads in this build: the insert ad shows nothing. */
        default void showInsertAd(Activity activity, int location) {
        }

        /**
         * Closes the loading dialog through the BaseView method for the non-cancelable kind.
         */
        default void hideLoading() {
            dismissLoadingDialogOfNoCancelable();
        }
    }

    interface Presenter {
        void checkUpdate();

        void checkPermission(View view);
    }
}
