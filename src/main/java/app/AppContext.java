package app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.blankj.utilcode.util.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the static context that the helpers read, and the two executors.
 */
public class AppContext extends Application {

    private static AppContext instance;

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = mainHandler::post;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // file:// uris are handed to other apps (FileUtils open/share/install)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // 7-Zip's native library, for the archive jobs (app.files.ZipUnzipUtils)
        app.files.ZipUnzipUtils.initSevenZip();
    }

    public static Context getContext() {
        return instance;
    }

    public static Context get() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Executor backgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor mainExecutor() {
        return mainExecutor;
    }
}
