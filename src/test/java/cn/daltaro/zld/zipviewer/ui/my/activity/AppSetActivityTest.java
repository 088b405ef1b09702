/*
 * Robolectric tests for the settings screen's sign-out and delete-account rows, run against
 * AppServer. setUp signs a user in by calling thirdPartyLogin through ApiService and stores the
 * token and user id in UserPrefs, so AppSetActivity opens signed in. With io and main schedulers
 * on trampoline, the blocking call and the screen's own requests finish inline. Each test taps a
 * row, confirms in the dialog, and then checks both the local login state and the server's account
 * list.
 */
package cn.daltaro.zld.zipviewer.ui.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.ApiService;
import app.config.AppConfig;
import app.config2.UserPrefs;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Settings: sign out and delete the account, each after its confirmation, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AppSetActivityTest {
    private String token;

    @Before
    public void setUp() {
        AppServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The openid "set-openid" is how account() later finds this user on the server.
        // handleResult unwraps the reply into a LoginBean.
        LoginBean login = ApiService.getInstance().thirdPartyLogin("1", "设置用户", "女", "", "", "", "set-openid", "u2")
                .compose(RxTransformers.handleResult()).blockingFirst();
        token = login.getToken();
        // The screen reads the session from these stored values.
        UserPrefs.putValue("token", token);
        UserPrefs.putValue("user_id", login.getUser_id());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Returns null when no server account has that openid, which is how removal is detected.
     */
    private AppServer.Account account(String openid) {
        for (AppServer.Account a : AppServer.get().accounts) {
            if (a.openid.equals(openid)) {
                return a;
            }
        }
        return null;
    }

    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button of the latest dialog is the confirm action. Idling the looper lets the
        // resulting work finish before the checks.
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signOutEndsTheSessionOnTheServerAndHere() {
        AppSetActivity activity = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        // The sign-out row is visible for a signed-in user.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_item_logout).getVisibility());
        activity.findViewById(R.id.ll_item_logout).performClick();
        confirm();

        assertFalse(AppConfig.isLoggedIn());
        // Signing out clears the token on the server as well as locally, then opens the login
        // screen and finishes this one.
        assertNull(account("set-openid").token);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingTheAccountRemovesItFromTheServer() {
        AppSetActivity activity = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        assertNotNull(account("set-openid"));
        activity.findViewById(R.id.ll_item_delete_account).performClick();
        confirm();

        // After deletion the server no longer has the account, and the local session is ended too.
        assertNull(account("set-openid"));
        assertFalse(AppConfig.isLoggedIn());
        assertTrue(activity.isFinishing());
    }
}
