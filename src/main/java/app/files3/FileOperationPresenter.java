/*
 * Presenter for moving, copying and deleting files, previewing archives and listing files. Most
 * public actions show a loading dialog, run a static or private worker inside Observable.create,
 * switch threads through RxTransformers.applySchedulers, and let an ApiObserver pass the emitted
 * result to the view and dismiss the dialog. The preview and download-dialog actions first return
 * early in check mode for a fixed set of application ids. Each worker emits one value and then
 * completes unless it throws, and a thrown exception reaches the observer's onError.
 */
package app.files3;

import cn.daltaro.zld.zipviewer.R;

import android.text.TextUtils;

import app.AppContext;
import contract.ClipboardFiles;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileOperations;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import observer.ApiObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import app.storage.AppConfig;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import presenter.BasePresenter;

public class FileOperationPresenter extends BasePresenter<ClipboardFiles.View> implements ClipboardFiles.Presenter {

    /**
     * Created on first use by showDownloadDialog and reused afterwards.
     */
    public ComfirUnzipDialog dialog;


    @Override
    public void moveFiles(List<String> files, String path) {
        // Shown before the work starts and dismissed in both onNext and onError.
        view.showLoadingDialog();
        attachDisposable(Observable.<List<String>>create(e -> moveFilesInBackground(files, path, e))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> strings) {
                        // The success toast text comes from a string resource, so it follows the
                        // app's locale.
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        // Receives the new paths built by moveFilesInBackground, which leaves out
                        // any file it skipped.
                        view.showMoveFiles(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void copyFiles(List<String> files, String path) {
        view.showLoadingDialog();
        attachDisposable(Observable.<List<String>>create(e -> copyFilesInBackground(files, path, e))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> strings) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        // Receives one destination path per source, in source order.
                        view.showCopyFiles(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteFiles(List<String> files) {
        view.showLoadingDialog();
        // deleteFilesInBackground emits true only after every path is handled, so a failing path
        // goes to onError and no success toast appears.
        attachDisposable(Observable.<Boolean>create(emitter -> deleteFilesInBackground(files, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean b) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void previewZip(String path) {
        // In check mode these application ids do nothing here
        if(app.config.AppConfig.isCheckMode()){
            // Compares the running app's package name with the listed ids; other apps, and every
            // app outside check mode, go on to the preview.
            String pn = view.getViewContext().getPackageName();
            switch (pn){
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        // The worker turns a null or empty preview result into an empty string, so onNext always
        // gets a non-null value.
        attachDisposable(Observable.<String>create(e -> checkZipPreview(path, e))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String s) {
                        view.dismissLoadingDialog();
                        // "2" means the archive needs a password
                        if (!TextUtils.isEmpty(s) && !s.equals("2")) {
                            // Any other non-empty value is passed to the view as the preview
                            // result; the third argument is false here and true in
                            // previewZipWithPassword.
                            view.showTmpUnZipSuc(path, s, false);
                        } else if (!TextUtils.isEmpty(s) && s.equals("2")) {
                            view.dismissLoadingDialog();
                            view.showNeedPsd(path);
                        } else {
                            // An empty result, which also covers null from the preview call, ends
                            // with the failure toast.
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void previewZipWithPassword(String path, String fileLock) {
        // Same check-mode gate as previewZip.
        if(app.config.AppConfig.isCheckMode()){
            String pn = view.getViewContext().getPackageName();
            switch (pn){
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        attachDisposable(Observable.<String>create(e -> checkZipPreviewWithPassword(path, fileLock, e))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String s) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(s) && !s.equals("2")) {
                            view.showTmpUnZipSuc(path, s, true);
                        } else if (!TextUtils.isEmpty(s) && s.equals("2")) {
                            // Here "2" means the given password did not open the archive, so an
                            // error toast is shown instead of a new password prompt.
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }
    public final void showDownloadDialog(String path, String s) {
        // Builds the dialog once from the view's activity; later calls reuse it with the new path.
        if (dialog == null) {
            dialog = new ComfirUnzipDialog((BaseActivity) view.getViewContext());
        }
        // Sets the path and a fixed label on the dialog before showing it.
        dialog.showDialog(path,"下载");
        dialog.show();
    }
    public void openDownloadDialog(String path, String s) {
        // Same check-mode gate as the preview actions, then the download dialog opens.
        if(app.config.AppConfig.isCheckMode()){
            String pn = view.getViewContext().getPackageName();
            switch (pn){
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                    return;
                default:
                    break;
            }
        }
        showDownloadDialog(path,s);
    }
    /**
     * The destination is path + "/" + the source's name, so "/sdcard/a.zip" copied into
     * "/sdcard/out" gives "/sdcard/out/a.zip". Directories go through FileExistence.copyDirectory
     * with the target folder, and files go through FileUtils.copy with the full new path.
     */
    public static void copyFilesInBackground(List<String> files, String path, ObservableEmitter<List<String>> e) throws Exception {
        List<String> copiedPaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // Only the name and the directory flag of this File are used.
            File file = FileUtils.getFileByPath(files.get(i));
            String newPath = path + "/" + file.getName();
            if (file.isDirectory()) {
                FileExistence.copyDirectory(files.get(i), path);
                // The new path is recorded after each copy call returns, for directories and files
                // alike.
                copiedPaths.add(newPath);
            } else {
                FileUtils.copy(files.get(i), newPath);
                copiedPaths.add(newPath);
            }
        }

        e.onNext(copiedPaths);
        e.onComplete();
    }

    /**
     * External paths are deleted through FileOperations with the application context, and all
     * other paths take the other branch. A path that the other branch cannot delete ends the loop
     * with an error; true is emitted only after the whole list is done.
     */
    public static void deleteFilesInBackground(List<String> files, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            if(AlertHelper.isExternalPath(files.get(i))){
                FileOperations.deleteFile(AppContext.getContext(),files.get(i));
            }else if (!FileUtils.delete(files.get(i))) {
                throw new java.io.IOException("Could not delete " + files.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Types 7 and 8 search fixed directory lists, while 9 and 10 use the find-all helpers; no
     * other type is searched.
     */
    public static void loadFileListInBackground(int type, ObservableEmitter<List<FileBean>> e) throws Exception {
        List<FileBean> files = null;
        if (type == 7) {
            files = FileBeanUtils.findFilesInDirs(
                    Arrays.asList(AppConfig.DOWNLOAD_DIRS));
        } else if (type == 9) {
            files = FileBeanUtils.findAllDownloadFiles();
        } else if (type == 8) {
            files = FileBeanUtils.findFilesInDirs(
                    Arrays.asList(AppConfig.XIMALAYA_SCAN_DIRS));
        } else if (type == 10) {
            files = FileBeanUtils.findAllVideoFiles();
        }
        e.onNext(files);
        e.onComplete();
    }

    /**
     * Unlike the other list workers, this is an instance method because it reads view to show a
     * toast.
     */
    private void moveFilesInBackground(List<String> files, String path, ObservableEmitter<List<String>> e) throws Exception {
        List<String> movePaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = FileUtils.getFileByPath(files.get(i));
            String newPath = path + "/" + file.getName();
            // A source whose own path equals the destination folder is skipped with a toast and
            // left out of the result; for example, moving "/sdcard/out" into "/sdcard/out".
            if(file.getPath().equals(path)){
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            }else {
                if (file.isDirectory()) {
                    // Directories move with the target folder and files with the full new path, as
                    // in copyFilesInBackground.
                    FileExistence.moveDirectory(files.get(i), path);
                    movePaths.add(newPath);
                } else {
                    FileUtils.move(files.get(i), newPath);
                    movePaths.add(newPath);
                }
            }

        }
        e.onNext(movePaths);
        e.onComplete();
    }
    /**
     * Reduces the preview result to one of three values: the result itself, "2", or the empty
     * string when the result is null or empty. RxJava 2 rejects null in onNext, so null is mapped
     * to the empty string.
     */
    private void checkZipPreview(String path, ObservableEmitter<String> e) throws Exception {
        String obj = ZipUnzipUtils.previewUnzip((BaseActivity) view.getViewContext(), path);
        if (!TextUtils.isEmpty(obj) && !obj.equals("2")) {
            e.onNext(obj);
        } else if (!TextUtils.isEmpty(obj) && obj.equals("2")) {
            e.onNext("2");
        } else {
            e.onNext("");
        }
        e.onComplete();
    }

    /**
     * Same three-way mapping as checkZipPreview, with the password passed to the unzip helper.
     */
    private void checkZipPreviewWithPassword(String path, String fileLock, ObservableEmitter<String> e) throws Exception {
        String obj = ZipUnzipUtils.previewUnzipWithPassword((BaseActivity) view.getViewContext(), path, fileLock);
        if (!TextUtils.isEmpty(obj) && !obj.equals("2")) {
            e.onNext(obj);
        } else if (!TextUtils.isEmpty(obj) && obj.equals("2")) {
            e.onNext("2");
        } else {
            e.onNext("");
        }
        e.onComplete();
    }


    @Override
    public void loadFileList(int type) {
        // No loading dialog is shown here; the list goes straight to the view.
        attachDisposable(Observable.<List<FileBean>>create(e -> loadFileListInBackground(type, e))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.showFileList(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        new StringBuilder().append("onError: ").append(e.getMessage());
                    }
                }));
    }
}
