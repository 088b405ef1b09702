/*
 * Checks that recovering a previewed photo copies it into the export folder, keeps the source file
 * and asks the media scanner to index the copy. The test writes a real PNG under external storage
 * and opens the preview activity on that path. It then clicks the recover button and confirms the
 * dialog. Finally it polls the main looper until the copy shows up before checking the size and
 * the broadcasts.
 */
package cn.misatix.data.recover.core.mvp.reccover.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.daltaro.zld.zipviewer.R;
import config.SavePaths;

/**
 * Native graphics mode is used so that Bitmap.createBitmap and compress produce real PNG bytes for
 * the file the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewNewActivityTest {

    @Test
    public void recoverCopiesThePictureToTheExportFolderAndTellsTheMediaScanner() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg/Download/wx_photo.png");
        photo.getParentFile().mkdirs();
        // A 40×30 red bitmap is enough; the test compares only file lengths, so the picture just
        // has to be a non-empty, valid PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PhotoPreviewNewActivity.class)
                .putExtra(PhotoPreviewNewActivity.PATH_KEY, photo.getAbsolutePath());
        PhotoPreviewNewActivity activity = Robolectric.buildActivity(PhotoPreviewNewActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_recover).performClick();
        assertTrue(activity.recoverDialog.isShowing());
        // The dialog's right button is the confirm action; the copy starts only after this click.
        activity.recoverDialog.dialog.findViewById(R.id.tv_dialog_right).performClick();

        File copy = new File(SavePaths.exportDir, "wx_photo.png");
        // Polls at most 100 times with a 20 ms pause, about 2 s in all, idling the main looper
        // each round so callbacks posted by background work can run.
        for (int i = 0; i < 100 && !copy.exists(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Another 20 rounds of 10 ms after the file appears give the write time to finish and the
        // scanner broadcast time to be posted before anything is asserted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(copy.exists());
        assertEquals(photo.length(), copy.length());
        assertTrue("the original stays", photo.exists());
        boolean scanned = false;
        // Any one matching broadcast is enough; the && short-circuits, so a broadcast with another
        // action is never asked for its data.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                    && copy.getAbsolutePath().equals(sent.getData().getPath());
        }
        assertTrue(scanned);
    }
}
