/*
 * Compresses a batch of images off the main thread and walks the view through it. The view gets
 * status 1 at the start and a progress update after each file, then status 2, the results, and
 * either success or error once the batch returns. An exception closes the dialog and reports an
 * error. The subscription is handed to attachDisposable, which ties it to the presenter.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.storage.StoragePaths;
import cn.misatix.imagetotext.module_pic_compress.engine.ImageCompressor;
import config.CompressConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Batch photo compression for AiBitchCompressActivity, which opens the progress dialog before
 * calling compressImages; this presenter moves it along and closes it.
 */
public class BitchCompressPresenter extends BasePresenter<BitchCompressContract.View> {

    /**
     * Progress callbacks come from the io thread doing the compression, so they are posted here to
     * reach the view on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void compressImages(List<String> paths, CompressConfig params) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Copies the list so that later changes made by the caller cannot reach the background
        // loop.
        List<String> sources = new ArrayList<>(paths);
        view.onStatusChanged(1);
        Disposable disposable = Observable.fromCallable(() -> ImageCompressor.compressAll(sources, params,
                        StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, null, 0,
                        (done, total) -> mainHandler.post(() -> {
                            // The view may detach while the batch runs, so each progress post and
                            // each outcome handler checks it first.
                            if (view != null) {
                                view.onProgressChanged2(done, total);
                                // The percentage uses integer division: with 3 of 8 files done,
                                // 300 / 8 gives 37.
                                view.showWheelProgressDialog(done * 100 / total, "正在压缩..." + done + "/" + total);
                            }
                        }), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    if (view == null) {
                        return;
                    }
                    view.closeWheelProgressDialog();
                    view.onStatusChanged(2);
                    view.onResultsReady(results);
                    // An empty result list counts as a failure even though no exception was
                    // thrown.
                    if (results.isEmpty()) {
                        view.showToast("压缩失败");
                        view.onCompressError();
                    } else {
                        view.onCompressSuccess(results);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.closeWheelProgressDialog();
                        view.showToast("压缩失败");
                        view.onCompressError();
                    }
                });
        attachDisposable(disposable);
    }
}
