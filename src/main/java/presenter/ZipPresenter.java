package presenter;

import android.view.View;

import java.util.List;

import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import io.reactivex.Observable;
import observer.ApiObserver;
import contract.ZipContract;

/**
 * Compresses for the compress confirm screen, with 7-Zip, into the output path that the screen
 * chose (format by its extension).
 */
public class ZipPresenter extends BasePresenter<ZipContract.ZipView> {

    public ZipPresenter() {
        super();
    }

    /** The start button: the storage permission first, then the screen's own checks. */
    public void onZipClick(View v) {
        withStoragePermission(() -> view.showRegisteReadWritePermissionSucc(v), "需要存储权限才能压缩文件");
    }

    /** A payment came back from the pay page: the user's state is read again. */
    public void onPayBackSuccess() {
        refreshAfterPayBack(() -> view.onVipStateChanged());
    }

    public void zipWithPassword(List<String> paths, String outPath, String password, String format, String name, int level, int volumeMb) {
        zip(paths, outPath, password, format, level, volumeMb);
    }

    public void zipWithoutPassword(List<String> paths, String outPath, String format, String name, int level, int volumeMb) {
        zip(paths, outPath, "", format, level, volumeMb);
    }

    private void zip(List<String> paths, String outPath, String password, String format, int level, int volumeMb) {
        showJobProgress("正在压缩...");
        attachDisposable(Observable.fromCallable(() -> ZipUnzipUtils.zip(paths, outPath, format, password, level, volumeMb))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String path) {
                        hideJobProgress();
                        view.onZipSucceeded(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideJobProgress();
                        // A cancel was answered on the screen already.
                        if (ZipUnzipUtils.isCancelled()) return;
                        view.onZipError(e.getMessage());
                    }
                }));
    }
}
