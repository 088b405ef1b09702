/*
 * compressPhotos hands a copy of the paths and the config to ImageCompressor.compressAll on the io
 * scheduler, which writes into the internal compress folder. Progress is posted to the main thread
 * through mainHandler, and the results list arrives on the main thread. The subscription is
 * attached to the presenter.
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
 * Photo size compression (equal ratio or exact pixels) for PhotoSizeCompressActivity.
 */
public class PhotoCompressPresenter extends BasePresenter<PhotoCompressContract.CompressView> {

    /**
     * Handler on the main looper, so progress reported during the io work reaches the view on the
     * main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * {width, height}, or null when the photo cannot be read.
     */
    public int[] getImageSize(String path) {
        return ImageCompressor.getImageSize(path);
    }

    public void compressPhotos(List<String> paths, CompressConfig config) {
        if (paths == null || paths.isEmpty()) {
            // A null or empty list is answered at once, and no work is scheduled.
            view.onDataEmpty();
            return;
        }
        // The snapshot keeps later changes to the caller's list from affecting the running
        // compression.
        List<String> sources = new ArrayList<>(paths);
        Disposable disposable = Observable.fromCallable(() -> ImageCompressor.compressAll(sources, config,
                        StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR, null, 0,
                        (done, total) -> mainHandler.post(() -> {
                            if (view != null) {
                                // Integer division truncates the percent: 3 of 8 done gives 37.
                                view.onProgressUpdate(done * 100 / total);
                            }
                        }), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    if (view == null) {
                        return;
                    }
                    // An empty result counts as a failure: a toast is shown and onCompressFinished
                    // gets the empty list.
                    if (results.isEmpty()) {
                        view.showToast("压缩失败");
                        view.onCompressFinished(results);
                    } else {
                        // A new width and height are only reported when exactly one photo was
                        // compressed.
                        if (results.size() == 1) {
                            view.onPhotoSizeChanged(results.get(0).getWidth(), results.get(0).getHeight());
                        }
                        view.onCompressResult(results);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.showToast("压缩失败");
                        view.onCompressFinished(new ArrayList<>());
                    }
                });
        attachDisposable(disposable);
    }
}
