/*
 * Re-encodes a file's video track through a decode, scale and encode loop and writes it to an MP4,
 * adding the source's audio track when there is one. transcode drives the work. It opens an
 * extractor, starts a decoder with the source format and an H.264 encoder at the even-rounded
 * target size. Each pass then feeds one sample to the decoder, scales each kept decoded frame with
 * YuvScaler into a reused buffer, queues it through feedEncoder and drains encoded packets into
 * the muxer. The muxer starts once the encoder has a format, and copyTrack appends the audio only
 * after all video is written. Both loops poll the shared AtomicBoolean for cancellation, and the
 * finally block releases every codec, the extractor and the muxer.
 */
package cn.misatix.imagetotext.module_pic_compress.engine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Re-encodes the video track of a file with the phone's codecs (MediaExtractor -> decoder ->
 * YUV scale in memory -> H.264 encoder -> MediaMuxer) at the wanted frame size, frame rate and bit
 * rate. The audio track is copied as it is.
 */
public final class VideoTranscoder {

    /**
     * Used both to create the encoder and to query its capabilities in chooseColorFormat, so the
     * chosen color format belongs to this encoder type.
     */
    public static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Wait in microseconds for each blocking dequeue call, here 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * transcode reports 0 to 99 from sample times while decoding, and 100 only after the audio
     * copy ends; the same value is never sent twice in a row.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Only static helpers; no instances.
     */
    private VideoTranscoder() {
    }

    /**
     * Needs an extractor that already has a data source. Returns the first track whose MIME starts
     * with the prefix, or -1 when none does; tracks without a MIME string are skipped.
     */
    public static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes dst; width and height are rounded down to even numbers.
     */
    public static void transcode(String src, String dst, int width, int height, int frameRate, int bitRate,
                                 ProgressListener listener, AtomicBoolean cancelled) throws IOException {
        // Clearing the low bit rounds down to even because 4:2:0 chroma halves each dimension,
        // e.g. 1281 becomes 1280, and 1 becomes 0, which the max lifts to 2.
        width = Math.max(2, width & ~1);
        height = Math.max(2, height & ~1);
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        // Records whether muxer.start ran: stop is only valid on a started muxer, and a muxer that
        // never started means the encoder produced nothing.
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(src);
            int videoTrack = findTrack(extractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("没有视频轨道");
            }
            int audioTrack = findTrack(extractor, "audio/");
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int srcWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int srcHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // 0 means unknown; it turns off frame dropping below and, with no requested rate
            // either, leads to the 30 fps fallback.
            int srcFrameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
            // 0 turns progress reporting off, since percent divides by durationUs.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            // Only video is selected, so readSampleData yields video samples only; audio is read
            // later by a separate extractor in copyTrack.
            extractor.selectTrack(videoTrack);

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // No surface, so decoded frames arrive in byte buffers that can be scaled in memory.
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            // The encoder must exist before its capabilities can be read; the result also tells
            // YuvScaler which layout to write.
            int encoderColor = chooseColorFormat(encoder);
            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, encoderColor);
            // A zero or negative bit rate becomes 1.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1, bitRate));
            // The requested rate wins, then the source rate, then 30, e.g. frameRate 0 with a 24
            // fps source gives 24.
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : (srcFrameRate > 0 ? srcFrameRate : 30));
            // A key frame every second.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Rotation goes through only as metadata; frames are scaled unrotated, so width and
            // height apply to the stored orientation.
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(inputFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            int muxVideoTrack = -1;
            int muxAudioTrack = -1;
            // Read up front because both muxer tracks must be added before muxer.start, which
            // happens inside the encoder drain.
            MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;

            // Frames are dropped only when the wanted rate is below the source rate.
            long frameIntervalUs = (frameRate > 0 && srcFrameRate > frameRate) ? 1000000L / frameRate : 0;
            // Earliest time of the next kept frame. With a 30 fps source and 15 wanted, the
            // interval is 66666 µs, so frames at 0, 33333 and 66667 µs are kept, dropped and kept.
            long nextFrameUs = 0;

            // Assumed until the decoder reports its output format: semi-planar layout, rows
            // exactly as wide and tall as the picture.
            int decoderColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            int stride = srcWidth;
            int sliceHeight = srcHeight;
            // Allocated on the first kept frame and reused; feedEncoder copies its bytes into a
            // codec buffer before the next frame overwrites it.
            byte[] frame = null;

            // Shared by the decoder and encoder dequeues; the decoder's values are fully used
            // before the encoder drain in the same pass overwrites them.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Phases end in order: extractor exhausted, decoder end-of-stream passed to the
            // encoder, encoder end-of-stream received.
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean outputDone = false;
            int lastPercent = -1;
            // Each pass does at most one decoder input and one decoder output, then drains the
            // encoder, so all three stages advance on one thread.
            while (!outputDone) {
                // Checked once per pass; the CancellationException still runs the finally block's
                // releases.
                if (cancelled != null && cancelled.get()) {
                    throw new CancellationException();
                }
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(index);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // End of input is an empty buffer flagged END_OF_STREAM, which the
                            // decoder later passes on to its output.
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long time = extractor.getSampleTime();
                            // Negative sample times are clamped to 0.
                            decoder.queueInputBuffer(index, 0, size, Math.max(0, time), 0);
                            extractor.advance();
                            if (listener != null && durationUs > 0 && time > 0) {
                                // Capped at 99 so 100 comes only after the audio copy, e.g. 5 s
                                // into a 20 s video gives 25.
                                int percent = (int) Math.min(99, time * 100 / durationUs);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    listener.onProgress(percent);
                                }
                            }
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    // The decoder's real layout and padding arrive here, before its first frame.
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat format = decoder.getOutputFormat();
                        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                            decoderColor = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        }
                        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                            srcWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                            srcHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                        }
                        // Stride and slice height are the padded row length and row count of the
                        // luma plane; without them the unpadded size is assumed.
                        stride = format.containsKey(MediaFormat.KEY_STRIDE) ? format.getInteger(MediaFormat.KEY_STRIDE) : srcWidth;
                        sliceHeight = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : srcHeight;
                    } else if (index >= 0) {
                        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Empty buffers such as a bare end-of-stream are never scaled; with
                        // dropping on, a frame is kept only once its time reaches nextFrameUs.
                        boolean keep = info.size > 0 && (frameIntervalUs == 0 || info.presentationTimeUs >= nextFrameUs);
                        if (keep) {
                            // Scheduling from the kept frame's own time keeps the spacing even
                            // across gaps in the source.
                            nextFrameUs = info.presentationTimeUs + frameIntervalUs;
                            ByteBuffer decoded = decoder.getOutputBuffer(index);
                            decoded.position(info.offset);
                            decoded.limit(info.offset + info.size);
                            // Copied into an array of exactly info.size bytes, which YuvScaler
                            // reads through bounds-checked indexing.
                            byte[] yuv = new byte[info.size];
                            decoded.get(yuv);
                            if (frame == null) {
                                // 1.5 bytes per pixel for 4:2:0, e.g. 640x360 gives 345600 bytes.
                                frame = new byte[width * height * 3 / 2];
                            }
                            // Stride and slice height are raised to at least the picture size, so
                            // smaller reported values still index full rows.
                            YuvScaler.scale(yuv, srcWidth, srcHeight, Math.max(stride, srcWidth), Math.max(sliceHeight, srcHeight),
                                    isPlanar(decoderColor), frame, width, height, isPlanar(encoderColor));
                            // Frames keep the decoder's times, so dropped frames leave gaps in
                            // time rather than speeding the video up.
                            feedEncoder(encoder, frame, info.presentationTimeUs, false);
                        }
                        // Returned to the decoder even when the frame was dropped, or the decoder
                        // would run out of output buffers.
                        decoder.releaseOutputBuffer(index, false);
                        if (eos) {
                            // End-of-stream reaches the encoder only after the last decoded frame,
                            // reusing that frame's time.
                            feedEncoder(encoder, null, info.presentationTimeUs, true);
                            decoderDone = true;
                        }
                    }
                }
                // Drain whatever the encoder has ready.
                while (true) {
                    // Does not block while decoding continues, so the loop goes back to feeding
                    // input; once the decoder is done, each call waits up to TIMEOUT_US for the
                    // final packets.
                    int index = encoder.dequeueOutputBuffer(info, decoderDone ? TIMEOUT_US : 0);
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    }
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Tracks can only be added before start, so this runs once; the same block
                        // below handles an encoder that sends data before announcing a format.
                        if (!muxerStarted) {
                            muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                            if (audioFormat != null) {
                                muxAudioTrack = muxer.addTrack(audioFormat);
                            }
                            muxer.start();
                            muxerStarted = true;
                        }
                        continue;
                    }
                    // Other negative codes carry no buffer and are skipped.
                    if (index < 0) {
                        continue;
                    }
                    ByteBuffer encoded = encoder.getOutputBuffer(index);
                    // Codec-config buffers hold the parameter sets that the output format already
                    // carries, so they are not written as samples.
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (info.size > 0 && !config) {
                        if (!muxerStarted) {
                            muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                            if (audioFormat != null) {
                                muxAudioTrack = muxer.addTrack(audioFormat);
                            }
                            muxer.start();
                            muxerStarted = true;
                        }
                        // Bounds the sample to the bytes the encoder filled.
                        encoded.position(info.offset);
                        encoded.limit(info.offset + info.size);
                        muxer.writeSampleData(muxVideoTrack, encoded, info);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // The encoder's own end-of-stream, following the one queued by feedEncoder,
                    // ends the whole loop.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                        break;
                    }
                }
            }
            // A muxer that never started means no video was produced, reported as IOException.
            if (!muxerStarted) {
                throw new IOException("编码器没有输出");
            }
            // Audio is written only after all video, reading from the track's first sample through
            // its own extractor.
            if (muxAudioTrack >= 0) {
                copyTrack(src, audioTrack, muxer, muxAudioTrack, cancelled);
            }
            if (listener != null) {
                listener.onProgress(100);
            }
        } finally {
            // Runs on success, failure and cancellation; stop can throw in a codec error state, so
            // that is swallowed to let release and the later releases still run.
            extractor.release();
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (RuntimeException ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (RuntimeException ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    // Stopping a muxer that never started would throw.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (RuntimeException ignored) {
                }
                muxer.release();
            }
        }
    }

    /**
     * Queues one frame (or the end of the stream) into the encoder, waiting for a free buffer.
     */
    private static void feedEncoder(MediaCodec encoder, byte[] frame, long timeUs, boolean endOfStream) {
        // 500 tries at 10 ms each give up after about 5 s with IllegalStateException.
        for (int tries = 0; tries < 500; tries++) {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // For end-of-stream frame may be null; only an empty flagged buffer is queued.
                if (endOfStream) {
                    encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    ByteBuffer buffer = encoder.getInputBuffer(index);
                    // Resets position and limit so the frame is written from the buffer's start.
                    buffer.clear();
                    // A frame larger than the buffer is truncated to fit rather than failing.
                    int length = Math.min(frame.length, buffer.remaining());
                    buffer.put(frame, 0, length);
                    encoder.queueInputBuffer(index, 0, length, timeUs, 0);
                }
                return;
            }
        }
        throw new IllegalStateException("编码器无可用缓冲区");
    }

    /**
     * Copies every sample of one track unchanged into an already started muxer track. A fresh
     * extractor reads from the track's first sample into one heap buffer sized by the track's max
     * input size, or 256 KiB without one.
     */
    private static void copyTrack(String src, int track, MediaMuxer muxer, int muxTrack, AtomicBoolean cancelled) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(src);
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (cancelled != null && cancelled.get()) {
                    throw new CancellationException();
                }
                // Each sample is read to offset 0, matching the 0 offset given in info.
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Sync samples become key frames; negative times clamp to 0.
                info.set(0, size, Math.max(0, extractor.getSampleTime()),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(muxTrack, buffer, info);
                // advance returns false after the last sample.
                if (!extractor.advance()) {
                    break;
                }
            }
        } finally {
            extractor.release();
        }
    }

    /**
     * Only these two codes count as planar; every other code, vendor formats included, is treated
     * as semi-planar.
     */
    private static boolean isPlanar(int colorFormat) {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
    }

    /**
     * NV12 (semi-planar) when the encoder takes it, else I420 (planar).
     */
    private static int chooseColorFormat(MediaCodec encoder) {
        try {
            // Semi-planar is returned as soon as it is seen; planar is only remembered and used
            // when the whole list lacks semi-planar.
            int[] formats = encoder.getCodecInfo().getCapabilitiesForType(OUTPUT_MIME).colorFormats;
            boolean planar = false;
            for (int f : formats) {
                if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return f;
                }
                planar |= f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            }
            if (planar) {
                return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            }
        } catch (RuntimeException ignored) {
            // no capability list: take the common format
        }
        // Reached when the list has neither format or the capability query threw.
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * Creates any missing parent directories of path and returns a File for it; whether mkdirs
     * succeeded is not reported, and a path with no parent is returned as is.
     */
    public static File ensureParent(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
