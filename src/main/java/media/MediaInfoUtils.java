/*
 * Reads a local video's frame size and frame rate. Size comes first from the container metadata
 * through MediaMetadataRetriever; when that metadata is absent, size comes from the first video
 * track's MediaFormat found through MediaExtractor. Frame rate always comes from the track format.
 * Both readers are released in finally blocks, so they are freed even when an exception is thrown.
 */
package media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import java.io.IOException;

/**
 * Frame size and frame rate of a video file.
 */
public final class MediaInfoUtils {

    private MediaInfoUtils() {
    }

    /**
     * (width, height) as stored in the file; throws when the file has no readable video.
     */
    public static Pair<Integer, Integer> getVideoSize(MediaSource.FileSource source) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source.getPath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Either key can be missing, and both are needed; a non-numeric value makes parseInt
            // throw NumberFormatException.
            if (width != null && height != null) {
                return new Pair<>(Integer.parseInt(width), Integer.parseInt(height));
            }
        } finally {
            // Runs before the fallback below, so at most one reader is open at a time.
            retriever.release();
        }
        MediaFormat format = videoFormat(source);
        return new Pair<>(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    /**
     * Frames per second of the video track, 0 when the file does not say.
     */
    public static int getFrameRate(MediaSource.FileSource source) throws IOException {
        MediaFormat format = videoFormat(source);
        // Some tracks carry no frame-rate key; 0 then stands for "unknown".
        return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
    }

    private static MediaFormat videoFormat(MediaSource.FileSource source) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(source.getPath());
            // Returns the first track whose MIME type starts with "video/"; audio and subtitle
            // tracks are skipped, and a file with several video tracks yields only the first.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return format;
                }
            }
            // Reached when no track is video, so callers see the same IOException type as for an
            // unreadable file.
            throw new IOException("没有视频轨道");
        } finally {
            extractor.release();
        }
    }
}
