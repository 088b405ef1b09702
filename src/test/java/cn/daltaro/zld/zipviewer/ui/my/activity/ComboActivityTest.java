/*
 * Robolectric tests for the VIP purchase page ComboActivity, run against AppServer with a
 * signed-in buyer. setUp makes io and main work run inline, and points the computation scheduler
 * at a TestScheduler, so the order-status polling timer moves only when the test advances it. It
 * also sets the offered pay channels and stores the buyer's token and user details. One test makes
 * orders on two channels and checks that none gets paid, one follows the rating prompt shown when
 * leaving the page, and one counts order-status polls.
 */
package cn.daltaro.zld.zipviewer.ui.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiService;
import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** VIP purchase page: goods from the server, a channel picked, an order made; every channel leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ComboActivityTest {
    /**
     * Virtual clock for computation-scheduler timers; time moves only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        AppServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ConfigManager.put("check_mode", 0);
        // The channels the pay popup offers; the tests use 7 and 2.
        ConfigManager.put("show_pay_channel", "1,2,7");
        LoginBean login = ApiService.getInstance().thirdPartyLogin("2", "买家", "男", "", "", "", "buyer-openid", "u1")
                .compose(RxTransformers.handleResult()).blockingFirst();
        UserPrefs.putValue("token", login.getToken());
        UserPrefs.putValue("user_id", login.getUser_id());
        // The stored user details are what the page reads to show membership status.
        UserPrefs.saveUserDetail(ApiService.getInstance().getUserDetail().compose(RxTransformers.handleResult()).blockingFirst());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void anOrderOnEveryChannelStaysUnpaidAndVipStaysAsItWas() {
        ComboActivity activity = Robolectric.buildActivity(ComboActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView goods = activity.findViewById(R.id.rv_combo);
        // The same goods request the page makes, used to get the expected number of rows.
        int served = ApiService.getInstance().goodsList("1").compose(RxTransformers.handleResult()).blockingFirst()
                .getGoods_price_array().size();
        assertEquals(served, goods.getAdapter().getItemCount());
        // This buyer starts without VIP.
        assertEquals("未获得会员", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());

        // Alipay H5 ("7"): the order is made and the web pay page opens for it
        ((CheckBox) activity.findViewById(R.id.cb_agrreement)).setChecked(true);
        activity.findViewById(R.id.ll_container_pay).performClick();
        // The pay popup is opened from ll_container_pay, and channel 7 is picked inside it.
        activity.payPopup.getContentView().findViewById(R.id.ll_pay_type7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5PayConfirmActivity.class.getName(), h5.getComponent().getClassName());
        String orderSn = h5.getStringExtra(H5PayConfirmActivity.KEY_ORDER_SN);
        // The server appends orders, so the last one is the order just made.
        AppServer.Order order = AppServer.get().orders.get(AppServer.get().orders.size() - 1);
        assertEquals(orderSn, order.orderSn);
        assertEquals(activity.goodsId, order.goodsId);
        assertEquals("7", order.payChannel);

        // the user says it is paid: the server's order check finds it unpaid
        H5PayConfirmActivity confirm = Robolectric.buildActivity(H5PayConfirmActivity.class, h5).setup().get();
        confirm.findViewById(R.id.tv_pay_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay-done button makes the server check the order. It is unpaid, so the status says
        // so and the confirm screen stays open.
        assertEquals("订单未支付", ((TextView) confirm.findViewById(R.id.tv_pay_status)).getText().toString());
        assertFalse(confirm.isFinishing());

        // Alipay app ("2"): the pay stand-in answers "left without paying"; the order stays unpaid
        activity.lastClickTime = 0;
        activity.findViewById(R.id.ll_container_pay).performClick();
        activity.payPopup.getContentView().findViewById(R.id.ll_pay_alipay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppServer.Order alipay = AppServer.get().orders.get(AppServer.get().orders.size() - 1);
        assertEquals("2", alipay.payChannel);
        // payStatus 1 stays on both the new and the earlier order, and VIP is not granted.
        assertEquals(1, alipay.payStatus);
        assertEquals(1, order.payStatus);
        assertFalse(AppConfig.isVip());
        assertNotNull(activity.orderSn);
        assertEquals("未获得会员", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void leavingThePageAsksForARatingAndARatingAsksForItsReward() {
        // The config turns on the rating prompt when the VIP page closes and sets retention bounds
        // of 0 and 3600.
        ConfigManager.put("comment_config", "{\"vipPage_praise_close\":1,\"retention_user_time\":0,"
                + "\"retention_user_time_max\":3600,\"induce_praise_config\":{\"title\":\"给个好评吧\",\"content\":\"五星好评送会员\"}}");
        // start_app_time is put a minute back, inside those bounds.
        ConfigManager.put("start_app_time", System.currentTimeMillis() - 60_000L);
        org.robolectric.android.controller.ActivityController<ComboActivity> controller =
                Robolectric.buildActivity(ComboActivity.class).setup();
        ComboActivity activity = controller.get();
        // Back shows the rating prompt rather than finishing.
        activity.onBackPressed();
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("给个好评吧", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(activity.isFinishing());

        prompt.findViewById(R.id.tv_sure).performClick();
        // Agreeing opens the store page for this app's package.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        int rewardCalls = AppServer.get().calls("addUserAppNum").size();
        // Pausing and resuming with the last praise time 20 s back makes the page request the
        // reward once on resume.
        controller.pause();
        activity.setLastPraiseTime(System.currentTimeMillis() - 20_000L);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rewardCalls + 1, AppServer.get().calls("addUserAppNum").size());
        // the server has no reward to grant: the prompt is not shown again, VIP stays as it was
        assertEquals(1, (int) ConfigManager.getPref("IS_FIVE_STAR", 0));
        assertFalse(AppConfig.isVip());
    }

    @Test
    public void anOrderCheckAfterAnExhaustedOneStillPollsTenTimes() {
        ComboActivity activity = Robolectric.buildActivity(ComboActivity.class).setup().get();
        // An order made directly through the API for goods 101 on channel 7, which the server
        // leaves unpaid.
        String orderSn = ApiService.getInstance().makeOrder("101", "7").compose(RxTransformers.handleResult())
                .blockingFirst().getOrder_sn();
        int before = AppServer.get().calls("callbackGetOrderDetail").size();
        // The check asks once at once and then once per 3 s tick. Ten ticks give 1 + 10 = 11
        // calls, after which polling ends.
        activity.presenter.checkOrderPayStatus(orderSn);
        for (int i = 0; i < 10; i++) {
            clock.advanceTimeBy(3, java.util.concurrent.TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 11, AppServer.get().calls("callbackGetOrderDetail").size());

        // the next check (the user pays again later) polls anew instead of failing at its first answer
        activity.presenter.checkOrderPayStatus(orderSn);
        clock.advanceTimeBy(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(before + 13, AppServer.get().calls("callbackGetOrderDetail").size());
        assertFalse(AppConfig.isVip());
    }
}
