/*
 * Exercises the coupon, coupon-popup, help-list and ad endpoints through the ApiService singleton.
 * The start-up reports then go through a DefaultApiRepository built on NetworkManager's API
 * interfaces, and the test reads back what the server recorded.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.ApiService;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;

/** Coupons, coupon popups, help list, ads (none) and the reports the server records. */
@RunWith(RobolectricTestRunner.class)
public class CouponHelpReportApiTest {

    @Before
    public void setUp() {
        AppServer.start();
    }

    @Test
    public void couponsHelpAndAdsComeFromTheServerData() {
        ApiService api = ApiService.getInstance();
        List<CouponPopupBean> popups = api.getCouponPopups().compose(RxTransformers.handleResult()).blockingFirst();
        assertEquals("5.00", popups.get(0).getCoupons().get(0).getCoupon_price());
        // With the argument "4" the server returns one coupon.
        assertEquals(1, api.couponList("4").compose(RxTransformers.handleResult()).blockingFirst().size());

        // The arguments are the page and then the page size, which matches the note below.
        List<HelpListPageBean> help = api.getHelpList("2", "3").compose(RxTransformers.handleResult()).blockingFirst();
        assertEquals(1, help.size());   // 4 questions, the second page of 3 holds one
        assertEquals("解压后的文件在哪里？", help.get(0).getTitle());

        // An empty ad list still counts as a successful result, so handleResult emits it instead
        // of failing.
        assertTrue(api.getAd("3").compose(RxTransformers.handleResult()).blockingFirst().isEmpty());
    }

    @Test
    public void reportsAreRecorded() {
        DefaultApiRepository repository = new DefaultApiRepository(NetworkManager.getInstance().createApis());
        // The count is taken first because earlier calls may already have logged an init, so only
        // the increase is checked.
        int before = AppServer.get().calls("appInitLogged").size();
        assertEquals(1, repository.reportAppInit().blockingFirst().getStatus());
        // Both reports together must add just one appInitLogged entry, as the before + 1 check
        // below shows.
        assertEquals(1, repository.reportFirstActivation("1", "pkg", "0", "").blockingFirst().getStatus());

        List<AppServer.Call> calls = AppServer.get().calls("appInitLogged");
        assertEquals(before + 1, calls.size());
        // The last recorded call is the newest one. String.valueOf turns a missing phone_info into
        // "null" rather than throwing.
        assertTrue(String.valueOf(calls.get(calls.size() - 1).params.get("phone_info")).contains("|model="));
        assertEquals("android", calls.get(calls.size() - 1).params.get("platform"));
    }
}
