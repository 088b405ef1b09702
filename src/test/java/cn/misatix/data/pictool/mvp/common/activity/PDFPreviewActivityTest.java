/*
 * Drives the PDF preview screen under Robolectric with a tiny PDF written to external storage's
 * Download folder. start passes the file's absolute path under PDFPreviewActivity.pathKey and runs
 * the activity to resumed. The tests then read the WebView's last loaded URL, open the bundled
 * pdf.js assets, tear the activity down, or click through the save button and its export dialog.
 * Each test writes its own file, so neither depends on the other's state.
 */
package cn.misatix.data.pictool.mvp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.config2.ConfigManager;
import cn.daltaro.zld.zipviewer.R;
import config.SavePaths;
import dialog.ExportDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFPreviewActivityTest {

    /**
     * Writes only a PDF header line and an end marker: enough bytes for a PDF-named file whose
     * length the save test can compare. mkdirs is needed because Download may not exist yet in the
     * test storage.
     */
    private static File makePdf(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /**
     * setup() runs create, start and resume, so the views exist and the WebView has loaded its URL
     * when this returns.
     */
    private static ActivityController<PDFPreviewActivity> start(File pdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFPreviewActivity.class)
                .putExtra(PDFPreviewActivity.pathKey, pdf.getAbsolutePath());
        return Robolectric.buildActivity(PDFPreviewActivity.class, intent).setup();
    }

    @Test
    public void showsThePdfThroughTheBundledViewerAndKeepsTheFileOnExit() throws Exception {
        File pdf = makePdf("季度 报告#1.pdf");
        ActivityController<PDFPreviewActivity> controller = start(pdf);
        PDFPreviewActivity activity = controller.get();

        WebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Uri.encode percent-escapes the path, so the space, the '#' and the Chinese characters in
        // the test file's name stay inside the file parameter; an unescaped '#' would start a URL
        // fragment.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(pdf.getAbsolutePath()), url);
        // the page the WebView opens is in the app, and so is the pdf.js that it imports
        String page;
        try (InputStream in = activity.getAssets().open("pdfjs/web/viewer.html")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page.contains("../build/pdf.min.mjs"));
        try (InputStream in = activity.getAssets().open("pdfjs/build/pdf.min.mjs")) {
            assertTrue(in.read() >= 0);
        }
        try (InputStream in = activity.getAssets().open("pdfjs/build/pdf.worker.min.mjs")) {
            assertTrue(in.read() >= 0);
        }

        // Runs the full exit lifecycle so any cleanup in pause, stop or destroy has happened
        // before the file is checked.
        controller.pause().stop().destroy();
        assertTrue("leaving the preview keeps the user's PDF", pdf.exists());
    }

    @Test
    public void saveAsksForANameAndCopiesThePdfToThePdfFolder() throws Exception {
        // member rules off, as the server's configuration may say
        ConfigManager.put("member_switch", "0");
        File pdf = makePdf("合同.pdf");
        PDFPreviewActivity activity = start(pdf).get();

        activity.findViewById(R.id.ll_container_save).performClick();
        ExportDialog dialog = activity.exportDialog;
        assertTrue(dialog.dialog.isShowing());
        dialog.getNameInput().setText("合同副本");
        dialog.dialog.findViewById(R.id.tv_dialog_right_btn).performClick();

        File saved = new File(SavePaths.pdfDir, "合同副本.pdf");
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper each round so
        // work posted back to it runs while the copy proceeds.
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets callbacks posted after the file appeared run before the progress
        // dialog is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(saved.exists());
        assertEquals(pdf.length(), saved.length());
        assertTrue(activity.progressDialog.dialog.isShowing());
    }
}
