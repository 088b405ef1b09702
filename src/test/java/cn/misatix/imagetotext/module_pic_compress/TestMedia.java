package cn.misatix.imagetotext.module_pic_compress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures made for the compression tests, and a wait for work that ends on the main thread.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /**
     * A width x height picture of coloured bands and noise (so that it does not compress to
     * nothing), written in the given format.
     */
    public static File picture(File dir, String name, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                paint.setColor(Color.rgb((x * 255) / width, (y * 255) / height, random.nextInt(256)));
                canvas.drawRect(x, y, x + 4, y + 4, paint);
            }
        }
        File file = new File(dir, name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /**
     * Background work runs on the calling thread (its results still come back through the main
     * looper): the native graphics of the test runtime are used from the test thread only.
     */
    public static void backgroundOnTestThread() {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
    }

    /**
     * Undoes backgroundOnTestThread for the tests that follow.
     */
    public static void backgroundRestored() {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * What the app's server hands a free user before any compression: a free quota of `quota`
     * pictures and videos per hour and a rating-prompt configuration that never fires.
     */
    public static void freeQuota(int quota) {
        app.config2.ConfigManager.put("free_compress_pic_num", quota);
        app.config2.ConfigManager.put("free_compress_pic_time", 3600);
        app.config2.ConfigManager.put("free_compress_video_num", quota);
        app.config2.ConfigManager.put("free_compress_video_time", 3600);
        app.config2.ConfigManager.put("comment_config",
                "{\"function_praise_close\":0,\"function_praise_config\":{\"launch_app_config\":{\"min_num\":100},\"location_config\":[]}}");
    }

    /**
     * Runs the main looper until the condition holds (background work posts its result there).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
