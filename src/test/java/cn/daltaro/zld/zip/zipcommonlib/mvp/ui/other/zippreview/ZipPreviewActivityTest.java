/*
 * Builds archives with ZipUnzipUtils in a temporary folder and opens ZipPreviewActivity on them.
 * Because the listing arrives later, the tests poll the adapter while idling the main looper. They
 * check that a split 7z lists its folders and file sizes without an extracted folder appearing.
 * They also check that nearby files with similar or matching names leave the listing alone.
 * Finally, an archive with encrypted names asks again after a wrong password and lists its entry
 * after the right one.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rarlab.rar.ListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import app.files.ZipUnzipUtils;
import cn.daltaro.zld.zipviewer.R;

/** Previews an archive's entries (here a split one) without extracting it. */
@RunWith(RobolectricTestRunner.class)
public class ZipPreviewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheEntriesWithoutExtracting() throws Exception {
        File dir = new File(tmp.getRoot(), "photos/2024");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        // This is 1,572,864 bytes of seeded random data, which barely compresses, so the archive
        // runs past one 1 MB volume; the fixed seed keeps runs alike.
        byte[] big = new byte[3 * 1024 * 1024 / 2];
        new java.util.Random(5).nextBytes(big);
        Files.write(new File(dir, "b.bin").toPath(), big);
        // In volumes of 1 MB: photos.7z.001, photos.7z.002.
        String archive = ZipUnzipUtils.zip(Collections.singletonList(tmp.getRoot() + "/photos"), tmp.getRoot() + "/out/photos.7z", "7z", "", 0, 1);
        // A file whose name only contains the archive's name is not part of it.
        Files.write(new File(tmp.getRoot(), "out/myphotos.zip").toPath(), "PK".getBytes(StandardCharsets.ISO_8859_1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipPreviewActivity.class);
        intent.putExtra(ZipPreviewActivity.KEY_UNZIP_PATH, archive);
        intent.putExtra(ZipPreviewActivity.KEY_FROM, "压缩包列表");
        ZipPreviewActivity activity = Robolectric.buildActivity(ZipPreviewActivity.class, intent).setup().get();
        // Waits up to 20 seconds, idling the main looper every 20 ms, for the entries to reach the
        // adapter; waitFor below does the same.
        long end = System.currentTimeMillis() + 20000;
        while (activity.fileAdapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        List<String> names = new ArrayList<>();
        for (ListItem item : activity.fileAdapter.getData()) {
            // Folders end in '/', and files carry ':' and their size, so the check covers both
            // kind and size.
            names.add(item.name + (item.dir ? "/" : ":" + item.size));
        }
        // The names are sorted because the listing order is not under test.
        Collections.sort(names);
        // b.bin reports big.length, 1572864, which is its full size even though it spans both
        // volumes.
        assertEquals(List.of("photos/", "photos/2024/", "photos/2024/a.txt:5", "photos/2024/b.bin:" + big.length), names);
        // Preview must not extract, so no photos folder appears next to the archive.
        assertFalse(new File(tmp.getRoot(), "out/photos").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTextFileOfTheSameNameBesideTheArchiveLeavesItsEntriesListed() throws Exception {
        File dir = new File(tmp.getRoot(), "notes");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        // This is a plain zip in a single volume; notes.txt is written beside it with the same
        // base name.
        String archive = ZipUnzipUtils.zip(Collections.singletonList(dir.getPath()), tmp.getRoot() + "/out/notes.zip", "zip", "", 0, 0);
        Files.write(new File(tmp.getRoot(), "out/notes.txt").toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipPreviewActivity.class);
        intent.putExtra(ZipPreviewActivity.KEY_UNZIP_PATH, archive);
        ZipPreviewActivity activity = Robolectric.buildActivity(ZipPreviewActivity.class, intent).setup().get();
        waitFor(() -> !activity.fileAdapter.getData().isEmpty());

        List<String> names = new ArrayList<>();
        for (ListItem item : activity.fileAdapter.getData()) {
            names.add(item.name);
        }
        Collections.sort(names);
        // Only the archive's own entries are listed.
        assertEquals(List.of("notes", "notes/a.txt"), names);
    }

    /** A 7z of note.txt ("hello") whose names are encrypted with the password "secret" (7z a -psecret -mhe=on). */
    private static final String SECRET_7Z = "N3q8rrbhMWU2IJMMxHIWEVRYQSOhPHJFBFCOKOwc+BPCopwKDUbIg6LpLuw4l0KXQm8XJ7lKxTv/GwFgUTIf7iVQivOwcffF64NDO5nNYTgVXYIDp5U/"
            + "OsPTitlEJPwwQr9zHtjX6GjiQB9ofdHxwrRONiFZ8l+t79FPPxDEty5heTJwVBflM4B82XxE6Uk93Jt1W0kmi2STFOAvIgtUvBcGEAEJcAAHCwEAASQG8QcBElMP79SSPDDXN9AkCzMntapyFAxqCgGVz0C0AAA=";

    /**
     * Polls the condition for up to 20 seconds and idles the main looper each round so posted UI
     * updates land. On timeout it returns quietly, and the assertions that follow report the
     * failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void enterPassword(ZipPreviewActivity activity, String password) throws InterruptedException {
        activity.passwordDialog.getPasswordInput().setText(password);
        Thread.sleep(350);
        // The confirm button is looked up in the dialog's own window, since it is not part of the
        // activity's layout.
        activity.passwordDialog.dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void wrongPasswordIsAskedAgainAndTheRightOneListsTheEntries() throws Exception {
        File archive = new File(tmp.getRoot(), "secret.7z");
        // The archive is written from the embedded bytes, so the test needs no external tool.
        Files.write(archive.toPath(), Base64.getDecoder().decode(SECRET_7Z));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipPreviewActivity.class);
        intent.putExtra(ZipPreviewActivity.KEY_UNZIP_PATH, archive.getPath());
        ZipPreviewActivity activity = Robolectric.buildActivity(ZipPreviewActivity.class, intent).setup().get();
        // The names are encrypted, so listing cannot start until a password is given;
        // passwordDialog stays null until the dialog is created.
        waitFor(() -> activity.passwordDialog != null && activity.passwordDialog.dialog.isShowing());

        enterPassword(activity, "wrong");
        // After a wrong password the dialog is shown again and nothing is listed.
        waitFor(() -> activity.passwordDialog.dialog.isShowing());
        assertTrue(activity.passwordDialog.dialog.isShowing());
        assertTrue(activity.fileAdapter.getData().isEmpty());

        enterPassword(activity, "secret");
        waitFor(() -> !activity.fileAdapter.getData().isEmpty());
        // With the right password, the single entry note.txt is listed.
        assertEquals("note.txt", activity.fileAdapter.getData().get(0).name);
    }
}
