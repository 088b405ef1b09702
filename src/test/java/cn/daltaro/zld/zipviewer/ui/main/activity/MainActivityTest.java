/*
 * Robolectric tests for MainActivity under a paused main looper, where posted and delayed work
 * runs only when idle advances the clock. start builds and resumes the screen, then idles 400 ms
 * and records the controller, so tearDown can take every screen down even when a test opened two.
 * The tests cover tab switching by tap, intent extra and bus event; the back dialog; screens
 * opened by tiles and rows; files shared with or from other apps; the start-up server calls and
 * their popups; and two photo tools. pickTwoPhotos feeds a real result from PhotoPickerActivity
 * back into the main screen, and the two photo tests then run the target screen on it.
 */
package cn.daltaro.zld.zipviewer.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.misatix.data.pictool.mvp.splicing.activity.Pic2PdfActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.PicsSplicingActivity;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import pdf.PhonePdfDocument;
import picker.PhotoPickerActivity;

/** The program's start: the launcher, its four tabs, back, files from other apps, the start-up calls. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    private Application app;
    /**
     * Every controller created by start, torn down in tearDown.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Start-up calls, popups and file flows all talk to this server.
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the permission checks in the file and
        // recovery flows pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The bus outlives a test: each screen is closed so that its presenter stops listening. */
    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order for each screen a test opened.
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
        // Undoes TestMedia.backgroundOnTestThread, which pickTwoPhotos sets up.
        TestMedia.backgroundRestored();
        // Clears the picker file list so it cannot leak into another test.
        System.clearProperty("picker.files");
    }

    private MainActivity start(Intent intent) {
        // setup() runs create, start and resume. The idle after it lets delayed start-up work run,
        // since the looper is paused.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        idle(400);
        return controller.get();
    }

    private static void idle(long millis) {
        // Moves the paused looper's clock forward by millis and runs every message due by then,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent launcher() {
        // The manifest's launcher intent. The tab test checks that it resolves to MainActivity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void aSharedFileLeavesThroughTheFileProviderWithAReadGrant() throws Exception {
        MainActivity activity = start(launcher());
        File file = new File(app.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        // The main screen's bus subscriber turns this event into a share.
        RxBus.getInstance().post(new cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent(activity, files));
        idle(100);
        // The started intent is a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The file leaves as a content URI, not a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The read grant flag must be set so the receiving app can open that URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void launcherOpensHomeAndTabsSwitchByTapExtraAndEvent() {
        assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity activity = start(launcher());
        // A fresh start shows the home fragment with the home tab selected.
        assertSame(activity.mainPageFragment, activity.currentFragment);
        assertTrue(activity.llTabHome.isSelected());

        activity.llTabMy.performClick();
        idle(100);
        assertSame(activity.myPageFragment, activity.currentFragment);
        assertTrue(activity.tvTabMy.isSelected());
        assertFalse(activity.llTabHome.isSelected());

        // A TabEvent posted on the bus switches the tab the same way a tap does; index 0 is home.
        RxBus.getInstance().post(new TabEvent(0));
        idle(100);
        assertSame(activity.mainPageFragment, activity.currentFragment);

        // Extra keyForTab with 3 opens a second screen straight on the my page. It is recorded in
        // started, so it is also destroyed.
        MainActivity second = start(new Intent(launcher()).putExtra(MainActivity.keyForTab, 3));
        assertSame(second.myPageFragment, second.currentFragment);
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = start(launcher());
        // Back shows a confirmation dialog rather than finishing the screen.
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
        // Waits longer after the tab switch so the my page's views exist before ll_item_feedback
        // is looked up.
        idle(1000);
        activity.findViewById(R.id.ll_item_feedback).performClick();
        idle(100);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageTileOpensItsScreenOnce() throws Exception {
        MainActivity activity = start(launcher());
        // On the main screen this tile opens the recovery list, after a permission check.
        activity.findViewById(R.id.ll_container_wechat).performClick();
        // the permission answer comes through the io thread
        for (int i = 0; i < 20; i++) {
            // The real sleep gives the io thread time to deliver, and idle then runs the result on
            // the main looper: 20 rounds of 20 ms.
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(AllRecoverListNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No second start is queued, so the tile opens its screen only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileSharedFromAnotherAppIsCopiedAndImportOpens() throws Exception {
        File shared = new File(app.getCacheDir(), "report.txt");
        Files.write(shared.toPath(), "shared text".getBytes(StandardCharsets.UTF_8));
        // A send from another app with a file URI, aimed straight at MainActivity.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        MainActivity activity = start(send);
        // Extra time for the copy into the import folder to finish.
        idle(1000);

        // The copy keeps the shared file's name and content.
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
        // Polls up to 50 times every 100 ms (5 s of looper time), stopping once both popups have
        // been found.
        for (int i = 0; i < 50 && (couponNext == null || homeVip == null); i++) {
            idle(100);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Each popup is found by the view it contains: btn_submit belongs to the coupon
                // popup, tv_vip to the home popup.
                if (dialog.isShowing() && dialog.findViewById(R.id.btn_submit) != null) couponNext = dialog.findViewById(R.id.btn_submit);
                if (dialog.isShowing() && dialog.findViewById(R.id.tv_vip) != null) homeVip = dialog.findViewById(R.id.tv_vip);
            }
        }
        assertEquals("立即使用", ((TextView) couponNext).getText().toString());
        assertEquals("终身会员限时特惠", ((TextView) homeVip).getText().toString());

        couponNext.performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComboActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP page is opened on the goods id the server's start-up data names, here 199.
        assertEquals("199", vip.getStringExtra(ComboActivity.GOOD_ID_KEY));
        homeVip.performClick();
        assertEquals("199", shadowOf(activity).getNextStartedActivity().getStringExtra(ComboActivity.GOOD_ID_KEY));
    }

    @Test
    public void startUpCallsReachTheServer() {
        start(launcher());
        idle(1000);
        // AppServer records each call by name, so a non-empty list shows the request was made.
        assertFalse(AppServer.get().calls("getCommonList").isEmpty());
        assertFalse(AppServer.get().calls("softUpdate").isEmpty());
        assertFalse(AppServer.get().calls("getConfig").isEmpty());
        // the server's config list is applied: its check_mode names no channel of this app
        assertFalse(AppConfig.isCheckMode());
    }

    /** Taps a home tile with two photos (300*200, 600*300) in the gallery picker; the screen that the picked ones go to. */
    private Intent pickTwoPhotos(int tile) throws Exception {
        // Writes two JPEGs and puts their comma-joined paths in picker.files, the list the picker
        // returns.
        File dir = new File(app.getCacheDir(), "photos");
        System.setProperty("picker.files", TestMedia.picture(dir, "a.jpg", 300, 200, Bitmap.CompressFormat.JPEG) + ","
                + TestMedia.picture(dir, "b.jpg", 600, 300, Bitmap.CompressFormat.JPEG));
        MainActivity activity = start(launcher());
        // Paired with TestMedia.backgroundRestored in tearDown.
        TestMedia.backgroundOnTestThread();
        activity.findViewById(tile).performClick();
        idle(100);
        // The tile starts the picker for a result. The picker is built on that intent, and the
        // result code and intent it set are passed back through receiveResult, which reaches the
        // main screen's onActivityResult.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).create().get());
        shadowOf(activity).receiveResult(pick.intent, picker.getResultCode(), picker.getResultIntent());
        idle(100);
        // The screen the picked photos are sent to, which the calling test builds next.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhonePdfDocument.class)
    public void photoToPdfTileMakesOnePdfPageForEachPickedPhoto() throws Exception {
        // Native graphics decodes the real JPEGs, and the PhonePdfDocument shadow is active for
        // the PDF output.
        Pic2PdfActivity screen = Robolectric.buildActivity(Pic2PdfActivity.class, pickTwoPhotos(R.id.mPhotoToPDFCl)).setup().get();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        // The PDF is written off the main thread, so the test waits until pdfPath is set.
        TestMedia.waitFor(() -> screen.pdfPath != null);

        String pdf = new String(Files.readAllBytes(new File(screen.pdfPath).toPath()), StandardCharsets.ISO_8859_1);
        // Splitting on "/Type /Page " and subtracting one counts page objects; the trailing space
        // leaves out "/Type /Pages". Two photos give 2.
        assertEquals(2, pdf.split("/Type /Page ").length - 1);
        // The summary names the page count and path, followed by a detail in parentheses.
        assertTrue(screen.resultText.getText().toString().startsWith("已生成2页PDF：" + screen.pdfPath + " ("));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoSplicingTileJoinsThePickedPhotos() throws Exception {
        PicsSplicingActivity screen = Robolectric.buildActivity(PicsSplicingActivity.class, pickTwoPhotos(R.id.mPhotoSplicingCl)).setup().get();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        TestMedia.waitFor(() -> screen.resultPath != null);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills in the size, so the result is checked
        // without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screen.resultPath, options);
        // top to bottom at the narrower width: 200 + 300 * 300 / 600
        assertEquals(350, options.outHeight);
    }
}
