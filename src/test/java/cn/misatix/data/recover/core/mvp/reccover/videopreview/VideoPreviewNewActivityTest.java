/*
 * Drives the video preview activity through Robolectric for its two actions, each on a 2048-byte
 * placeholder file under external storage. One test opens it as type 0, checks the recover label,
 * and then confirms the delete dialog. It expects the file to be gone and the activity to finish.
 * The other opens it as type 1 and presses share. It expects a chooser that wraps an ACTION_SEND
 * intent streaming the file.
 */
package cn.misatix.data.recover.core.mvp.reccover.videopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.daltaro.zld.zipviewer.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPreviewNewActivityTest {

    @Test
    public void recoverWordingAndDeleteRemovesTheVideo() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes are all zero and not a playable video; these tests need only a file that
            // exists at the path.
            out.write(new byte[2048]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewNewActivity.class)
                .putExtras(VideoPreviewNewActivity.createArguments(video.getAbsolutePath(), 0));
        VideoPreviewNewActivity activity = Robolectric.buildActivity(VideoPreviewNewActivity.class, intent).setup().get();

        // type 0 is a recovery, and the arguments are read before the labels are set
        assertEquals("立即恢复", ((TextView) activity.findViewById(R.id.tv_recover)).getText().toString());

        // Delete asks first; nothing is removed until the dialog's right button is clicked.
        activity.findViewById(R.id.ll_delete).performClick();
        assertTrue(activity.deleteDialog.isShowing());
        activity.deleteDialog.dialog.findViewById(R.id.tv_dialog_right).performClick();

        assertFalse(video.exists());
        // isFinishing shows that the screen closes itself after a confirmed delete instead of
        // staying on a missing file.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOffersTheVideoToTheShareApps() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewNewActivity.class)
                .putExtras(VideoPreviewNewActivity.createArguments(video.getAbsolutePath(), 1));
        VideoPreviewNewActivity activity = Robolectric.buildActivity(VideoPreviewNewActivity.class, intent).setup().get();

        // No dialog is expected here; the click alone has to start the share activity.
        activity.findViewById(R.id.ll_share).performClick();

        // getNextStartedActivity returns the intent the activity started, which should be the
        // system chooser rather than a direct send.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send request in EXTRA_INTENT, so the action and stream are
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the stream URI is checked, so the test does not depend on whether it is
        // a file or content URI.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("clip.mp4"));
    }
}
