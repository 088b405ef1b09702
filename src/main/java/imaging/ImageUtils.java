/*
 * Reads a photo's EXIF orientation and maps it to a clockwise angle, decodes the photo, rotates it
 * by that angle and writes the result back as JPEG. The usual order is readPictureDegree, then
 * loadBitmap, then rotateBitmap, then saveBitmap, and finally recycleBitmap on the bitmaps that
 * are no longer needed.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.exifinterface.media.ExifInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Reads a photo's EXIF rotation, turns the photo upright and saves it. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The rotation that the photo's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored and transposed orientations fall
            // to the default and count as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap loadBitmap(String path) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers must check before rotating.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds a new bitmap with filtering on; a 90 or 270 turn swaps the sides, so 4000x3000
        // becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves as JPEG at the given quality; false when the file could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Creates missing parent folders first, so the stream can open at a path whose folder does
        // not exist yet.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // The try-with-resources closes the stream even when compress fails, and a failing close
        // also ends up as false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
