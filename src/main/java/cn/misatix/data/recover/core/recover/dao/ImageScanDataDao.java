/*
 * Keeps one shared instance bound to an Application, backed by a private SharedPreferences file
 * that holds the minimum picture size in bytes.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Scan limits kept across runs: pictures smaller than the minimum size (bytes) are left out of a
 * scan's results.
 */
public class ImageScanDataDao {
    private static volatile ImageScanDataDao instance;
    private final Application application;
    private final SharedPreferences prefs;

    private ImageScanDataDao(Application application) {
        this.application = application;
        prefs = application.getSharedPreferences("image_scan_data", Context.MODE_PRIVATE);
    }

    public static ImageScanDataDao getInstance(Application application) {
        // Double-checked locking on the volatile field. The instance is also rebuilt when called
        // with a different Application object than the one it was made for.
        if (instance == null || instance.application != application) {
            synchronized (ImageScanDataDao.class) {
                if (instance == null || instance.application != application) {
                    instance = new ImageScanDataDao(application);
                }
            }
        }
        return instance;
    }

    public void setPicMinSize(long bytes) {
        prefs.edit().putLong("pic_min_size", bytes).apply();
    }

    public long getPicMinSize() {
        // Returns 0 until setPicMinSize has stored a value. apply writes to disk asynchronously,
        // but the new value is readable here at once.
        return prefs.getLong("pic_min_size", 0L);
    }
}
