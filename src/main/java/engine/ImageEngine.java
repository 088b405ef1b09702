/*
 * Loads an image at a path into an ImageView through Glide, tied to the given context.
 */
package engine;

import android.content.Context;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

/** Loads the gallery picker's thumbnails with Glide. */
public class ImageEngine {
    public static ImageEngine create() {
        return new ImageEngine();
    }

    public void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
