/*
 * Runs ApiService calls against AppServer and checks both the app's prefs and the server's account
 * list. The login helper signs in by openid and saves the user detail. The tests then check that
 * one openid maps to one account, that logout ends the token and that account deletion removes the
 * account.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiService;
import app.config.AppConfig;
import app.config2.UserPrefs;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;

/** Account calls: login makes an account, user detail, logout and account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private ApiService api;

    @Before
    public void setUp() {
        AppServer.start();
        api = ApiService.getInstance();
    }

    /** as UserCenterPresenter.saveLoginInfoAndFetchUser: token and id stored, then the detail */
    private UserDetailBean login(String openid) {
        // blockingFirst waits for the call, and handleResult turns the response into its
        // LoginBean.
        LoginBean login = api.thirdPartyLogin("2", "小明", "1", "http://localhost/a.png", "广东", "深圳", openid, "u-" + openid)
                .compose(RxTransformers.handleResult()).blockingFirst();
        // Token and user id are stored first, so the getUserDetail call that follows is made for
        // this user.
        UserPrefs.putValue("token", login.getToken());
        UserPrefs.putValue("user_id", login.getUser_id());
        UserDetailBean detail = api.getUserDetail().compose(RxTransformers.handleResult()).blockingFirst();
        UserPrefs.saveUserDetail(detail);
        return detail;
    }

    @Test
    public void loginMakesOneAccountPerOpenid() {
        UserDetailBean detail = login("openid-account-1");

        AppServer.Account account = findAccount(AppConfig.getUserId());
        assertNotNull(account);
        assertEquals("小明", account.nickname);
        assertEquals("小明", UserPrefs.getValue(UserPrefs.NICKNAME, ""));
        // A new account has no VIP end time, so IS_VIP stays 0.
        assertEquals(0L, detail.getVip_end_time());
        assertEquals(0, UserPrefs.getValue(UserPrefs.IS_VIP, 0));

        String firstId = AppConfig.getUserId();
        // Signing in again with the same openid must give back the same user id, not a new
        // account.
        login("openid-account-1");
        assertEquals(firstId, AppConfig.getUserId());
    }

    @Test
    public void logoutEndsTheTokenAndDeleteRemovesTheAccount() {
        login("openid-account-2");
        String userId = AppConfig.getUserId();

        // Read raw, without handleResult, so the status field itself is checked; after logout the
        // old token gets status 0.
        assertEquals(1, api.logout().blockingFirst().getStatus());
        assertEquals(0, api.getUserDetail().blockingFirst().getStatus());

        // Signs in again with the same openid to get a valid token for the deletion call.
        login("openid-account-2");
        assertEquals(userId, AppConfig.getUserId());
        assertEquals(1, api.accountLogout().blockingFirst().getStatus());
        // After deletion the account is gone from the server, and the detail call no longer
        // succeeds.
        assertNull(findAccount(userId));
        assertFalse(api.getUserDetail().blockingFirst().getStatus() == 1);
    }

    private static AppServer.Account findAccount(String userId) {
        // Holds the AppServer instance's lock while walking its accounts list.
        synchronized (AppServer.get()) {
            for (AppServer.Account a : AppServer.get().accounts) {
                if (a.userId.equals(userId)) {
                    return a;
                }
            }
        }
        return null;
    }
}
