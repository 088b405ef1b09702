/*
 * Follows a purchase on the test server. setUp logs in and stores the token and user id in
 * UserPrefs. A year plan is then ordered, and the order's pay status and the user's VIP flag are
 * read before and after AppServer.markPaid. payStatus reloads the order detail and refreshUser
 * saves a fresh user detail into UserPrefs, so each check reads current server state.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiService;
import app.config2.UserPrefs;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;

/** Goods and order calls: an order made stays unpaid and VIP unchanged; only the test pays it. */
@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {

    private ApiService api;

    @Before
    public void setUp() {
        AppServer.start();
        api = ApiService.getInstance();
        LoginBean login = api.login("2", "买家", "1", "", "", "", "openid-order", "union-order")
                .compose(RxTransformers.handleResult()).blockingFirst();
        // Later calls depend on the stored token and user id, so both are saved before any test
        // runs.
        UserPrefs.putValue("token", login.getToken());
        UserPrefs.putValue("user_id", login.getUser_id());
    }

    private int payStatus(String orderSn) {
        return api.getOrderDetail(orderSn).compose(RxTransformers.handleResult()).blockingFirst().getPay_status();
    }

    private void refreshUser() {
        UserPrefs.saveUserDetail(api.getUserDetail().compose(RxTransformers.handleResult()).blockingFirst());
    }

    @Test
    public void orderStaysUnpaidAndVipUnchanged() {
        GoodListBean goods = api.goodsList("1").compose(RxTransformers.handleResult()).blockingFirst();
        // Index 1 of the price array is the twelve-month plan, which the name check below
        // confirms.
        GoodListBean.GoodsPriceArrayBean year = goods.getGoods_price_array().get(1);
        assertEquals("12个月会员", year.getGoods_name());

        MakeOrderBean order = api.makeOrder(year.getGoods_id(), "1").compose(RxTransformers.handleResult()).blockingFirst();
        // Pay status 1 is the unpaid state, and it becomes 2 once paid, as checked below.
        assertEquals(1, payStatus(order.getOrder_sn()));
        refreshUser();
        // IS_VIP defaults to 0 when missing; refreshUser must run first so the saved detail is
        // current.
        assertEquals(0, UserPrefs.getValue(UserPrefs.IS_VIP, 0));
        // No purchase is listed while the order is unpaid.
        assertTrue(api.getPurchaseHistory().compose(RxTransformers.handleResult()).blockingFirst().isEmpty());

        AppServer.markPaid(order.getOrder_sn());   // the test's own payment
        assertEquals(2, payStatus(order.getOrder_sn()));
        refreshUser();
        assertEquals(1, UserPrefs.getValue(UserPrefs.IS_VIP, 0));
        assertEquals(1, api.getPurchaseHistory().compose(RxTransformers.handleResult()).blockingFirst().size());
    }

    @Test
    public void rewardRequestGrantsNoVip() {
        // The server refuses the reward request with status -3, and the VIP flag stays 0 after a
        // refresh.
        assertEquals(-3, api.addUserAppNum("2").blockingFirst().getStatus());
        refreshUser();
        assertEquals(0, UserPrefs.getValue(UserPrefs.IS_VIP, 0));
    }
}
