/*
 * Checks the main screen's zip tab against real files in the compress folder. One test lists the
 * folder and then sees a new archive after a ZipListUpdataEvent is posted on the RxBus. The other
 * copies an archive into its own folder and chooses to overwrite. The looper runs in PAUSED mode,
 * so posted work runs only when a test idles the main looper, which each test does for 400 ms
 * after setup and after its actions. setUp starts AppServer, routes Rx io and main-thread work to
 * the trampoline and grants storage permissions before any activity is built; tearDown clears the
 * scheduler hooks.
 */
package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.storage.StoragePaths;
import appserver.AppServer;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The main screen's zip tab lists the compressed-files folder. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ZipPageFragmentTest {

    @Before
    public void setUp() {
        AppServer.start();
        // Trampoline runs scheduled work at once on the calling thread, so file loads finish
        // inside the call that began them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, so permission checks made during its setup already
        // see both as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void listsCompressedFolder() throws Exception {
        File dir = new File(StoragePaths.COMPRESS_DIR);
        // the folder outlives other tests' runs: start it empty
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(dir);
        // One empty subfolder and one archive give the two expected entries.
        new File(dir, "sub").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photos.zip"))) {
            out.write(new byte[]{'P', 'K', 5, 6});
        }

        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        // Under the PAUSED looper nothing posted during setup runs until this idle; 400 ms of
        // looper time also lets posts delayed within that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ZipPageFragment fragment = activity.zipPageFragment;

        List<String> names = new ArrayList<>();
        for (FileBean bean : fragment.fileAdapter.getData()) names.add(bean.getName());
        assertEquals(2, names.size());
        // Only the presence of both names is checked, not their order.
        assertEquals(true, names.contains("photos.zip") && names.contains("sub"));

        // A new archive (as the compress screen writes it) shows once its update is posted.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "new.zip"))) {
            out.write(new byte[]{'P', 'K', 5, 6});
        }
        // The test relies on this event to refresh the list; the idle that follows runs whatever
        // the event posted to the main looper.
        bus.RxBus.getDefault().post(new cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        names.clear();
        for (FileBean bean : fragment.fileAdapter.getData()) names.add(bean.getName());
        assertEquals(true, names.contains("new.zip"));
        // Takes the activity through pause, stop and destroy so it does not stay alive into the
        // next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void copyingAnArchiveIntoItsOwnFolderAndOverwritingKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted only in this test, on top of the two storage permissions from setUp.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // the all-files access check looks the app up by its uid, as a phone knows it
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // The package is mapped to both the app's own uid and the Binder calling uid, so a lookup
        // by either finds it.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        // and the phone's storage volume, which the copy's all-files check asks about
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        File dir = new File(StoragePaths.COMPRESS_DIR);
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(dir);
        // mkdirs makes sure the folder exists before the archive is written, even on a run where
        // it was never created.
        dir.mkdirs();
        File zip = new File(dir, "photos.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(new byte[]{'P', 'K', 5, 6});
        }

        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ZipPageFragment fragment = activity.zipPageFragment;

        // More on the row, copy, pick the folder the archive lies in, confirm, then overwrite.
        fragment.showFileMenu(fragment.fileAdapter.getData().get(0), fragment.getView());
        fragment.fileManagerPop.copyButton.performClick();
        TargetFolderPopup target = fragment.fileManagerPop.targetFolderPopup;
        // The picker's path is set directly instead of browsing, to the very folder the archive
        // lies in.
        target.currentPath = dir.getAbsolutePath();
        target.submitButton.performClick();
        fragment.fileManagerPop.copyMoveDialog.dialog.findViewById(R.id.tv_dialog_right).performClick();
        // The overwrite choice comes in a separate dialog opened by the confirm, so it is taken as
        // the latest dialog rather than through a field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(true, zip.exists());
        // Copying onto itself must leave the archive whole: still present and still holding its
        // four written bytes.
        assertEquals(4, zip.length());
        controller.pause().stop().destroy();
    }
}
