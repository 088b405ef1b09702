/*
 * Makes ImageWorker concrete for picture files and ImageInfo results. keyOf gives each input a
 * cache key. processBitmap, run in ImageWorker's background task, decodes each input twice: first
 * only the bounds, then the pixels with a power-of-two sample size from sampleSize. Carved
 * pictures are decoded from the byte range read out of their cache file, while an ImageInfo of a
 * plain picture is turned into a File and decoded as one. setup attaches the cache that
 * ImageWorker checks before decoding.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.io.File;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import utils.BitmapDecoder;

/**
 * Thumbnails of picture files and of pictures carved from cache files, scaled down to about the
 * requested size.
 */
public class ImageLoader extends ImageWorker {
    private final int reqWidth;
    private final int reqHeight;

    public ImageLoader(Context context, int reqWidth, int reqHeight) {
        super(context);
        // A target of 0 would keep the loop in sampleSize running, since any quotient is at least
        // 0. Clamping to 1 lets the loop end.
        this.reqWidth = Math.max(1, reqWidth);
        this.reqHeight = Math.max(1, reqHeight);
    }

    /**
     * Must run before loads for them to use a cache. Without it, ImageWorker decodes every time.
     */
    public void setup(FragmentManager fragmentManager, ImageCache.Builder builder) {
        addImageCache(fragmentManager, builder);
    }

    public void load(File file, ImageView imageView, OnLoadListener listener) {
        loadImage(file, imageView, listener);
    }

    public void load(ImageInfo info, ImageView imageView, OnLoadListener listener) {
        loadImage(info, imageView, listener);
    }

    @Override
    protected String keyOf(Object data) {
        if (data instanceof ImageInfo) {
            ImageInfo info = (ImageInfo) data;
            // Path plus byte range, for example "/x/cache.db#100-5000", so two pictures carved
            // from one file get separate cache entries. A File passed directly is keyed by its
            // path alone, so it differs from the key of an ImageInfo for the same path.
            return info.getImgPath() + "#" + info.getHeadIndex() + "-" + info.getTailIndex();
        }
        return String.valueOf(data);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        if (data instanceof File) {
            String path = ((File) data).getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, without allocating pixels. For
            // an undecodable file they stay -1, so sampleSize returns 1 and the second decode
            // returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        if (data instanceof ImageInfo) {
            ImageInfo info = (ImageInfo) data;
            if (info.getImageType() == ImageType.IMAGECACHE) {
                // Only the bytes from headIndex to tailIndex are read. A null result from the
                // reader ends the load with no bitmap.
                byte[] bytes = BitmapDecoder.readRange(info.getImgPath(), info.getHeadIndex(), info.getTailIndex());
                if (bytes == null) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
            // A non-carved ImageInfo recurses once as a File. With a null imgPath, new File throws
            // NullPointerException.
            return processBitmap(new File(info.getImgPath()));
        }
        return null;
    }

    private int sampleSize(int width, int height) {
        int sample = 1;
        // Doubles while halving once more still leaves both sides at or above their targets. For
        // example, 4000x3000 with a 200x200 target gives 8 (500x375), because 16 would make the
        // height 187.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
