/*
 * Transcodes one video with VideoTranscoder on an RxJava io thread and delivers the result on the
 * main thread. The output path is chosen and its folder prepared before the work starts, and the
 * path is kept in outputPath. Percent updates are posted through mainHandler. A per-run
 * AtomicBoolean, set by cancelCompress, silences updates and the result after a cancel. Any error
 * deletes the output file.
 */
package mvp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.storage.StoragePaths;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.engine.ImageCompressor;
import cn.misatix.imagetotext.module_pic_compress.engine.VideoTranscoder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import presenter.BasePresenter;

/**
 * Compresses one video into the video compression folder with the phone's codecs, showing the
 * progress in the wheel dialog.
 */
public class VideoCompressPresenter extends BasePresenter<VideoCompressContract.CompressView> {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Output of the latest call, set before transcoding starts, so it holds the path even while
     * the file is still being written.
     */
    public String outputPath;

    /**
     * @param name output name without extension; ".mp4" is added
     */
    public void compressVideo(String path, int width, int height, int frameRate, int bitRate, String name) {
        // Each call gets a new flag, and cancelCompress reaches only the latest one.
        cancelled = new AtomicBoolean(false);
        AtomicBoolean flag = cancelled;
        // Falls back to the default base name when the given name is null or blank; surrounding
        // spaces are trimmed.
        String base = name == null || name.trim().isEmpty() ? "视频压缩" : name.trim();
        // The base name goes through ImageCompressor.uniquePath under the video folder, and ".mp4"
        // is appended after it.
        String out = ImageCompressor.uniquePath(StoragePaths.INTERNAL_VIDEO_COMPRESS_DIR, base) + ".mp4";
        outputPath = out;
        // Prepares the output's parent folder on the calling thread before the transcode begins.
        VideoTranscoder.ensureParent(out);
        // The dialog's close button asks the screen whether to cancel (showCloseProgressClick).
        view.showWheelProgressDialog(0, "正在压缩...", true, () -> {
            if (view != null) {
                view.showCloseProgressClick();
            }
        });
        Disposable disposable = Observable.fromCallable(() -> {
                    VideoTranscoder.transcode(path, out, width, height, frameRate, bitRate,
                            percent -> mainHandler.post(() -> {
                                if (view != null && !flag.get()) {
                                    view.showWheelProgressDialog(percent, "正在压缩..." + percent + "%");
                                }
                            }), flag);
                    // Sizes are rounded down to even numbers, for example 721x405 is reported as
                    // 720x404. File sizes are read from disk after the transcode returns.
                    return new CompressResult(out, new File(path).length(), new File(out).length(), width & ~1, height & ~1);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view == null || flag.get()) {
                        return;
                    }
                    view.closeWheelProgressDialog();
                    view.onCompressSuccess(result);
                }, throwable -> {
                    // Removes the partial output on every error, including a cancel.
                    new File(out).delete();
                    // A CancellationException, or any error after the flag was set, ends quietly
                    // without a toast.
                    if (view == null || throwable instanceof CancellationException || flag.get()) {
                        return;
                    }
                    view.closeWheelProgressDialog();
                    view.showToast("压缩失败");
                });
        attachDisposable(disposable);
    }

    /**
     * Stops the transcoding; the half-written file is removed.
     */
    public void cancelCompress() {
        cancelled.set(true);
    }
}
