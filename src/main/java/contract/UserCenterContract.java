package contract;

import java.util.List;

import base.BasePresenter;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import ui.BaseView;

/**
 * The VIP purchase page (ComboActivity) and its presenter (UserCenterPresenter).
 */
public interface UserCenterContract {

    interface View extends BaseView {
        void onLoadFailed(String message);

        void handleAlipayResult(String result);

        /** Sign-in is needed before the order; the pay channel is kept for the order after it. */
        void onLoginModelSelected(String loginModel);

        void onLoginRequired();

        void setupServiceEntry();

        /** Signed in: the order of the kept channel is placed. */
        void onSubmitOrder();

        void onUserInfoLoaded(UserDetailBean bean);

        void onOrderDetailLoaded(CallbackGetOrderDetailBean bean);

        /** User state changed (sign-in, new user info): the header is drawn again. */
        void onResumeRefresh();

        void showGoodsList(GoodListBean goodsListResp);

        void onPayResult(int errCode);

        void onOrderMade(MakeOrderBean makeOrderBean, String type);

        void onEmptyResult();

        void onHistoryLoaded(List<PurchaseHistoryBean> purchaseHistoryResp);

        void queryOrderStatus();

        default void onLoginFailure() {
        }

        default void onLoginAuditResult(String openid) {
        }

        default void onVideoAdComplete() {
        }

        default void onLoginTimeout() {
            dismissLoadingDialogOfNoCancelable();
        }
    }

    interface Presenter extends BasePresenter<View> {
        void loadGoodsList();

        void startLoginTimeout();

        void loadUserDetail();

        void checkOrderPayStatus(String orderNo);

        void createOrder(String goodsId, String payMethod);
    }
}
