/*
 * Two-level thumbnail cache keyed by strings. put stores a bitmap in an LruCache sized in
 * kilobytes and, when a disk folder is configured, also writes it as a PNG. get looks in memory
 * first; on a miss it decodes the PNG from disk and puts it back into memory. getFromMemory never
 * touches the disk. The Builder carries the cache folder, memory share and disk switch, and build
 * creates the folder.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Thumbnails kept in memory (a share of the heap) and, when enabled, as PNG files under the cache
 * folder.
 */
public class ImageCache {
    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;

    private ImageCache(Builder builder) {
        // Budget in KB. For example, a 256 MB heap is 262144 KB, and times 0.1 that gives 26214
        // KB. At least 1024 KB is used, however small the share.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 * builder.memoryCachePercent);
        memoryCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry weighs its pixel bytes in KB, at least 1, so the total matches the KB
                // budget. A 100x100 ARGB_8888 bitmap is 40000 bytes, counted as 39.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        // With the disk cache off, diskDir stays null and get and put work from memory only.
        diskDir = builder.diskCacheEnabled ? new File(builder.cacheDir, "thumbs") : null;
        if (diskDir != null) {
            diskDir.mkdirs();
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap = memoryCache.get(key);
        // A disk hit is decoded and promoted to memory, so the next lookup skips the file. A file
        // that fails to decode gives null.
        if (bitmap == null && diskDir != null) {
            File file = new File(diskDir, diskName(key));
            if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public Bitmap getFromMemory(String key) {
        return memoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        if (diskDir != null) {
            // Writes a lossless PNG, for which the quality 100 has no effect. A write error is
            // swallowed after the bitmap is already in memory.
            try (OutputStream out = new FileOutputStream(new File(diskDir, diskName(key)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException ignored) {
                // a thumbnail that cannot be written is made again next time
            }
        }
    }

    private static String diskName(String key) {
        // The file name comes from the key's hash plus its length. For example, key "ab" has
        // hashCode 3105 = 0xc21, giving "c21_2.png". Two keys with the same hash and length share
        // one file.
        return Integer.toHexString(key.hashCode()) + "_" + key.length() + ".png";
    }

    public static class Builder {
        public final Context context;
        public final String cacheDir;
        public float memoryCachePercent = 0.1f;
        public boolean diskCacheEnabled = true;

        public Builder(Context context, String cacheDir) {
            this.context = context;
            this.cacheDir = cacheDir;
        }

        /** Share of the heap for the memory cache, between 0.01 and 0.8. */
        public void setMemoryCachePercent(float percent) {
            // Clamped, so 2.0f becomes 0.8f and 0 becomes 0.01f.
            memoryCachePercent = Math.max(0.01f, Math.min(0.8f, percent));
        }

        public ImageCache build() {
            return new ImageCache(this);
        }
    }
}
