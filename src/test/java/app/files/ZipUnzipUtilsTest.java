/*
 * Builds real archives in a temporary folder with ZipUnzipUtils.zip and checks the codes that
 * unzip returns, as the assertions expect them: 0 extracted, 1 corrupt, 2 password missing or
 * wrong, 3 partial, 5 cancelled. Extraction goes into a folder named after the archive with its
 * last extension removed, so "p.zip" lands in "p" and "v.7z.002" in "v.7z". failReason and
 * cancelTask are static, so the cancel test stops the running unzip from a second thread.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/** The archive engine on archives made here: password answers, split volumes, damage, cancel. It needs no app start-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipUnzipUtilsTest {

    /**
     * JUnit deletes this folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Creates any missing parent folders, so names such as "in/a.txt" work.
     */
    private File file(String name, byte[] data) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void passwordIsAskedForThenWrongThenRight() throws Exception {
        File a = file("in/a.txt", "secret text".getBytes(StandardCharsets.UTF_8));
        // The same password checks run for both zip and 7z output.
        for (String format : new String[]{"zip", "7z"}) {
            String archive = ZipUnzipUtils.zip(Collections.singletonList(a.getPath()), tmp.getRoot() + "/p." + format, format, "pw1", 5, 0);
            File out = new File(tmp.getRoot(), "out_" + format);
            assertEquals(2, ZipUnzipUtils.unzip(ctx, archive, out.getPath(), ""));
            assertEquals(2, ZipUnzipUtils.unzip(ctx, archive, out.getPath(), "nope"));
            // A wrong password must not leave an extracted file behind.
            assertFalse(new File(out, "p/a.txt").exists());
            assertEquals(0, ZipUnzipUtils.unzip(ctx, archive, out.getPath(), "pw1"));
            assertEquals("secret text", new String(Files.readAllBytes(new File(out, "p/a.txt").toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void splitVolumesAreWrittenAndReadFromAnyVolume() throws Exception {
        // Random bytes barely compress, so 3 MiB still spans several volumes; the fixed seed makes
        // the data the same on every run.
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(7).nextBytes(big);
        File dir = new File(tmp.getRoot(), "folder");
        file("folder/big.bin", big);
        file("folder/sub/small.txt", "small".getBytes(StandardCharsets.UTF_8));
        String first = ZipUnzipUtils.zip(Collections.singletonList(dir.getPath()), tmp.getRoot() + "/v.7z", "7z", "", 0, 1);
        // With the last argument 1, zip returns the first volume's path and writes volumes .001 to
        // .004, no more.
        assertEquals(tmp.getRoot() + "/v.7z.001", first);
        assertTrue(new File(tmp.getRoot(), "v.7z.004").exists());
        assertFalse(new File(tmp.getRoot(), "v.7z.005").exists());
        File out = new File(tmp.getRoot(), "out");
        // Extraction starts from the second volume and still succeeds.
        assertEquals(0, ZipUnzipUtils.unzip(ctx, tmp.getRoot() + "/v.7z.002", out.getPath(), ""));
        assertArrayEquals(big, Files.readAllBytes(new File(out, "v.7z/folder/big.bin").toPath()));
        assertTrue(new File(out, "v.7z/folder/sub/small.txt").exists());
    }

    @Test
    public void corruptArchiveFailsWithAReason() throws Exception {
        // Starts with a zip local-header signature, so it is taken for a zip, but has no valid
        // structure after it.
        File bad = file("bad.zip", "PK\003\004 this is not an archive".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(1, ZipUnzipUtils.unzip(ctx, bad.getPath(), tmp.getRoot() + "/out", ""));
        // failReason is static and holds what the last unzip call left.
        assertFalse(ZipUnzipUtils.failReason.isEmpty());
    }

    @Test
    public void damagedEntryGivesPartialResult() throws Exception {
        file("in/good.txt", "good good good".getBytes(StandardCharsets.UTF_8));
        file("in/hurt.txt", "HURTHURTHURTHURT".getBytes(StandardCharsets.UTF_8));
        String archive = ZipUnzipUtils.zip(Arrays.asList(tmp.getRoot() + "/in/good.txt", tmp.getRoot() + "/in/hurt.txt"),
                tmp.getRoot() + "/d.zip", "zip", "", 0, 0);
        // Stored (level 0): the entry's bytes lie in the file as they are; change one.
        byte[] bytes = Files.readAllBytes(new File(archive).toPath());
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset in the
        // file.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("HURTHURT");
        try (RandomAccessFile raf = new RandomAccessFile(archive, "rw")) {
            raf.seek(at);
            // Overwrites the first byte of hurt.txt's stored contents.
            raf.write('X');
        }
        File out = new File(tmp.getRoot(), "out");
        // Code 3: good.txt is extracted and the damaged entry is not left on disk.
        assertEquals(3, ZipUnzipUtils.unzip(ctx, archive, out.getPath(), ""));
        assertTrue(new File(out, "d/good.txt").exists());
        assertFalse(new File(out, "d/hurt.txt").exists());
    }

    @Test
    public void cancelStopsTheExtractionAndRemovesTheUnfinishedFile() throws Exception {
        File big = new File(tmp.getRoot(), "in/big.bin");
        big.getParentFile().mkdirs();
        byte[] block = new byte[1024 * 1024];
        new Random(3).nextBytes(block);
        try (FileOutputStream o = new FileOutputStream(big)) {
            // Writes 64 MiB of random data, so extraction runs long enough to be cancelled midway.
            for (int i = 0; i < 64; i++) o.write(block);
        }
        String archive = ZipUnzipUtils.zip(Collections.singletonList(big.getPath()), tmp.getRoot() + "/c.zip", "zip", "", 0, 0);
        File out = new File(tmp.getRoot(), "out");
        File target = new File(out, "c/big.bin");
        Thread canceller = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (!target.exists() && System.currentTimeMillis() < end) Thread.yield();
            ZipUnzipUtils.cancelTask();
        });
        canceller.start();
        assertEquals(5, ZipUnzipUtils.unzip(ctx, archive, out.getPath(), ""));
        // Joined so the canceller has finished before the file check.
        canceller.join();
        assertFalse(target.exists());
    }
}
