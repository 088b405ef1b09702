/*
 * Runs VideoCompressActivity end to end under Robolectric. setUp registers fake AVC decoder and
 * encoder codecs, and the test registers a 320x240 track and its metadata for a temp file, opens
 * the activity on that path, taps the start button and waits for the activity to finish. It then
 * checks the result handed to SingleResultActivity. The encoder lambda writes into two counters
 * that the assertions read after the run. tearDown clears the shadow registries so that one test's
 * codecs and tracks do not carry into the next.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.misatix.imagetotext.module_pic_compress.TestMedia;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's codecs are Robolectric's stand-ins here: the extractor hands out the samples the
 * test registers, the decoder turns each sample into one raw frame, the encoder turns each frame
 * it is given into a 500-byte packet, and the muxer writes the packets to the file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressActivityTest {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;
    private static final int PACKET = 500;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AtomicInteger framesEncoded = new AtomicInteger();
    /**
     * Keeps only the size of the latest non-empty frame, because set() overwrites it on each call.
     */
    private final AtomicInteger encoderInputBytes = new AtomicInteger();

    @Before
    public void setUp() {
        TestMedia.backgroundOnTestThread();
        TestMedia.freeQuota(10);
        // The 4096-byte input buffer matches the sample size the test's 10 * 4096 bytes assume.
        // The output buffer holds one full 4:2:0 frame: 320 * 240 * 3 / 2 = 115200 bytes.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, WIDTH * HEIGHT * 3 / 2,
                (in, out) -> {
                    // Empty input, such as an end-of-stream buffer, yields no frame, so only real
                    // samples turn into frames.
                    if (!in.hasRemaining()) {
                        return;
                    }
                    // Marks the whole sample as read; its content is ignored and a zero-filled
                    // frame comes out.
                    in.position(in.limit());
                    out.put(new byte[WIDTH * HEIGHT * 3 / 2]);
                }));
        // The input buffer fits a full-size 115200-byte frame, although the scaled frames the
        // activity sends are 160 * 120 * 3 / 2 = 28800 bytes.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(WIDTH * HEIGHT * 3 / 2, PACKET,
                (in, out) -> {
                    // Skipping empty buffers keeps framesEncoded a count of frames that carried
                    // data.
                    if (!in.hasRemaining()) {
                        return;
                    }
                    encoderInputBytes.set(in.remaining());
                    in.position(in.limit());
                    framesEncoded.incrementAndGet();
                    // Each frame becomes exactly PACKET bytes, so the output size is 500 times the
                    // frame count.
                    out.put(new byte[PACKET]);
                }));
    }

    @After
    public void restoreBackground() {
        TestMedia.backgroundRestored();
    }

    @After
    public void tearDown() {
        // The shadows keep these registrations in static state, so without the resets they would
        // leak into the next test.
        ShadowMediaCodec.clearCodecs();
        ShadowMediaExtractor.reset();
        ShadowMediaMetadataRetriever.reset();
    }

    @Test
    public void aiModeHalvesTheFrameAndReencodesEveryFrame() throws Exception {
        File video = tmp.newFile("clip.mp4");
        // The bytes stay zero because the fake decoder never reads them; only their count matters.
        byte[] samples = new byte[10 * 4096];
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(samples);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaExtractor.addTrack(source, format, samples);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + WIDTH);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + HEIGHT);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCompressActivity.class)
                .putExtras(VideoCompressActivity.buildArguments(video.getPath()));
        VideoCompressActivity activity = Robolectric.buildActivity(VideoCompressActivity.class, intent).setup().get();
        // Both are half the source: 320 / 2 = 160 pixels wide and 800000 / 2 = 400000 bps, taken
        // from the metadata registered above.
        assertEquals(160, activity.targetWidth);
        assertEquals(400000, activity.targetBitRate);

        activity.findViewById(R.id.mStartCompressTv).performClick();
        // Compression runs after the click, and the activity finishes once it has started the
        // result screen, so finishing marks the end of the run.
        TestMedia.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleResultActivity.class.getName(), next.getComponent().getClassName());
        List<CompressResult> results = next.getParcelableArrayListExtra("SINGLE_RESULT_KEY");
        CompressResult result = results.get(0);
        assertEquals(160, result.getWidth());
        // The height is halved along with the width: 240 / 2 = 120, which keeps the 4:3 shape.
        assertEquals(120, result.getHeight());
        // each of the 10 samples came back from the decoder as a frame (the end-of-stream buffers are empty), scaled to 160x120 NV12
        assertEquals(10, framesEncoded.get());
        // 28800 bytes shows that the encoder received scaled frames, not the 115200-byte decoder
        // output.
        assertEquals(160 * 120 * 3 / 2, encoderInputBytes.get());
        File out = new File(result.getPath());
        assertTrue(out.getName().endsWith(".mp4"));
        // 10 packets of 500 bytes make 5000, so the file holds only the packet bytes.
        assertEquals(10 * PACKET, out.length());
        assertEquals(out.length(), result.getCompressedSize());
        // A single compression raises the stored video counter to 1.
        assertEquals(1, (int) app.config2.ConfigManager.getPref("local_compress_video_num", 0));
    }
}
