package presenter;

import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.FileFormatUtils;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import contract.UnzipContract;
import io.reactivex.Observable;
import observer.ApiObserver;

/**
 * Unzips for the unzip confirm screen: one archive, several, or one already extracted to a
 * temporary folder, each into a folder named after the archive inside the output folder.
 */
public class UnzipPresenter extends BasePresenter<UnzipContract.View> {

    /** The archive being unzipped, for the cancel prompt's record. */
    private String currentPath = "";
    /** Whether the archive goes after it came out; kept for the retry with a password. */
    private boolean deleteOld;

    public UnzipPresenter() {
        super();
    }

    /** The folder that an archive is unzipped to: its name less the extension, in outDir. */
    public static String destDirOf(String archivePath, String outDir) {
        return outDir + FileFormatUtils.getNameWithoutExtension(archivePath);
    }

    /** A payment came back from the pay page: the user's state is read again and the screen re-checks VIP. */
    public void checkPayBack() {
        refreshAfterPayBack(() -> view.onVipCheck());
    }

    public void requestReadWritePermission(View v) {
        withStoragePermission(() -> view.showRegisteReadWritePermissionSucc(v), "需要存储权限才能解压文件");
    }

    public void cancelUnzip() {
        ZipUnzipUtils.cancelTask();
    }

    public String getCloseInfo() {
        return FileFormatUtils.getFileName(currentPath) + "｜" + ZipUnzipUtils.progress + "%";
    }

    public void unzipSingle(String path, boolean deleteOld, String outDir) {
        this.deleteOld = deleteOld;
        unzipOne(path, deleteOld, outDir, "");
    }

    /** Unzips again with the password that the user typed. */
    public void checkPassword(String path, boolean isNeed, String destDir, String password) {
        unzipOne(path, deleteOld, destDir, password);
    }

    private void unzipOne(String path, boolean deleteOld, String outDir, String password) {
        currentPath = path;
        showJobProgress("正在解压...");
        attachDisposable(Observable.fromCallable(() -> ZipUnzipUtils.unzip(view.getViewContext(), path, outDir, password))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer code) {
                        hideJobProgress();
                        if (code == 0 || code == 3) {
                            if (!TextUtils.isEmpty(password)) {
                                // The password that worked is offered first next time.
                                ConfigManager.put(path, password);
                            }
                            if (deleteOld) deleteArchive(path);
                            AppConfig.incrementUnzipSuccess();
                            if (code == 3) RxBus.getDefault().post(new UnzipPartEvent());
                            view.onUnzipSuccess();
                        } else if (code == 2 || code == 4) {
                            if (!TextUtils.isEmpty(password)) view.showToast("密码错误，请重新输入");
                            view.requestPassword(path, true, outDir);
                        } else if (code == 5) {
                            view.showToast("取消解压");
                        } else {
                            view.onUnzipFailure(path, ZipUnzipUtils.failReason);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJobProgress();
                        view.onUnzipFailure(path, e.getMessage());
                    }
                }));
    }

    /**
     * Unzips the archives one after the other, each with the password last used for it; counts
     * those that came out (in whole or in part) and those that did not.
     */
    public void unzipMulti(List<String> paths, boolean deleteOld, String outDir) {
        showJobProgress("正在解压...");
        attachDisposable(Observable.fromCallable(() -> {
                    int success = 0;
                    int fail = 0;
                    for (String path : paths) {
                        currentPath = path;
                        String password = (String) ConfigManager.getPref(path, "");
                        int code = ZipUnzipUtils.unzip(view.getViewContext(), path, outDir, password);
                        if (code == 5) return new int[]{success, fail, 1};
                        if (code == 0 || code == 3) {
                            success++;
                            if (deleteOld) deleteArchive(path);
                            AppConfig.incrementUnzipSuccess();
                        } else {
                            fail++;
                        }
                    }
                    return new int[]{success, fail, 0};
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<int[]>(view) {
                    @Override
                    public void onNext(int[] result) {
                        hideJobProgress();
                        if (result[2] == 1) {
                            view.showToast("取消解压");
                            return;
                        }
                        view.onUnzipResult(result[0], result[1]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJobProgress();
                        view.onUnzipFailure(currentPath, e.getMessage());
                    }
                }));
    }

    /**
     * The archive was already extracted to tmpDir for the preview: its files are moved to the
     * archive's folder in outDir instead of being extracted again.
     */
    public void unzipFromTmp(String tmpDir, boolean deleteOld, String outDir, String realPath) {
        currentPath = realPath;
        view.showLoadingDialog();
        attachDisposable(Observable.fromCallable(() -> {
                    File dest = new File(destDirOf(realPath, outDir));
                    moveContents(new File(tmpDir), dest);
                    ZipUnzipUtils.deleteRecursively(new File(tmpDir));
                    if (deleteOld) deleteArchive(realPath);
                    return dest.exists();
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean ok) {
                        view.dismissLoadingDialog();
                        if (ok) {
                            AppConfig.incrementUnzipSuccess();
                            view.onUnzipSuccess();
                        } else {
                            view.onUnzipFailure(realPath, "解压失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.onUnzipFailure(realPath, e.getMessage());
                    }
                }));
    }

    private static void moveContents(File from, File to) {
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) return;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                moveContents(child, target);
            } else {
                target.delete();
                if (!child.renameTo(target) && !com.blankj.utilcode.util.FileUtils.copy(child, target)) {
                    throw new IllegalStateException("解压失败");
                }
            }
        }
    }

    /** Deletes the archive, and the other volumes when it is one volume of a split archive. */
    private static void deleteArchive(String path) {
        File file = new File(path);
        String name = file.getName();
        String ext = FileFormatUtils.getExtension(name);
        if (ZipUnzipUtils.isSplitZip(ext) && ext.matches("\\d{3}")) {
            String base = name.substring(0, name.length() - 4);
            File[] parts = file.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith(base + ".") && n.substring(base.length() + 1).matches("\\d{3}"));
            if (parts != null) {
                for (File part : parts) part.delete();
            }
        }
        file.delete();
    }
}
