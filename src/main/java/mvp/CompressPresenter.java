/*
 * Runs ImageCompressor.compressAll on an RxJava io thread and delivers the results on the main
 * thread. Progress from the worker is posted through mainHandler. compress drives the multi-photo
 * screen (CompressContract.CompressView), and startCompress drives the single-photo screen
 * (presenter.CompressView.Callback). Each run captures its own AtomicBoolean. cancelCompress sets
 * the flag of the latest run, which also silences that run's progress and result callbacks.
 * Subscriptions go to attachDisposable.
 */
package mvp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.storage.StoragePaths;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.engine.ImageCompressor;
import config.CompressConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import presenter.BasePresenter;
import presenter.CompressView;
import ui.BaseView;

/**
 * Compresses photos off the main thread into the image compression folder. Serves both the
 * multi-photo screen (compress, CompressContract.CompressView) and the single-photo screen
 * (startCompress, presenter.CompressView.Callback).
 */
public class CompressPresenter extends BasePresenter<BaseView> {

    /**
     * Progress callbacks arrive on the worker thread; posting to the main looper lets them touch
     * views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by a fresh instance at each run, so cancelCompress only reaches the most recent
     * batch; an older batch keeps the flag it captured.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    public int[] getImageSize(String path) {
        int[] size = ImageCompressor.getImageSize(path);
        return size == null ? new int[]{0, 0} : size;
    }

    /**
     * @param name     output name (numbered for several photos)
     * @param targetKB wanted file size in KB, 0 for none
     */
    public void compress(List<String> paths, CompressConfig config, String name, int targetKB) {
        // Does nothing when the attached view is not the multi-photo screen or when there are no
        // paths, so no dialog opens for an empty pick.
        if (!(view instanceof CompressContract.CompressView) || paths == null || paths.isEmpty()) {
            return;
        }
        CompressContract.CompressView compressView = (CompressContract.CompressView) view;
        cancelled = new AtomicBoolean(false);
        AtomicBoolean flag = cancelled;
        // Copies the list so that the caller changing its own list afterwards does not change the
        // batch being compressed.
        List<String> sources = new ArrayList<>(paths);
        // The dialog's close button asks the screen whether to cancel (showCloseProgressClick).
        compressView.showWheelProgressDialog(0, "正在压缩...", true, () -> {
            if (view != null) {
                view.showCloseProgressClick();
            }
        });
        Disposable disposable = Observable.fromCallable(() -> ImageCompressor.compressAll(sources, config,
                        StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, name, targetKB,
                        (done, total) -> mainHandler.post(() -> {
                            // Checks the view again at post time, because the screen may have
                            // detached, and skips updates once this run is cancelled.
                            if (view instanceof CompressContract.CompressView && !flag.get()) {
                                CompressContract.CompressView v = (CompressContract.CompressView) view;
                                v.onPageProgress(done, total);
                                // Integer percentage of photos done, for example 3 of 8 gives 300
                                // / 8 = 37.
                                v.showWheelProgressDialog(done * 100 / total, "正在压缩..." + done + "/" + total);
                            }
                        }), flag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // A cancelled run reports nothing, and leaves the dialog as the screen left
                    // it.
                    if (!(view instanceof CompressContract.CompressView) || flag.get()) {
                        return;
                    }
                    CompressContract.CompressView v = (CompressContract.CompressView) view;
                    v.closeWheelProgressDialog();
                    // An empty result list is treated as failure, and the success callback never
                    // gets an empty list.
                    if (results.isEmpty()) {
                        v.showToast("压缩失败");
                    } else {
                        v.onCompressSuccess(results);
                    }
                }, throwable -> {
                    // Unlike success, an error is shown even after cancel, as long as the view is
                    // still the multi-photo screen.
                    if (view instanceof CompressContract.CompressView) {
                        ((CompressContract.CompressView) view).closeWheelProgressDialog();
                        ((CompressContract.CompressView) view).showToast("压缩失败");
                    }
                });
        // Hands the subscription to BasePresenter, so it is tracked with the presenter's other
        // work.
        attachDisposable(disposable);
    }

    /**
     * The single-photo screen opens the progress dialog itself; the results go to its result page.
     */
    public void startCompress(List<String> paths, CompressConfig config) {
        // Here the progress dialog is the screen's own, so no dialog is opened before starting.
        if (!(view instanceof CompressView.Callback) || paths == null || paths.isEmpty()) {
            return;
        }
        cancelled = new AtomicBoolean(false);
        AtomicBoolean flag = cancelled;
        List<String> sources = new ArrayList<>(paths);
        // A null name and a target of 0 KB mean default naming and no size target, as documented
        // on compress.
        Disposable disposable = Observable.fromCallable(() -> ImageCompressor.compressAll(sources, config,
                        StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, null, 0,
                        (done, total) -> mainHandler.post(() -> {
                            if (view instanceof CompressView.Callback && !flag.get()) {
                                ((CompressView.Callback) view).onCompressProgress(done, total);
                            }
                        }), flag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    if (!(view instanceof CompressView.Callback) || flag.get()) {
                        return;
                    }
                    CompressView.Callback v = (CompressView.Callback) view;
                    // Both the loading indicator and the wheel dialog are closed, because the
                    // screen may have opened either one.
                    v.onDismissLoading();
                    v.closeWheelProgressDialog();
                    if (results.isEmpty()) {
                        // Empty results go to onCompressFailed rather than to the result page.
                        v.onCompressFailed(results);
                    } else {
                        v.openResultPage(results);
                    }
                }, throwable -> {
                    if (view instanceof CompressView.Callback) {
                        CompressView.Callback v = (CompressView.Callback) view;
                        v.onDismissLoading();
                        v.closeWheelProgressDialog();
                        // On an exception the failure callback gets a new empty list, matching the
                        // empty-results case above.
                        v.onCompressFailed(new ArrayList<CompressResult>());
                    }
                });
        attachDisposable(disposable);
    }

    /**
     * Stops the batch after the photo being written; nothing more is reported.
     */
    public void cancelCompress() {
        cancelled.set(true);
    }
}
