/*
 * Runs BuyComboV1Presenter against AppServer, with a proxy playing the purchase page, and reads
 * results from the recorded view calls and from the server's order list. Setup starts the server,
 * makes the Rx schedulers synchronous and signs a user in. The coupon list, the popup schedule and
 * an order with a coupon are then checked in one sequence, because the popup checks need the
 * stored popup list and the order needs the signed-in user.
 */
package app.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import api.ApiService;
import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.RxTransformers;
import app.user.BuyComboV1Presenter;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import contract.BuyComboContract;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Coupons: the list from the server, the popups on their schedule, and an order with a coupon that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CouponManagerTest {
    /**
     * Each entry holds a view method name and its first argument, kept in call order.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppServer.start();
        // Trampoline runs io and main-thread work on the calling thread, so each presenter call
        // has finished before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // blockingFirst waits for the login; the stored token and user id then make later calls
        // run as this user.
        LoginBean login = ApiService.getInstance().thirdPartyLogin("2", "券用户", "男", "", "", "", "coupon-openid", "u4")
                .compose(RxTransformers.handleResult()).blockingFirst();
        UserPrefs.putValue("token", login.getToken());
        UserPrefs.putValue("user_id", login.getUser_id());
    }

    @After
    public void tearDown() {
        // Reset so that later tests get the normal schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The page's side of the presenter: each call recorded; the popup list kept where CouponManager reads it. */
    private BuyComboContract.View2 page() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return (BuyComboContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BuyComboContract.View2.class}, (proxy, method, args) -> {
                    // Methods without arguments are recorded with null.
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    if (method.getName().equals("getViewContext")) {
                        return activity;
                    }
                    if (method.getName().equals("showPopupList")) {
                        ConfigManager.put("coupon_popup_data", new Gson().toJson(args[0]));
                    }
                    return null;
                });
    }

    /**
     * Returns the argument of the latest call to that method, or null if it was never called.
     */
    private Object last(String name) {
        Object found = null;
        for (Object[] c : calls) {
            if (c[0].equals(name)) {
                found = c[1];
            }
        }
        return found;
    }

    @Test
    public void couponsListPopupsFollowTheirScheduleAndACouponOrderStaysUnpaid() {
        BuyComboV1Presenter presenter = new BuyComboV1Presenter();
        presenter.attachView(page());

        presenter.loadCouponList("4");
        @SuppressWarnings("unchecked")
        List<CouponListBean> coupons = (List<CouponListBean>) last("showCouponList");
        // The server's list for this user holds one coupon priced 10.00.
        assertEquals(1, coupons.size());
        assertEquals("10.00", coupons.get(0).getCoupon_price());

        presenter.loadPopupList();
        CouponManager manager = CouponManager.getInstance();
        assertTrue(manager.shouldShowPopup(1));
        // one show a cycle (cycle_show_num 1): not again within the day
        assertFalse(manager.shouldShowPopup(1));
        assertFalse(manager.shouldShowPopup(2));

        presenter.makeOrder("101", "7", "11");
        MakeOrderBean order = (MakeOrderBean) last("onOrderMade");
        AppServer.Order served = null;
        // The server-side order is found by the order number the page received, to check the
        // coupon and pay channel it stored.
        for (AppServer.Order o : AppServer.get().orders) {
            if (o.orderSn.equals(order.getOrder_sn())) {
                served = o;
            }
        }
        assertEquals("11", served.couponId);
        assertEquals("7", served.payChannel);

        presenter.loadOrderDetail(order.getOrder_sn());
        // Nothing pays the order, so the page is expected to get pay_status 1 and the
        // payment-failed toast, and the user stays non-VIP.
        assertEquals(1, ((CallbackGetOrderDetailBean) last("showOrderDetail")).getPay_status());
        assertEquals("支付失败", last("showToast"));
        assertFalse(AppConfig.isVip());
    }
}
