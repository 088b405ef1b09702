/*
 * Robolectric tests that drive LoginActivity against the local AppServer and check what each
 * sign-in path leaves behind: the toast, the stored login state and whether the screen closes.
 * setUp starts the server and swaps the RxJava io and Android main schedulers for trampoline, so
 * each request runs inline during the click that sends it. It also marks the privacy consent as
 * given; the consent test clears that flag again. Toast text is read through lastToast, and
 * tearDown restores the real schedulers.
 */
package cn.daltaro.zld.zipviewer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.config2.ConfigManager;
import appserver.AppServer;
import cn.daltaro.zld.zipviewer.R;
import com.xw.repo.XEditText;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Sign-in: WeChat/QQ need their apps (none here); the review account signs in against the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // A fresh server for each test, so accounts and tokens made by one test do not reach the
        // next.
        AppServer.start();
        // With trampoline, work subscribed on io runs on the calling thread, so the server's
        // answer is handled before performClick returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Skips the consent dialog on start-up. With the flag false, setup shows that dialog, as
        // firstRunAsksConsent... checks.
        ConfigManager.put("is_agree_privacy", true);
    }

    @After
    public void tearDown() {
        // Resets the handlers so later test classes get the real schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void weChatAndQqWithoutTheirAppsSignNobodyIn() {
        // check_mode 0 is used for the WeChat and QQ buttons; the review-account test sets 1
        // before it uses the user name and key fields.
        ConfigManager.put("check_mode", 0);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.ck_agree)).setChecked(true);

        // Idling the main looper runs the posted work, so the toast exists before it is read.
        activity.findViewById(R.id.ll_container_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你未安装微信App，暂无法微信授权登录。", lastToast());

        // lastClickTime2 is zeroed before each further click, so a click that follows another at
        // once is still handled.
        activity.lastClickTime2 = 0;
        activity.findViewById(R.id.ll_container_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你未安装QQ或TIM App，暂无法QQ授权登录。", lastToast());
        // Neither failed path signs anyone in or closes the screen.
        assertFalse(AppConfig.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reviewAccountSignsInAgainstTheServer() {
        ConfigManager.put("check_mode", 1);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((XEditText) activity.findViewById(R.id.ed_userName)).setText("demouser");
        ((XEditText) activity.findViewById(R.id.ed_key)).setText("wrong");
        ((CheckBox) activity.findViewById(R.id.ck_agree)).setChecked(true);
        // A wrong key gets the server's error, shown as a toast, and the user stays signed out.
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户名或密码错误", lastToast());
        assertFalse(AppConfig.isLoggedIn());

        // Zeroed again so the second submit, which comes right after the first, is not ignored.
        activity.lastClickTime2 = 0;
        ((XEditText) activity.findViewById(R.id.ed_key)).setText("PASSWORD_PLACEHOLDER");
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The right key signs in. The loop then finds the server account whose userId is the one
        // now stored locally.
        assertTrue(AppConfig.isLoggedIn());
        AppServer.Account account = null;
        for (AppServer.Account a : AppServer.get().accounts) {
            if (a.userId.equals(AppConfig.getUserId())) {
                account = a;
            }
        }
        // Checks that the local session belongs to the expected server account and that the
        // nickname was saved from the reply.
        assertEquals("demo666", account.openid);
        assertEquals("压缩文件查看器", AppConfig.getNickname());
        // A successful sign-in finishes the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunAsksConsentAndItsLinksOpenTheAgreementPages() {
        // With consent not yet given, setup opens the consent dialog, and getLatestDialog returns
        // it.
        ConfigManager.put("is_agree_privacy", false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        TextView text = consent.findViewById(R.id.tv_dialog_content);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        // The dialog text carries clickable spans in order: the first opens the register
        // agreement, the second the privacy page.
        android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        // The span starts CommonWebviewActivity with the page address in KEY_LINK.
        // getNextStartedActivity removes that intent from the queue, so the next call sees only
        // the second link.
        links[0].onClick(text);
        android.content.Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://app.example/index/help/registerProtocol",
                page.getStringExtra(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity.KEY_LINK));
        links[1].onClick(text);
        assertEquals("http://app.example/index/help/privacyDetail", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity.KEY_LINK));

        // Agreeing closes the dialog and saves the flag, and the login screen stays open.
        consent.findViewById(R.id.tv_agree).performClick();
        assertFalse(consent.isShowing());
        assertTrue((boolean) ConfigManager.getPref("is_agree_privacy", false));
        assertFalse(activity.isFinishing());
    }

    /** The text of the app's own toast (ToastUtils shows it in its layout). */
    static String lastToast() {
        // Returns null when no toast has been shown, so assertEquals reports a plain mismatch
        // rather than throwing.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The text is read from tv_content in the toast's custom view, not from a default toast
        // message.
        return ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString();
    }
}
