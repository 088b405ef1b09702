package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Decodes a picture stored inside a cache file between two byte offsets (head inclusive, tail
 * exclusive).
 */
public class BitmapDecoder {

    public static Bitmap decodeCache(String path, long head, long tail, Bitmap.Config config, int sampleSize) {
        byte[] data = readRange(path, head, tail);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The same under scoped storage: the cache file is read by its path, which works with the
     * all-files access that the scan asks for.
     */
    public static Bitmap decodeCacheScoped(String path, long head, long tail, Bitmap.Config config, int sampleSize) {
        return decodeCache(path, head, tail, config, sampleSize);
    }

    /** The bytes head..tail of the file, or null when the range does not lie inside it. */
    public static byte[] readRange(String path, long head, long tail) {
        if (path == null || head < 0 || tail <= head || tail - head > Integer.MAX_VALUE) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            if (tail > file.length()) {
                return null;
            }
            byte[] data = new byte[(int) (tail - head)];
            file.seek(head);
            file.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
