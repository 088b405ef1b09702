/*
 * Drives the unzip-list screen. Each file action shows the loading dialog, runs its work inside an
 * Observable passed through RxTransformers.applySchedulers, registers the subscription with
 * attachDisposable, and reports back through a ZipListContract.FileListView callback. Copy and
 * move share one transfer routine that collects the target paths that succeeded, while delete
 * reports one all-or-nothing flag. The permission check records the user's last answer under
 * is_refuse_write_permission in ConfigManager.
 */
package app.main;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.R;
import app.config2.ConfigManager;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import contract.ZipListContract;
import io.reactivex.Observable;
import observer.ApiObserver;
import permission.PermissionConfig;
import permission.PermissionResult;
import presenter.BasePresenter;

/**
 * 解压列表页的 presenter：列出解压文件夹的条目，复制、移动、删除，压缩包解到临时目录预览，读写权限。
 */
public class ZipListPresenter extends BasePresenter<ZipListContract.FileListView> implements ZipListContract.Presenter {

    /** 列出文件夹（不含隐藏项，文件夹在前）；页面在列表到达后自己关掉加载框。 */
    @Override
    public void loadFiles(File folder) {
        view.showLoadingDialog();
        attachDisposable(Observable.<List<FileBean>>create(emitter -> {
                    emitter.onNext(FileBeanUtils.listFileBeans(folder.getAbsolutePath()));
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        view.showFileList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An empty list still reaches showFileList, where the page closes its
                        // loading dialog, so a failed listing does not leave the dialog open.
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    /**
     * 压缩包解到临时目录后交给预览页。这页没有输密码框：要密码的包只提示不能预览。
     * unzipClassname 是页面给的解压页类名，临时预览用不到它。
     */
    @Override
    public void openArchive(String zipPath, String unzipClassname) {
        view.showLoadingDialog();
        attachDisposable(Observable.<String>create(emitter -> {
                    // Uses the plain preview extraction with no password argument, which is why a
                    // "2" answer can only end in a toast below.
                    String result = ZipUnzipUtils.unzipPreview(view.getViewContext(), zipPath);
                    // Null becomes the empty string because RxJava 2 rejects null in onNext; the
                    // empty string then counts as a failed preview.
                    emitter.onNext(result == null ? "" : result);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String tmp) {
                        view.dismissLoadingDialog();
                        if (TextUtils.isEmpty(tmp)) {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        } else if ("2".equals(tmp)) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showTmpUnZipSuc(zipPath, tmp, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError runs first, then the dialog opened at the start is closed,
                        // since onNext never ran.
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /** 已有读写权限直接回调成功，否则请求；拒绝时记下，以后不再弹请求。 */
    @Override
    public void checkReadWritePermission(View rootView) {
        // When permission is already granted, the success callback fires at once and the stored
        // refusal flag is left unchanged.
        if (PermissionConfig.checkWriteAndReadPermission()) {
            view.showRegisteReadWritePermissionSucc(rootView);
            return;
        }
        attachDisposable(rxPermissions.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult result) {
                        if (result.granted) {
                            view.showRegisteReadWritePermissionSucc(rootView);
                            // Granting clears the stored refusal flag, so an earlier refusal no
                            // longer counts.
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (result.shouldShowRequestPermissionRationale) {
                            // Denied while the rationale flag is set: the view gets only the error
                            // callback, with no alert.
                            view.showRegisteReadWritePermissionErro(rootView);
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            // Denied with the rationale flag unset: an alert is shown instead of
                            // the error callback.
                            AlertHelper.showAlert(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request reports the error callback but leaves the stored flag
                        // as it was.
                        view.showRegisteReadWritePermissionErro(rootView);
                    }
                }));
    }

    @Override
    public void copyFiles(List<String> paths, String targetDir) {
        transfer(paths, targetDir, false);
    }

    @Override
    public void moveFiles(List<String> paths, String targetDir) {
        transfer(paths, targetDir, true);
    }

    /** Copies or moves each path into targetDir, then hands the view the paths that now stand there. */
    private void transfer(List<String> paths, String targetDir, boolean move) {
        view.showLoadingDialog();
        attachDisposable(Observable.<List<String>>create(emitter -> {
                    List<String> done = new ArrayList<>();
                    for (String path : paths) {
                        File f = new File(path);
                        // Each entry keeps its name under targetDir; for example, /s/a.zip with
                        // targetDir /t becomes /t/a.zip.
                        String target = targetDir + File.separator + f.getName();
                        if (f.isDirectory()) {
                            // Folders hand targetDir itself to the FileExistence helpers and
                            // always end up in done, since those results are not read. Only file
                            // copies and moves can skip an entry.
                            if (move) FileExistence.moveDir(path, targetDir);
                            else FileExistence.copyDir(path, targetDir);
                        } else if (move) {
                            // A false return skips the entry, so done holds only the files that
                            // reached their target.
                            if (!FileUtils.move(path, target)) continue;
                        } else {
                            if (!FileUtils.copy(path, target)) continue;
                        }
                        done.add(target);
                    }
                    emitter.onNext(done);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> done) {
                        view.dismissLoadingDialog();
                        // The toast needs every path done: with 3 paths and 2 copied there is no
                        // toast, but showCopyFiles still gets the 2.
                        if (done.size() == paths.size()) {
                            view.showToast(view.getViewContext().getString(move ? R.string.move_success : R.string.copy_success));
                        }
                        // A move always calls showMoveFiles, even with an empty list, while a copy
                        // calls showCopyFiles only when at least one path was copied.
                        if (move) view.showMoveFiles(done);
                        else if (!done.isEmpty()) view.showCopyFiles(done);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteFiles(List<String> paths) {
        view.showLoadingDialog();
        attachDisposable(Observable.<Boolean>create(emitter -> {
                    boolean allDeleted = true;
                    for (String path : paths) {
                        // &= evaluates the delete every time, so one failure does not stop the
                        // remaining deletes; it only turns the result false.
                        allDeleted &= FileUtils.delete(path);
                    }
                    emitter.onNext(allDeleted);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean ok) {
                        view.dismissLoadingDialog();
                        if (ok) view.showToast(view.getViewContext().getString(R.string.del_success));
                        // showDelFile runs whether or not every delete succeeded; only the toast
                        // depends on allDeleted.
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }
}
