/*
 * Drives saveVipState with end times one day either side of now, then logout, and checks the prefs
 * and the LogoutEvent sent on RxBus.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import io.reactivex.observers.TestObserver;

/**
 * The server's vip_end_time is in seconds: a reward that ends tomorrow makes the user VIP, one
 * that ended yesterday does not; logout clears it and tells the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    /**
     * Built from JSON, so only vip_end_time is set on the bean.
     */
    private static AddUserAppNumBean endingAt(long seconds) {
        return new Gson().fromJson("{\"vip_end_time\":" + seconds + "}", AddUserAppNumBean.class);
    }

    @Test
    public void vipStateFollowsTheEndTimeInSecondsAndLogoutClearsIt() {
        // In seconds, the server's unit; 86400 is one day.
        long now = System.currentTimeMillis() / 1000;
        UserPrefs.saveVipState(endingAt(now + 86400));
        assertEquals(1, UserPrefs.getValue(UserPrefs.IS_VIP, 0));
        // The end time is stored as given, still in seconds.
        assertEquals(now + 86400, UserPrefs.getValue(UserPrefs.VIP_END_TIME, 0L));

        UserPrefs.saveVipState(endingAt(now - 86400));
        assertEquals(0, UserPrefs.getValue(UserPrefs.IS_VIP, 0));

        // Made VIP again so that logout has a VIP state to clear.
        UserPrefs.saveVipState(endingAt(now + 86400));
        // Subscribed before logout so the event that logout posts is counted.
        TestObserver<LogoutEvent> events = RxBus.getDefault().toObservable(LogoutEvent.class).test();
        UserPrefs.logout();
        assertEquals(0, UserPrefs.getValue(UserPrefs.IS_VIP, 0));
        assertEquals(UserPrefs.TMP, UserPrefs.getValue(UserPrefs.USER_ID, ""));
        assertTrue(events.valueCount() == 1);
    }
}
