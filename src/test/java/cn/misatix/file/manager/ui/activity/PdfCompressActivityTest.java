/*
 * Robolectric tests, with native graphics, for PdfCompressActivity. They build a small PDF by hand
 * that holds one 400x300 JPEG, start the activity on it, click the start button and wait until the
 * activity finishes. The output is read back as ISO-8859-1 text so bytes and characters line up
 * one to one. It is then checked either for size, structure and a decodable re-encoded image, or
 * for a catalog reference in its last trailer. TestMedia moves background work onto the test
 * thread in setUp and restores it in the @After method.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.storage.StoragePaths;
import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfCompressActivityTest {

    /**
     * Holds the source photo and the PDF; JUnit deletes it after each test.
     */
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

    /**
     * A one-page PDF showing one full-quality JPEG photo.
     */
    private File makePdf() throws Exception {
        return makePdf(false);
    }

    /**
     * linearized: saved for fast web view, the first trailer names the catalog and the last one
     * only the size.
     */
    private File makePdf(boolean linearized) throws Exception {
        // A 400x300 photo, matching the MediaBox and the image dictionary sizes written below.
        File photo = TestMedia.picture(tmp.getRoot(), "scan.jpg", 400, 300, Bitmap.CompressFormat.JPEG);
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        // Page content stream that draws Im0 scaled to 400x300 at the origin.
        String content = "q 400 0 0 300 0 0 cm /Im0 Do Q";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Index 0 is never filled: object 0 is the free head of the xref table, written as a fixed
        // entry.
        long[] offsets = new long[6];
        write(out, "%PDF-1.4\n");
        if (linearized) {
            // The linearized form gets a first xref section with zero entries, whose trailer
            // carries /Root, placed before object 1.
            write(out, "xref\n0 0\ntrailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n0\n%%EOF\n");
        }
        // Each offset is taken just before its object is written, so it points at the object's "N
        // 0 obj" line, as the xref table requires.
        offsets[1] = out.size();
        write(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets[2] = out.size();
        write(out, "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n");
        offsets[3] = out.size();
        write(out, "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>\nendobj\n");
        offsets[4] = out.size();
        // /Length is the raw JPEG byte count; DCTDecode means the stream holds the JPEG bytes as
        // they are.
        write(out, "4 0 obj\n<< /Type /XObject /Subtype /Image /Width 400 /Height 300 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
        out.write(jpeg);
        write(out, "\nendstream\nendobj\n");
        offsets[5] = out.size();
        // content.length() equals its byte count because the string is ASCII.
        write(out, "5 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream\nendobj\n");
        long xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 1; i < 6; i++) {
            // Each xref entry is 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
            // space, n, a space and a newline. For example, offset 9 becomes 0000000009 00000 n.
            table.append(String.format("%010d 00000 n \n", offsets[i]));
        }
        // The final trailer leaves out /Root when linearized, so the catalog is named only by the
        // first trailer.
        write(out, table + "trailer\n<< /Size 6" + (linearized ? "" : " /Root 1 0 R") + " >>\nstartxref\n" + xref + "\n%%EOF\n");
        File pdf = new File(tmp.getRoot(), "report.pdf");
        try (FileOutputStream fos = new FileOutputStream(pdf)) {
            fos.write(out.toByteArray());
        }
        return pdf;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        // ISO-8859-1 maps each char to one byte, which keeps the offsets taken from out.size()
        // exact.
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    @Test
    public void pdfImagesReencodedAtTheChosenQuality() throws Exception {
        File pdf = makePdf();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfCompressActivity.class)
                .putExtras(PdfCompressActivity.buildArguments(pdf.getPath()));
        PdfCompressActivity activity = Robolectric.buildActivity(PdfCompressActivity.class, intent).setup().get();
        // Before compressing, the output name shown is the input's base name with a prefix.
        assertEquals("压缩_report", ((TextView) activity.findViewById(R.id.tv_out_name)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(20);
        // Setting the progress to 20 is expected to update the percentage label.
        assertEquals("20%", ((TextView) activity.findViewById(R.id.tv_compress_num)).getText().toString());

        activity.findViewById(R.id.mStartCompressTv).performClick();
        // Blocks until the activity finishes itself, which it does once the output is written.
        TestMedia.waitFor(activity::isFinishing);

        File out = new File(StoragePaths.COMPRESS_DIR + "压缩_report.pdf");
        // If the output is not smaller, the message shows both sizes.
        assertTrue(out.length() + " vs " + pdf.length(), out.length() < pdf.length());
        byte[] data = Files.readAllBytes(out.toPath());
        String text = new String(data, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text.contains("/Type /Page "));
        // the image object still holds a decodable 400x300 JPEG of the new length
        Matcher m = Pattern.compile("/Length (\\d+) */Filter|/Filter /DCTDecode /Length (\\d+)").matcher(text);
        assertTrue(m.find());
        int length = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
        // Stream data begins right after the first stream keyword and newline that follow the
        // match.
        int start = text.indexOf("stream\n", m.end()) + "stream\n".length();
        // Decodes exactly /Length bytes from that offset, so a wrong length or offset fails to
        // decode.
        android.graphics.Bitmap image = BitmapFactory.decodeByteArray(data, start, length);
        assertNotNull(image);
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        // A preference counter under local_compress_pdf_num is expected to read 1 after one
        // compression.
        assertEquals(1, (int) app.config2.ConfigManager.getPref("local_compress_pdf_num", 0));
    }

    @Test
    public void linearizedPdfKeepsItsCatalog() throws Exception {
        File pdf = makePdf(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfCompressActivity.class)
                .putExtras(PdfCompressActivity.buildArguments(pdf.getPath()));
        PdfCompressActivity activity = Robolectric.buildActivity(PdfCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.mStartCompressTv).performClick();
        TestMedia.waitFor(activity::isFinishing);

        String text = new String(Files.readAllBytes(new File(StoragePaths.COMPRESS_DIR + "压缩_report.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        // Only the text from the last trailer onward is checked; in the linearized input that
        // trailer had no /Root.
        assertTrue(text.substring(text.lastIndexOf("trailer")).contains("/Root 1 0 R"));
    }
}
