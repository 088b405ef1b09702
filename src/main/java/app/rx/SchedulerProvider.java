package app.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The schedulers that presenters observe on.
 */
public final class SchedulerProvider {

    private SchedulerProvider() {
    }

    /**
     * Android's main thread, where views may be touched.
     */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
