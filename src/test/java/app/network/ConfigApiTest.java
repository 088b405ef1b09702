/*
 * Checks three configuration calls against the in-process AppServer. The common list is unwrapped
 * by RxTransformers.handleResult and applied to ConfigManager, after which AppConfig answers from
 * the stored values. The customer-service config is parsed from the raw response data. The update
 * check is unwrapped into a SoftUpdateBean.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.ApiService;
import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

/** Config calls: the common list, the customer-service config and the update check. */
@RunWith(RobolectricTestRunner.class)
public class ConfigApiTest {

    @Before
    public void setUp() {
        // Every test sends requests to the server, so it is started before each one.
        AppServer.start();
    }

    @Test
    public void commonListLandsInConfigManager() {
        assertTrue(AppConfig.isCheckMode());   // nothing stored yet: review mode

        // blockingFirst waits for the first emission, so the test runs synchronously; handleResult
        // yields the list payload rather than the response envelope.
        List<CommonListBean> list = ApiService.getInstance().fetchCommonList()
                .compose(RxTransformers.handleResult()).blockingFirst();
        // Applying the list is the step that changes AppConfig's answers, as the checks before and
        // after it show.
        ConfigManager.applyConfigList(list);

        // the server's check_mode names no channel of this app, its pay channels are 1,2,7
        assertFalse(AppConfig.isCheckMode());
        // The second argument is the default returned when the key is absent, so an empty string
        // here would mean the key was never stored.
        assertEquals("1,2,7", ConfigManager.getPref("show_pay_channel", ""));
        assertEquals(3, AppConfig.getCommentConfig().getFunction_praise_config().getLaunch_app_config().getMin_num());
        // a free user starts with free unzips, and the free compress limits apply
        assertFalse(AppConfig.canUncompressFree());
        assertFalse(AppConfig.isWatchVideoLimitReached());
        // Exactly one list request reached the server, so applying the list makes no further
        // fetch.
        assertEquals(1, AppServer.get().calls("getCommonList").size());
    }

    @Test
    public void customerServiceConfigReadsAsMainPresenterReadsIt() throws Exception {
        // handleResult is not used here, so the raw envelope comes back and its data is read
        // directly.
        BaseResponse response = ApiService.getInstance().getConfig("customer_service").blockingFirst();

        JSONObject json = new JSONObject(response.getData().toString());
        // The customer_service field is itself a JSON string that Gson parses into the bean;
        // optString yields an empty string when the field is missing.
        CustomerServiceBean bean = new Gson().fromJson(json.optString("customer_service"), CustomerServiceBean.class);
        assertEquals(2, bean.getWay().size());
        assertEquals(4, bean.getWay().get(0).getPosition());
        assertEquals("意见反馈", bean.getWay().get(0).getText());
    }

    @Test
    public void softUpdateOffersNoUpdate() {
        SoftUpdateBean update = ApiService.getInstance().checkSoftUpdate()
                .compose(RxTransformers.handleResult()).blockingFirst();
        // Status 1 with this package name is the answer the test treats as no update offered.
        assertEquals(1, update.getStatus());
        assertEquals("cn.daltaro.zld.zipviewer", update.getPackage_name());
    }
}
