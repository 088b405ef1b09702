package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps for image views off the main thread, through the cache. A view shows the
 * placeholder until its bitmap is ready; a view rebound to other data meanwhile is left alone.
 */
public abstract class ImageWorker {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public interface OnLoadListener {
        /** true when a bitmap was shown, false when the picture could not be read. */
        void onLoaded(boolean loaded);
    }

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageCache imageCache;
    private int placeholder;

    protected ImageWorker(Context context) {
        this.context = context;
    }

    public void setPlaceholder(int resId) {
        placeholder = resId;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.Builder builder) {
        imageCache = builder.build();
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /** Decodes the bitmap for data, in a background thread. */
    protected abstract Bitmap processBitmap(Object data);

    /** The cache key of data. */
    protected abstract String keyOf(Object data);

    public void loadImage(Object data, ImageView imageView, OnLoadListener listener) {
        if (data == null || imageView == null) {
            return;
        }
        String key = keyOf(data);
        Bitmap cached = imageCache != null ? imageCache.getFromMemory(key) : null;
        imageView.setTag(imageView.getId(), key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoaded(true);
            }
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = imageCache != null ? imageCache.get(key) : null;
            if (bitmap == null) {
                bitmap = processBitmap(data);
                if (bitmap != null && imageCache != null) {
                    imageCache.put(key, bitmap);
                }
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (!key.equals(imageView.getTag(imageView.getId()))) {
                    return;
                }
                if (result != null) {
                    imageView.setImageBitmap(result);
                }
                if (listener != null) {
                    listener.onLoaded(result != null);
                }
            });
        });
    }
}
