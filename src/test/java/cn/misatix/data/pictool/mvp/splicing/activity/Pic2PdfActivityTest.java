/*
 * Feeds two generated photos to the picture-to-PDF screen and checks the written file by searching
 * its raw bytes for page objects and page sizes. PhonePdfDocument is installed as a Robolectric
 * shadow for the run, and the TestMedia calls bracket each test.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import pdf.PhonePdfDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhonePdfDocument.class)
public class Pic2PdfActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.backgroundOnTestThread();
    }

    @After
    public void restoreBackground() {
        TestMedia.backgroundRestored();
    }

    @Test
    public void twoPhotosBecomeOneTwoPagePdf() throws Exception {
        ArrayList<FileBean> beans = new ArrayList<>();
        // Each bean carries the photo's path and a display title, 相册0.jpg and 相册1.jpg; the list
        // goes in as the data extra.
        for (int i = 0; i < 2; i++) {
            File photo = TestMedia.picture(tmp.getRoot(), "p" + i + ".jpg", 300, 200, Bitmap.CompressFormat.JPEG);
            FileBean bean = new FileBean();
            bean.setSrcImgPath(photo.getAbsolutePath());
            bean.setFileTitle("相册" + i + ".jpg");
            beans.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pic2PdfActivity.class).putExtra("data", beans);
        Pic2PdfActivity activity = Robolectric.buildActivity(Pic2PdfActivity.class, intent).setup().get();

        activity.findViewById(R.id.mStartCompressTv).performClick();
        TestMedia.waitFor(() -> activity.pdfPath != null);

        File pdf = new File(activity.pdfPath);
        // The PDF is named after the first title, with .pdf in place of .jpg.
        assertEquals("相册0.pdf", pdf.getName());
        // ISO-8859-1 maps each byte to one char, so binary streams survive the conversion and the
        // markers can be searched as text.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        // Splitting on a marker gives one more piece than it has occurrences. The trailing space
        // in "/Type /Page " keeps "/Type /Pages" from counting.
        assertEquals(2, text.split("/Type /Page ").length - 1);
        // each photo is drawn on its own A4 page
        assertEquals(2, text.split("/MediaBox \\[0 0 595 842\\]").length - 1);
    }
}
