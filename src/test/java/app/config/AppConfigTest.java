package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config2.ConfigManager;
import app.config2.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** The rating prompt closed today stays closed; closed on the same weekday a week ago it is over. */
    @Test
    public void praiseCloseExpiresOnAnotherDay() {
        long now = System.currentTimeMillis();
        ConfigManager.put("app_praise_close_time", now);
        assertFalse(AppConfig.isPraiseCloseExpired());
        ConfigManager.put("app_praise_close_time", now - 7L * 24 * 60 * 60 * 1000);
        assertTrue(AppConfig.isPraiseCloseExpired());
    }

    /** A free user may zip as often as the server's quota says, then the quota gate answers "used up"; a VIP never hits it. */
    @Test
    public void freeCompressQuotaRunsOutForFreeUsersOnly() {
        ConfigManager.put("check_mode", 0);
        ConfigManager.put(ConfigManager.FREE_COMPRESS_ZIP_NUM, 2);
        ConfigManager.put(ConfigManager.LOCAL_FREE_COMPRESS_ZIP_NUM, 1);
        assertFalse(AppConfig.canCompressFree());
        ConfigManager.put(ConfigManager.LOCAL_FREE_COMPRESS_ZIP_NUM, 2);
        assertTrue(AppConfig.canCompressFree());

        UserPrefs.putValue(UserPrefs.TOKEN, "t");
        UserPrefs.putValue(UserPrefs.IS_VIP, 1);
        assertFalse(AppConfig.canCompressFree());
    }
}
