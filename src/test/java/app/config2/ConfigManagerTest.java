/*
 * Feeds a server config list, parsed with Gson, to applyConfigList and reads the results back
 * through AppConfig and ConfigManager, including a value nested as JSON text and a key the list
 * leaves out.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config.AppConfig;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;

/**
 * The server's config list, as getCommonList returns it, lands in the prefs that AppConfig reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void serverConfigListIsStoredAndReadBack() {
        // Before any list is applied, check mode reads as on.
        assertTrue(AppConfig.isCheckMode());
        // The fn_json value is itself a JSON string, hence the escaped quotes; its inner values 3
        // and 5 become the free zip and unzip counts.
        String json = "["
                + "{\"config_key\":\"check_mode\",\"config_value\":\"otherchannel:9.9.9\"},"
                + "{\"config_key\":\"share_title\",\"config_value\":\"分享标题\"},"
                + "{\"config_key\":\"fn_json\",\"config_value\":\"{\\\"free_compress_num\\\":{\\\"value\\\":3},\\\"free_uncompress_num\\\":{\\\"value\\\":5}}\"}"
                + "]";
        // The anonymous TypeToken keeps the List element type available to Gson at run time.
        List<CommonListBean> list = new Gson().fromJson(json, new TypeToken<List<CommonListBean>>() {}.getType());
        ConfigManager.applyConfigList(list);

        assertFalse(AppConfig.isCheckMode());
        assertEquals("分享标题", AppConfig.getShareTitle());
        assertEquals(3, ConfigManager.getPref(ConfigManager.FREE_COMPRESS_ZIP_NUM, 0));
        assertEquals(5, ConfigManager.getPref(ConfigManager.FREE_UNCOMPRESS_ZIP_NUM, 0));
        // no show_pay_channel in the list: the default is written
        assertEquals("1,2", ConfigManager.getPref(ConfigManager.SHOW_PAY_CHANNEL, ""));
    }
}
