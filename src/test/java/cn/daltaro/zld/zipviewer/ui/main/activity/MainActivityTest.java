package cn.daltaro.zld.zipviewer.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.config.AppConfig;
import app.files.StoragePaths;
import appserver.AppServer;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: the launcher, its four tabs, back, files from other apps, the start-up calls. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    private Application app;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The bus outlives a test: each screen is closed so that its presenter stops listening. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        idle(400);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void launcherOpensHomeAndTabsSwitchByTapExtraAndEvent() {
        assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity activity = start(launcher());
        assertSame(activity.mainPageFragment, activity.currentFragment);
        assertTrue(activity.llTabHome.isSelected());

        activity.llTabMy.performClick();
        idle(100);
        assertSame(activity.myPageFragment, activity.currentFragment);
        assertTrue(activity.tvTabMy.isSelected());
        assertFalse(activity.llTabHome.isSelected());

        RxBus.getInstance().post(new TabEvent(0));
        idle(100);
        assertSame(activity.mainPageFragment, activity.currentFragment);

        MainActivity second = start(new Intent(launcher()).putExtra(MainActivity.keyForTab, 3));
        assertSame(second.myPageFragment, second.currentFragment);
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = start(launcher());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeTileAndMyRowOpenTheirScreens() {
        MainActivity activity = start(launcher());
        activity.findViewById(R.id.ll_container_import).performClick();
        idle(100);
        assertEquals(ImportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.llTabMy.performClick();
        idle(1000);
        activity.findViewById(R.id.ll_item_feedback).performClick();
        idle(100);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileSharedFromAnotherAppIsCopiedAndImportOpens() throws Exception {
        File shared = new File(app.getCacheDir(), "report.txt");
        Files.write(shared.toPath(), "shared text".getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        MainActivity activity = start(send);
        idle(1000);

        File imported = new File(StoragePaths.getImportDir(), "report.txt");
        assertTrue(imported.isFile());
        assertEquals("shared text", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
        assertEquals(ImportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The start-up's goods_marketing and coupon_popups: both popups show; each button opens the VIP page on the goods. */
    @Test
    public void homeAndCouponPopupsShowAndOpenTheVipPageOnTheGoods() {
        MainActivity activity = start(launcher());
        View couponNext = null, homeVip = null;
        for (int i = 0; i < 50 && (couponNext == null || homeVip == null); i++) {
            idle(100);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.btn_submit) != null) couponNext = dialog.findViewById(R.id.btn_submit);
                if (dialog.isShowing() && dialog.findViewById(R.id.tv_vip) != null) homeVip = dialog.findViewById(R.id.tv_vip);
            }
        }
        assertEquals("立即使用", ((TextView) couponNext).getText().toString());
        assertEquals("终身会员限时特惠", ((TextView) homeVip).getText().toString());

        couponNext.performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComboActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("199", vip.getStringExtra(ComboActivity.GOOD_ID_KEY));
        homeVip.performClick();
        assertEquals("199", shadowOf(activity).getNextStartedActivity().getStringExtra(ComboActivity.GOOD_ID_KEY));
    }

    @Test
    public void startUpCallsReachTheServer() {
        start(launcher());
        idle(1000);
        assertFalse(AppServer.get().calls("getCommonList").isEmpty());
        assertFalse(AppServer.get().calls("softUpdate").isEmpty());
        assertFalse(AppServer.get().calls("getConfig").isEmpty());
        // the server's config list is applied: its check_mode names no channel of this app
        assertFalse(AppConfig.isCheckMode());
    }
}
