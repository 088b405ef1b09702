package b0;

import android.view.View;

import java.util.List;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observer.ApiObserver;
import presenter.BasePresenter;
import t.ZipContract;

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
        attachDisposable(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    ConfigManager.put("pay_back_success", 0);
                    view.onVipStateChanged();
                }));
        AppConfig.refreshUserInfo();
    }

    public void zipWithPassword(List<String> paths, String outPath, String password, String format, String name, int level, int volumeMb) {
        zip(paths, outPath, password, format, level, volumeMb);
    }

    public void zipWithoutPassword(List<String> paths, String outPath, String format, String name, int level, int volumeMb) {
        zip(paths, outPath, "", format, level, volumeMb);
    }

    private void zip(List<String> paths, String outPath, String password, String format, int level, int volumeMb) {
        view.showWheelProgressDialog(0, "正在压缩...", true, () -> view.showCloseProgressClick());
        ZipUnzipUtils.progressListener = percent -> AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (view != null && ZipUnzipUtils.progressListener != null) view.showWheelProgressDialog(percent, "正在压缩...");
        });
        attachDisposable(Observable.fromCallable(() -> ZipUnzipUtils.zip(paths, outPath, format, password, level, volumeMb))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String path) {
                        ZipUnzipUtils.progressListener = null;
                        view.closeWheelProgressDialog();
                        view.onZipSucceeded(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ZipUnzipUtils.progressListener = null;
                        view.closeWheelProgressDialog();
                        // A cancel was answered on the screen already.
                        if (ZipUnzipUtils.isCancelled()) return;
                        view.onZipError(e.getMessage());
                    }
                }));
    }
}
