/*
 * Drives a file-manager screen through a ZipFileContract.View2. It lists recent files and zip
 * entries, previews archives with or without a password, and deletes, copies and moves files. Each
 * list, preview and file action wraps its blocking work in Observable.create, composes
 * RxTransformers.applySchedulers, reports through an ApiObserver that calls back into the view,
 * and hands the subscription to attachDisposable. attachView passes the view to the base presenter
 * and then subscribes to login, logout and user-info bus events. In check mode, preview and the
 * recent-file dialog do nothing for a fixed set of package names.
 */
package app.files3;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;

import com.blankj.utilcode.util.FileUtils;

import app.AppContext;
import app.R;

import presenter.BasePresenter;
import permission.PermissionResult;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileOperations;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;

import bean.ZipEntryBean;
import bus.RxBus;
import contract.ZipFileContract;
import observer.ApiObserver;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileOperationPresenter2 extends BasePresenter<ZipFileContract.View2> {

    /**
     * Stays null until the first showRecentDialog call builds it. Later calls reuse the same
     * instance, refilling it and showing it again.
     */
    public ComfirUnzipDialog recentDialog;

    public void showDialogUnlessExcluded(String erroName, String Impert) {
        // Only in check mode do the four listed package names return without showing anything. Any
        // other package, or any call outside check mode, falls through to showRecentDialog.
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "example.app.one":
                case "example.app.two":
                case "example.app.three":
                case "example.app.four":
                    return;
            }
        }
        showRecentDialog(erroName, Impert);
    }

    public final void showRecentDialog(String Name, String Impert) {
        if (recentDialog == null) {
            // The view context must be a BaseActivity for this cast to succeed. Name is shown with
            // a fixed second label.
            recentDialog = new ComfirUnzipDialog((BaseActivity) view.getViewContext());
        }
        recentDialog.showDialog(Name, "最近");
        recentDialog.show();
    }

    /**
     * Each of the three subscriptions is observed on the Android main thread, so
     * updataUserInfoView runs on the UI thread. Calling this more than once adds another set of
     * subscriptions, and each event then refreshes the view once per set.
     */
    public final void bindRxEvents() {
        attachDisposable(
                RxBus.getInstance().toObservable(LoginEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onLoginEvent)
        );
        attachDisposable(
                RxBus.getInstance().toObservable(UpdataUserInfoEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onUpdateUserInfoEvent)
        );
        attachDisposable(
                RxBus.getInstance().toObservable(LogoutEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onLogoutEvent)
        );
    }

    /**
     * Login, user-info update and logout all lead to the same refresh. None of the handlers read
     * the event's contents.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onUpdateUserInfoEvent(UpdataUserInfoEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.updataUserInfoView();
    }


    @Override
    public void attachView(ZipFileContract.View2 zipcommonlibView) {
        super.attachView(zipcommonlibView);
        // Runs after super.attachView so the bus handlers, which call the view, are registered
        // only once the view has been passed to the base presenter.
        bindRxEvents();
    }

    public void requestStoragePermission(View rootView) {

        // Requests read and write storage access in one call. rootView is not used here; it is
        // passed back unchanged to whichever view callback fires.
        attachDisposable(rxPermissions.requestEach(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(
                        new ApiObserver<PermissionResult>(view) {
                            @Override
                            public void onNext(PermissionResult permissionResult) {
                                // Each emitted result goes through these branches and overwrites
                                // the is_refuse_write_permission flag. When several results
                                // arrive, the last one decides the stored value.
                                if (permissionResult.granted) {
                                    view.showRegisteReadWritePermissionSucc(rootView);
                                    ConfigManager.put("is_refuse_write_permission", Boolean.FALSE);
                                } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                    // The permission was denied, but a rationale can still be
                                    // shown, so the view's error state is used and the refusal is
                                    // recorded.
                                    view.showRegisteReadWritePermissionErro(rootView);
                                    ConfigManager.put("is_refuse_write_permission", Boolean.TRUE);
                                } else {
                                    // The permission was denied with no rationale to show, so only
                                    // a plain alert with the refusal text appears. The flag is set
                                    // the same way as in the rationale case.
                                    AlertHelper.showAlert(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                    ConfigManager.put("is_refuse_write_permission", Boolean.TRUE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // After the base error handling, the view shows the same error
                                // state as a rationale denial. The stored flag is left unchanged.
                                super.onError(e);
                                view.showRegisteReadWritePermissionErro(rootView);
                            }
                        }
                )
        );
    }

    // ==================================================
    // 加载文件列表
    // ==================================================
    public void loadFiles() {
        attachDisposable(
                io.reactivex.Observable.<List<FileBean>>create(FileOperationPresenter2::queryRecentFiles)
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                            @Override
                            public void onNext(List<FileBean> files) {
                                view.showGetFiles(files);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base ApiObserver error handling is not called here. The view
                                // gets an empty list instead, so the screen receives a list on
                                // success and on failure alike.
                                view.showGetFiles(new ArrayList<>());
                            }
                        })
        );
    }

    // ==================================================
    // 加载 ZipEntryBean 列表
    // ==================================================
    public void loadFilesDetailed() {
        attachDisposable(
                io.reactivex.Observable.<List<ZipEntryBean>>create(FileOperationPresenter2::queryFilesDetailed)
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<ZipEntryBean>>(view) {
                            @Override
                            public void onNext(List<ZipEntryBean> files) {
                                // showGetFiles1 receives the zip entry list, while loadFiles sends
                                // FileBeans to showGetFiles.
                                view.showGetFiles1(files);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // The stack trace is printed, and then the view gets an empty list
                                // rather than the base error handling.
                                view.showGetFiles1(new ArrayList<>());
                            }
                        })
        );
    }

    // ==================================================
    // 预览（检查是否加密等）
    // ==================================================
    public void previewZipFile(String path) {
        // The check-mode gate returns before showLoadingDialog, so a suppressed preview never
        // leaves a loading dialog open.
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "example.app.one":
                case "example.app.two":
                case "example.app.three":
                case "example.app.four":
                    return;
            }
        }
        view.showLoadingDialog();
        attachDisposable(
                io.reactivex.Observable.<String>create(emitter -> checkZipEncrypted(path, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<String>(view) {
                            @Override
                            public void onNext(String s) {
                                view.dismissLoadingDialog();
                                // checkZipEncrypted reduces the result to three cases. An empty
                                // string gives the preview-failed toast. "2" asks the view for a
                                // password for path. Any other string goes to showTmpUnZipSuc with
                                // false as its third argument, while previewZipEntry passes true.
                                // For example, a result of "2" reaches showNeedPsd(path).
                                if (TextUtils.isEmpty(s) || s.equals("2")) {
                                    if (!TextUtils.isEmpty(s) && s.equals("2")) {
                                        view.dismissLoadingDialog();
                                        view.showNeedPsd(path);
                                    } else {
                                        view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    }
                                } else {
                                    view.showTmpUnZipSuc(path, s, false);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base error handling runs first, and then the loading dialog
                                // is dismissed; no toast of its own is shown.
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    // ==================================================
    // 预览
    // ==================================================
    private void checkZipEncrypted(String path, ObservableEmitter<String> emitter) throws Exception {
        // The view context must be a BaseActivity. The preview helper receives it along with the
        // archive path.
        String result = ZipUnzipUtils.unzipForPreview((BaseActivity) view.getViewContext(), path);
        // Maps the raw result to three cases, so the subscriber never sees null. A null or empty
        // result becomes "", "2" stays "2", and any other string passes through unchanged. For
        // example, null becomes "" and leads to the preview-failed toast.
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        // Exactly one onNext precedes this completion. An exception thrown by the helper skips
        // both and goes to the observer's onError.
        emitter.onComplete();
    }

    // ==================================================
    // 使用密码预览
    // ==================================================
    public void previewZipEntry(String path, String psd) {
        // This is the same check-mode gate as previewZipFile, placed before the loading dialog is
        // shown.
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "example.app.one":
                case "example.app.two":
                case "example.app.three":
                case "example.app.four":
                    return;
            }
        }
        view.showLoadingDialog();
        attachDisposable(
                io.reactivex.Observable.<String>create(emitter -> checkZipPassword(path, psd, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<String>(view) {
                            @Override
                            public void onNext(String s) {
                                view.dismissLoadingDialog();
                                // Handles the same three cases as previewZipFile, with two
                                // differences. "2" shows the password-error toast instead of
                                // asking again, and a usable result is passed with true as the
                                // third argument.
                                if (TextUtils.isEmpty(s) || s.equals("2")) {
                                    if (!TextUtils.isEmpty(s) && s.equals("2")) {
                                        view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                                    } else {
                                        view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    }
                                } else {
                                    view.showTmpUnZipSuc(path, s, true);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    private void checkZipPassword(String path, String psd, ObservableEmitter<String> emitter) throws Exception {
        // Uses the same normalization as checkZipEncrypted, but psd is passed on to the
        // password-aware preview helper.
        String result = ZipUnzipUtils.unzipForPreviewWithPassword((BaseActivity) view.getViewContext(), path, psd);
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    // ==================================================
    // 删除文件
    // ==================================================
    public void deleteFiles(List<String> files) {
        view.showLoadingDialog();
        attachDisposable(
                io.reactivex.Observable.<Boolean>create(emitter -> deleteFileList(files, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<Boolean>(view) {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                // This runs only when every path was handled. Any failure goes to
                                // onError instead, which dismisses the dialog without the success
                                // toast or the showDelFile refresh.
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.del_success));
                                view.showDelFile();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        })
        );
    }

    public static void deleteFileList(List<String> files, ObservableEmitter<Boolean> emitter) throws Exception {
        // Deletes paths in list order and stops at the first one FileUtils.delete cannot remove,
        // throwing IOException. Paths removed before it stay removed, and onNext is never sent. An
        // empty list emits true at once.
        for (int i = 0; i < files.size(); i++) {
            // Paths that match this check are deleted through the application context. All other
            // paths go through FileUtils.delete.
            if (AlertHelper.requiresContextDelete(files.get(i))) {
                // No return value of deleteWithContext is checked here. Only a false result from
                // FileUtils.delete can end the loop with the IOException.
                FileOperations.deleteWithContext(AppContext.getContext(), files.get(i));
            } else if (!FileUtils.delete(files.get(i))) {
                throw new java.io.IOException("Could not delete " + files.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    // ==================================================
    // 复制文件
    // ==================================================
    public void copyFiles(List<String> files, String savePath) {
        view.showLoadingDialog();
        attachDisposable(
                io.reactivex.Observable.<List<String>>create(emitter -> copyFileList(files, savePath, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<String>>(view) {
                            @Override
                            public void onNext(List<String> files) {
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.copy_success));
                                // The view gets the destination paths built by copyFileList, not
                                // the source paths it was given.
                                view.showCopyFiles(files);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    public static void copyFileList(List<String> files, String localUnZipRoot,
                                    ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File oldFile = com.blankj.utilcode.util.FileUtils.getFileByPath(files.get(i));
            String typeSuffix = oldFile.getName();
            // Each destination is the target root joined with the source's own name. For example,
            // copying /sdcard/a/b.zip to /sdcard/out records /sdcard/out/b.zip. A root that
            // already ends in a slash produces a double slash in the recorded path.
            String savePath = localUnZipRoot + "/" + typeSuffix;
            if (oldFile.isDirectory()) {
                // Directories are passed to copyDir with the root itself rather than savePath. The
                // list still records the root plus the directory name.
                FileExistence.copyDir(files.get(i), localUnZipRoot);
                list.add(savePath);
            } else {
                FileUtils.copy(files.get(i), savePath);
                list.add(savePath);
            }
        }
        // Sends one list after every entry is processed. An exception from any copy goes to
        // onError, so the view gets no partial list.
        emitter.onNext(list);
        emitter.onComplete();
    }

    // ==================================================
    // 移动
    // ==================================================
    public void moveFiles(List<String> files, String movePath) {
        view.showLoadingDialog();
        attachDisposable(
                io.reactivex.Observable.<List<String>>create(emitter -> moveFileList(files, movePath, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<String>>(view) {
                            @Override
                            public void onNext(List<String> files) {
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.move_success));
                                // Like copyFiles, the view gets the destination paths, and entries
                                // that were skipped are not included.
                                view.showMoveFiles(files);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }


    /**
     * Like copyFileList, the returned list holds the moved files and directories. Skipped entries
     * are not in it.
     */
    private void moveFileList(List<String> files, String localUnZipRoot, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File oldFile = com.blankj.utilcode.util.FileUtils.getFileByPath(files.get(i));
            String savePath = localUnZipRoot + "/" + oldFile.getName();
            // An entry whose own path equals the destination root is skipped. The view shows a
            // toast from inside the emitter code, and the loop moves on to the next path. The
            // check compares path strings exactly, without resolving them.
            if (oldFile.getPath().equals(localUnZipRoot)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (oldFile.isDirectory()) {
                // As with copying, directories are given the root, and files are given the full
                // destination path.
                FileExistence.moveDir(files.get(i), localUnZipRoot);
                list.add(savePath);
            } else {
                FileUtils.move(files.get(i), savePath);
                list.add(savePath);
            }
        }
        // Emits once after the loop. If every entry was skipped, this is an empty list, which
        // still leads to the move-success toast.
        emitter.onNext(list);
        emitter.onComplete();
    }


    // ==================================================
    // 查询文件列表
    // ==================================================
    public static void queryRecentFiles(ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // Emits the list once and completes. An exception from FileBeanUtils reaches the onError
        // in loadFiles and becomes an empty list on screen.
        emitter.onNext(FileBeanUtils.listFileBeans());
        emitter.onComplete();
    }

    public static void queryFilesDetailed(ObservableEmitter<List<ZipEntryBean>> emitter) throws Exception {
        // This is the zip-entry counterpart used by loadFilesDetailed. A failure here also ends up
        // as an empty list in the view.
        emitter.onNext(FileBeanUtils.listEntryBeans());
        emitter.onComplete();
    }
}
