/*
 * Declares the two halves of a purchase page with coupons: the presenter asks for coupons, coupon
 * popups, goods, an order and an order's details, and the view gets each answer through its own
 * show or on callback. Every View2 method is abstract, so a screen that implements it must provide
 * all of them. Presenter extends BasePresenter typed on View2, which ties the presenter to this
 * view. The order path starts at makeOrder with a goods id, pay channel and coupon id, and the
 * made order comes back through onOrderMade.
 */
package contract;

import java.util.List;

import base.BasePresenter;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import ui.BaseView;

/**
 * A purchase page with coupons (BuyComboV1Presenter): goods, coupons and coupon popups, banners, orders.
 */
public interface BuyComboContract {

    interface View2 extends BaseView {
        void onLoggedIn();

        void refreshUserInfo();

        void onWxPayResult(int result);

        void showPurchaseHistory(List<PurchaseHistoryBean> list);

        void showCouponList(List<CouponListBean> list);

        void showPopupList(List<CouponPopupBean> list);

        void showUserDetail(UserDetailBean bean);

        void showTopBanners(List<GetAdBean> list);

        void showBanners(List<GetAdBean> list);

        void showOrderDetail(CallbackGetOrderDetailBean bean);

        void onDelayFinished();

        void showGoodsList(GoodListBean bean);

        void onLoginFailed(String message);

        /**
         * The pay channel comes back together with the made order, so the view does not need to
         * keep its own copy of what it passed to makeOrder.
         */
        void onOrderMade(MakeOrderBean bean, String payChannel);

        void onAddUserAppNum(AddUserAppNumBean bean);

        /**
         * The same boolean flag is on both the success callback and the failure callback, so the
         * view gets it back whichever way the request ends.
         */
        void showCommentRandom(GetCommentRandomBean bean, boolean flag);

        void onCommentRandomFailed(boolean flag);
    }

    interface Presenter extends BasePresenter<View2> {
        /**
         * The load methods line up with view callbacks by name only (coupon list, popup list,
         * goods list, order detail). The types do not enforce this pairing.
         */
        void loadCouponList(String couponType);

        void loadPopupList();

        void loadGoodsList();

        void makeOrder(String goodsId, String payChannel, String couponId);

        void loadOrderDetail(String orderNo);
    }
}
