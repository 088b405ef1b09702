/*
 * All methods are static and need no setup. compressAll loops over source paths, picks a free
 * output name with uniquePath, and calls compress for each photo. compress chains getImageSize,
 * targetSize, toCompressFormat, decodeScaled and encode, then runs its size-fitting loops. It
 * writes the bytes and returns a CompressResult. One Bitmap is owned and recycled along the way,
 * so each intermediate bitmap is freed as soon as it is replaced.
 */
package cn.misatix.imagetotext.module_pic_compress.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import config.CompressConfig;

/**
 * The work behind the photo compression presenters: decode (sub-sampled), scale to the wanted
 * pixel size, encode in the wanted format and quality, and when a target byte size is given step
 * the quality (then the pixel size) down until the file fits.
 */
public final class ImageCompressor {

    /**
     * Format codes read from CompressConfig.getFormat(); any code not matched in toCompressFormat
     * falls back to the source's own format.
     */
    public static final int FORMAT_ORIGINAL = 0;
    public static final int FORMAT_PNG = 1;
    public static final int FORMAT_JPEG = 2;
    public static final int FORMAT_WEBP = 4;

    private ImageCompressor() {
    }

    /**
     * {width, height} of the photo, or null when it cannot be read.
     */
    public static int[] getImageSize(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // With inJustDecodeBounds only the header is read and no pixels are allocated; a file that
        // is not a decodable image leaves outWidth and outHeight at or below 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap.CompressFormat toCompressFormat(int format, String sourcePath) {
        switch (format) {
            case FORMAT_PNG:
                return Bitmap.CompressFormat.PNG;
            case FORMAT_JPEG:
                return Bitmap.CompressFormat.JPEG;
            case FORMAT_WEBP:
                return Bitmap.CompressFormat.WEBP;
            default:
                // Keeps the source's format: "png" and "webp" extensions keep theirs, and every
                // other extension, or none, becomes JPEG.
                String ext = extensionOf(sourcePath);
                if (ext.equals("png")) {
                    return Bitmap.CompressFormat.PNG;
                }
                if (ext.equals("webp")) {
                    return Bitmap.CompressFormat.WEBP;
                }
                return Bitmap.CompressFormat.JPEG;
        }
    }

    public static String extensionFor(Bitmap.CompressFormat format) {
        // Any format other than PNG or JPEG gets "webp", which covers every WebP variant.
        if (format == Bitmap.CompressFormat.PNG) {
            return "png";
        }
        if (format == Bitmap.CompressFormat.JPEG) {
            return "jpg";
        }
        return "webp";
    }

    public static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // The extension is the text after the last dot, lowercased: "IMG.JPG" gives "jpg", and a
        // name with no dot gives "".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The pixel size the config asks for: outputSizeRate percent of the source (at least 1 px a
     * side), or customSize when the rate is 0.
     */
    public static int[] targetSize(int[] source, CompressConfig config) {
        int rate = config.getOutputSizeRate();
        int[] custom = config.getCustomSize();
        // A custom size is used only when the rate is 0 or below and both sides are positive;
        // otherwise an out-of-range rate is treated as 100.
        if (rate <= 0 && custom != null && custom.length == 2 && custom[0] > 0 && custom[1] > 0) {
            return new int[]{custom[0], custom[1]};
        }
        if (rate <= 0 || rate > 100) {
            rate = 100;
        }
        // For example, 4000x3000 at rate 50 gives 2000x1500. Rate 1 on a 50x50 photo gives 0 per
        // side, which is clamped to 1.
        return new int[]{Math.max(1, source[0] * rate / 100), Math.max(1, source[1] * rate / 100)};
    }

    /**
     * Compresses one photo into outPathNoExt + the extension of the chosen format.
     *
     * @param targetKB wanted file size in KB, 0 for none
     */
    public static CompressResult compress(String srcPath, CompressConfig config, String outPathNoExt, int targetKB) throws IOException {
        int[] source = getImageSize(srcPath);
        if (source == null) {
            throw new IOException("无法读取图片: " + srcPath);
        }
        int[] target = targetSize(source, config);
        Bitmap.CompressFormat format = toCompressFormat(config.getFormat(), srcPath);
        Bitmap bitmap = decodeScaled(srcPath, source, target[0], target[1]);
        if (bitmap == null) {
            throw new IOException("无法解码图片: " + srcPath);
        }
        // Quality is clamped to 1..100 before the first encode.
        int quality = Math.max(1, Math.min(100, config.getQuality()));
        byte[] data = encode(bitmap, format, quality);
        if (targetKB > 0) {
            // The limit is multiplied as a long, so a large targetKB cannot overflow int.
            long limit = targetKB * 1024L;
            // Lower the quality first (it changes nothing for PNG), then the pixel size.
            while (data.length > limit && quality > 5 && format != Bitmap.CompressFormat.PNG) {
                // Quality steps down by 5 and stops at 5, e.g. 80, 75, 70 and so on down to 5,
                // re-encoding after each step.
                quality = Math.max(5, quality - 5);
                data = encode(bitmap, format, quality);
            }
            // Each pass shrinks both sides to 90%, e.g. 1000x800 becomes 900x720. The loop stops
            // once a side is 16 or less, so the file can still end up above the limit.
            while (data.length > limit && bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, bitmap.getWidth() * 9 / 10), Math.max(1, bitmap.getHeight() * 9 / 10), true);
                // createScaledBitmap can hand back the same instance, which must not be recycled
                // while it is still in use.
                if (smaller != bitmap) {
                    bitmap.recycle();
                }
                bitmap = smaller;
                data = encode(bitmap, format, quality);
            }
        }
        // The extension comes from the format actually used, so the output may differ from the
        // source's extension.
        File out = new File(outPathNoExt + "." + extensionFor(format));
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(data);
        }
        // The width and height reported are those of the final, possibly shrunk, bitmap. The
        // caller's file size is read after the write completes.
        CompressResult result = new CompressResult(out.getAbsolutePath(), new File(srcPath).length(), out.length(),
                bitmap.getWidth(), bitmap.getHeight());
        bitmap.recycle();
        return result;
    }

    public static Bitmap decodeScaled(String path, int[] source, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // The sample size doubles while the halved image still covers the target on both sides.
        // For 4000x3000 to 900x675 this gives 2, then 4 (1000x750), and stops before 8 (500x375).
        // The decode therefore never drops below the target size.
        while (source[0] / (sample * 2) >= width && source[1] / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // The exact target size is reached by a filtered scale from the sub-sampled decode.
        if (decoded.getWidth() == width && decoded.getHeight() == height) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    public static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // Encoding to memory lets compress measure the size against the limit before anything is
        // written.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bos);
        return bos.toByteArray();
    }

    /**
     * Progress of a batch, reported after each photo.
     */
    public interface ProgressListener {
        void onProgress(int done, int total);
    }

    /**
     * Compresses every photo into dir. The output is named name (name_1, name_2... for several
     * photos), or after the source file when name is empty. Photos that fail are skipped; the batch
     * stops early when cancelled answers true.
     */
    public static java.util.List<CompressResult> compressAll(java.util.List<String> paths, CompressConfig config, String dir,
                                                           String name, int targetKB, ProgressListener listener,
                                                           java.util.concurrent.atomic.AtomicBoolean cancelled) {
        java.util.List<CompressResult> results = new java.util.ArrayList<>();
        int total = paths.size();
        for (int i = 0; i < total; i++) {
            // Cancellation is checked before each photo, so a photo already in progress finishes
            // first.
            if (cancelled != null && cancelled.get()) {
                break;
            }
            String src = paths.get(i);
            String base;
            if (name == null || name.trim().isEmpty()) {
                String fileName = new File(src).getName();
                int dot = fileName.lastIndexOf('.');
                // With no name, "IMG_1.jpg" gives "IMG_1_compress". A name whose only dot is at
                // the start is kept whole.
                base = (dot > 0 ? fileName.substring(0, dot) : fileName) + "_compress";
            } else {
                // With a name of "trip" and three photos, the outputs are trip_1, trip_2 and
                // trip_3; a single photo is just "trip".
                base = total > 1 ? name.trim() + "_" + (i + 1) : name.trim();
            }
            String outNoExt = uniquePath(dir, base);
            try {
                results.add(compress(src, config, outNoExt, targetKB));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onProgress(i + 1, total);
            }
        }
        return results;
    }

    /**
     * dir/base, or dir/base(1), dir/base(2)... when a file of that name (any extension) exists.
     */
    public static String uniquePath(String dir, String base) {
        File folder = new File(dir);
        String candidate = base;
        int n = 1;
        // The comparison ignores extensions, so an existing "a.png" makes "a" unavailable even for
        // a JPEG output, giving "a(1)".
        while (existsWithAnyExtension(folder, candidate)) {
            candidate = base + "(" + n++ + ")";
        }
        return new File(folder, candidate).getAbsolutePath();
    }

    private static boolean existsWithAnyExtension(File folder, String base) {
        String[] names = folder.list();
        // list() gives null for a missing or unreadable folder, which counts as no clash.
        if (names == null) {
            return false;
        }
        for (String n : names) {
            int dot = n.lastIndexOf('.');
            // The check dot > 0 keeps a leading-dot name such as ".nomedia" whole.
            if ((dot > 0 ? n.substring(0, dot) : n).equals(base)) {
                return true;
            }
        }
        return false;
    }
}
