/*
 * Presenter for a file-management screen that lists directory contents as FileBean lists, copies,
 * moves and deletes paths, previews archives, runs the storage-permission flow and refreshes lists
 * when update events arrive. Each long task runs inside Observable.create on the scheduler pair
 * from RxTransformers.applySchedulers, emits one result and completes. An ApiObserver then hands
 * that result, or an empty or error outcome, to the contract view. All subscriptions go through
 * attachDisposable, and every method reads the view set in attachView, so attachView must run
 * first. The stored preference "is_refuse_write_permission" links the permission request result to
 * later hint decisions, and the three dialog fields are created lazily and reused.
 */
package app.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileOpenUtils;
import app.files.FileOperations;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;
import com.tbruyelle.rxpermissions2.Permission;

import app.AppContext;
import common.R;

import contract.FileContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import observer.ApiObserver;

import permission.PermissionConfig;
import permission.PermissionGuideDialog;

import presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagePresenter extends BasePresenter<FileContract.FileView> implements FileContract.Presenter {

    /**
     * Created on the first showZipListDialog call and reused afterwards, so later calls only reset
     * its content.
     */
    public ComfirUnzipDialog progressDialog;
    /**
     * Created once with the guide hint text. Its click listener is replaced on every
     * showPermissionGuideDialog call.
     */
    public PermissionGuideDialog permissionGuideDialog;
    /**
     * Shown by showPermissionHint just before the system request, and dismissed as soon as the
     * request emits a result.
     */
    public PermissionApplyHintPop permissionApplyHintPop;

    @Override
    public void attachView(FileContract.FileView view) {
        // The base class receives the view first, so the event handlers subscribed next can reach
        // it.
        super.attachView(view);
        
        // Each call adds three more bus subscriptions, so calling attachView twice would refresh
        // each list twice per event.
        subscribeRxEvents();
    }

    /**
     * Shows the loading dialog, lists the directory off the main thread, then dismisses the dialog
     * and shows the list. On failure an empty list is shown, so the screen is cleared instead of
     * keeping old entries.
     */
    public void loadFiles(final File file) {
        view.showLoadingDialog();
        // The lambda only forwards to a static helper, which keeps the background work free of the
        // presenter's fields.
        attachDisposable(Observable.create((ObservableOnSubscribe<List<FileBean>>) e -> {
            listFilesInBackground(file, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> t) {
                        view.dismissLoadingDialog();
                        view.showFiles(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs before the dialog is dismissed
                        // and the empty list is shown.
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFiles(new ArrayList<FileBean>());
                    }
                }));
    }

    /**
     * 列出文件
     */
    private static void listFilesInBackground(File file, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> selectedPaths = new ArrayList<>();
        selectedPaths.add(file.getAbsolutePath());
        // Uses the single-argument listing. The result is emitted once, followed by onComplete, so
        // onNext runs exactly once on success.
        List<FileBean> fileBeans = FileBeanUtils.listFileBeans(file.getAbsolutePath());
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    /**
     * Same flow as loadFiles, except that flag is passed on to the two-argument listing in
     * FileBeanUtils.
     */
    public void loadFilesWithFlag(final File file, final boolean flag) {
        view.showLoadingDialog();
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableOnSubscribe<List<FileBean>>) e -> {
            listDirectoryInBackground(file, flag, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> t) {
                        view.dismissLoadingDialog();
                        view.showFiles(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFiles(new ArrayList<FileBean>());
                    }
                }));
    }

    /**
     * 列出目录
     */
    private static void listDirectoryInBackground(File file, boolean flag, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> selectedPaths = new ArrayList<>();
        selectedPaths.add(file.getAbsolutePath());
        // flag is forwarded unchanged, so its meaning is the one FileBeanUtils gives it.
        List<FileBean> fileBeans = FileBeanUtils.listFileBeans(file.getAbsolutePath(), flag);
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    /**
     * Shows no loading dialog before starting, and onNext only delivers the filtered list. The
     * error path still dismisses a dialog and shows an empty list.
     */
    public void loadFilteredFiles(final File file, final boolean flag) {
        attachDisposable(Observable.create((ObservableOnSubscribe<List<FileBean>>) e -> {
            filterBackupDirsInBackground(file, flag, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> t) {
                        view.showFiles(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFiles(new ArrayList<FileBean>());
                    }
                }));
    }

    /**
     * 列出文件并过滤目录
     */
    private static void filterBackupDirsInBackground(File file, boolean flag, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> selectedPaths = new ArrayList<>();
        selectedPaths.add(file.getAbsolutePath());
        // The unfiltered listing comes first, and each entry is then checked on disk through its
        // path.
        List<FileBean> fileBeans = FileBeanUtils.listFileBeans(file.getAbsolutePath(), flag);
        
        // 只保留含有非 .hwbk 文件的目录
        List<FileBean> filteredBeans = new ArrayList<>();
        // Non-directories always pass. Example: a directory holding a.hwbk and b.txt is kept, one
        // holding only a.hwbk is dropped, and an empty directory is dropped too because flag2
        // stays false.
        for (FileBean fileBean : fileBeans) {
            File f = new File(fileBean.getPath());
            if (!f.isDirectory()) {
                filteredBeans.add(fileBean);
            } else {
                boolean flag2 = false;
                File[] listFiles = f.listFiles();
                // listFiles returns null when the path can't be listed as a directory, and such
                // entries are dropped rather than failing the whole listing.
                if (listFiles == null) {
                    continue;
                }
                // The scan keeps going after a match, but flag2 only moves from false to true, so
                // the outcome is the same as stopping early.
                for (File f2 : listFiles) {
                    if (!f2.getPath().endsWith(".hwbk")) {
                        flag2 = true;
                    }
                }
                if (flag2) {
                    filteredBeans.add(fileBean);
                }
            }
        }
        
        emitter.onNext(filteredBeans);
        emitter.onComplete();
    }

    @Override
    public void listFiles(File file, final boolean flag) {
        attachDisposable(Observable.create((ObservableOnSubscribe<List<FileBean>>) e -> {
            listFilesSimpleInBackground(file, flag, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> t) {
                        view.dismissLoadingDialog();
                        view.showFiles(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFiles(new ArrayList<FileBean>());
                    }
                }));
    }

    /**
     * 简单列出文件
     */
    private static void listFilesSimpleInBackground(File file, boolean flag, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // The plain listing is emitted unchanged, with no filtering.
        List<FileBean> files = FileBeanUtils.listFileBeans(file.getAbsolutePath(), flag);
        emitter.onNext(files);
        emitter.onComplete();
    }

    /**
     * The parameter named view is the clicked widget and shadows the presenter field, so this.view
     * is the contract view. When read and write are already granted, success is reported at once.
     * Otherwise the hint and request flow starts.
     */
    public void handleStoragePermission(View view) {
        if (PermissionConfig.checkWriteAndReadPermission()) {
            this.view.showRegisteReadWritePermissionSucc(view);
        } else {
            showPermissionHint(view);
        }
    }

    /**
     * Listens for three event types on the default bus, switches each to the main thread, and
     * forwards it to a handler that refreshes one list on the view.
     */
    public final void subscribeRxEvents() {
        attachDisposable(RxBus.getDefault()
                .toObservable(ZipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(zipListUpdataEvent -> {
                    // Only the event's type matters here, because the handler ignores the payload.
                    onZipListUpdated(zipListUpdataEvent);
                }));

        attachDisposable(RxBus.getDefault()
                .toObservable(PicCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(picCompressUpdateEvent -> {
                    onPicCompressUpdated(picCompressUpdateEvent);
                }));

        attachDisposable(RxBus.getDefault()
                .toObservable(VideoCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoCompressUpdateEvent -> {
                    onVideoCompressUpdated(videoCompressUpdateEvent);
                }));
    }

    private void onZipListUpdated(ZipListUpdataEvent zipListUpdataEvent) throws Exception {
        // The event carries no data used here, and the view reloads the archive list itself.
        view.refreshZipList();
    }

    private void onPicCompressUpdated(PicCompressUpdateEvent picCompressUpdateEvent) throws Exception {
        // Same pattern for the image-compression list.
        view.refreshPicCompressList();
    }

    private void onVideoCompressUpdated(VideoCompressUpdateEvent videoCompressUpdateEvent) throws Exception {
        // Same pattern for the video-compression list.
        view.refreshVideoCompressList();
    }

    /**
     * Requests both storage permissions in one call. Inside the observer, view means the clicked
     * widget passed in, and FileManagePresenter.this.view is the contract view.
     */
    public final void requestReadWritePermissions(View view) {
        attachDisposable(rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Permission>(this.view) {
                    @Override
                    public void onNext(Permission t) {
                        // The hint pop may never have been created when this method is called
                        // directly, hence the null check.
                        if (FileManagePresenter.this.permissionApplyHintPop != null) {
                            FileManagePresenter.this.permissionApplyHintPop.dismiss();
                        }
                        // request emits once for both permissions together. The stored
                        // "is_refuse_write_permission" flag holds the combined outcome.
                        if (t.granted) {
                            FileManagePresenter.this.view.showRegisteReadWritePermissionSucc(view);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (t.shouldShowRequestPermissionRationale) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            // Denied with "don't ask again": the system dialog will not appear
                            // again, so the user is told why and the flag is set.
                            AlertHelper.showMessage(FileManagePresenter.this.view.getViewContext(), FileManagePresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request reports an error for the clicked widget. The stored
                        // flag is left unchanged.
                        FileManagePresenter.this.view.showRegisteReadWritePermissionErro(view);
                    }
                }));
    }

    /**
     * Used on Android R and above when the broad storage access is missing. Confirming opens the
     * system permission settings, and cancelling only closes the dialog.
     */
    public final void showPermissionGuideDialog() {
        if (permissionGuideDialog == null) {
            // Built once with the configured hint text and reused on later calls.
            permissionGuideDialog = new PermissionGuideDialog(view.getViewContext(), PermissionConfig.getGuideDialogHint());
        }
        permissionGuideDialog.setOnDialogClickListener(new PermissionGuideDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                PermissionHelper.openPermissionSettings(view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        permissionGuideDialog.show();
    }

    public void showPermissionHint(View view) {
        // Defaults to false, so before any request has completed the hint and the request are
        // always shown.
        boolean permissionRefuseWriteOrRead = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));

        // Both conditions are needed. Example: the flag is true from an earlier refusal but read
        // is granted now, so the flow goes on to request again. If read is still missing, only the
        // refusal message appears and no request is made.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && permissionRefuseWriteOrRead) {
            AlertHelper.showMessage(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        if (permissionApplyHintPop == null) {
            permissionApplyHintPop = new PermissionApplyHintPop(this.view.getViewContext(), PermissionConfig.getApplyHint());
        }
        // The pop stays visible during the system dialog and is dismissed in
        // requestReadWritePermissions once a result arrives.
        permissionApplyHintPop.show();
        requestReadWritePermissions(view);
    }

    /**
     * On Android R and above, broad storage access is checked first. If it is missing, only the
     * settings guide is shown and the read/write check is skipped. Below R only read and write are
     * checked.
     */
    public void requestStoragePermission(View view) {
        if (FileOpenUtils.isAndroidROrAbove()) {
            if (!PermissionHelper.hasManageStoragePermission()) {
                showPermissionGuideDialog();
            } else if (PermissionConfig.checkWriteAndReadPermission()) {
                this.view.showRegisteReadWritePermissionSucc(view);
            } else {
                showPermissionHint(view);
            }
        } else {
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():")
                    .append(PermissionConfig.checkWriteAndReadPermission());
            if (PermissionConfig.checkWriteAndReadPermission()) {
                this.view.showRegisteReadWritePermissionSucc(view);
            } else {
                showPermissionHint(view);
            }
        }
    }

    @Override
    public void previewZip(final String zipPath) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        // The loading dialog is shown only after the gate, so an early return leaves no dialog to
        // dismiss.
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableOnSubscribe<String>) e -> {
            checkZipPassword(zipPath, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String t) {
                        view.dismissLoadingDialog();
                        // Results are routed as follows: any non-empty value other than "2" opens
                        // the temporary unzip result with false as the last argument, "2" asks for
                        // a password, and an empty value shows the preview-failure toast.
                        if (!TextUtils.isEmpty(t) && !t.equals("2")) {
                            view.showTmpUnZipSuc(zipPath, t, false);
                        } else if (!TextUtils.isEmpty(t) && t.equals("2")) {
                            view.showNeedPsd(zipPath);
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error only the dialog is dismissed, and the base observer handles the
                        // message.
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 解压预览，结果为 "2" 表示需要密码
     */
    private void checkZipPassword(final String zipPath, ObservableEmitter<String> emitter) throws Exception {
        // The view context is cast to BaseActivity, so a context of another type throws here and
        // the error reaches onError.
        String result = ZipUnzipUtils.unzipPreview((BaseActivity) view.getViewContext(), zipPath);
        // Null and empty results both become "" because TextUtils.isEmpty accepts null. RxJava 2
        // rejects null in onNext, so this keeps a null from becoming an error.
        if (TextUtils.isEmpty(result) || result.equals("2")) {
            if (!TextUtils.isEmpty(result) && result.equals("2")) {
                emitter.onNext("2");
            } else {
                emitter.onNext("");
            }
        } else {
            emitter.onNext(result);
        }
        emitter.onComplete();
    }

    /**
     * Same gate and flow as previewZip, but unzipClassname is passed on to ZipUnzipUtils. A "2"
     * result only shows a toast instead of asking for a password, and success passes true as the
     * last argument.
     */
    public void previewZipWithClassname(final String zipPath, String unzipClassname) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableOnSubscribe<String>) e -> {
            checkZipPasswordWithType(zipPath, unzipClassname, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<String>(view) {
                    @Override
                    public void onNext(String t) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(t) && !t.equals("2")) {
                            view.showTmpUnZipSuc(zipPath, t, true);
                        } else if (!TextUtils.isEmpty(t) && t.equals("2")) {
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

    /**
     * 带第二个参数解压预览，结果为 "2" 表示失败
     */
    private void checkZipPasswordWithType(final String zipPath, String unzipClassname, ObservableEmitter<String> emitter) throws Exception {
        // The normalisation below matches checkZipPassword: null or empty becomes "", "2" is kept,
        // and anything else is passed through.
        String result = ZipUnzipUtils.unzipPreview((BaseActivity) view.getViewContext(), zipPath, unzipClassname);
        if (TextUtils.isEmpty(result) || result.equals("2")) {
            if (!TextUtils.isEmpty(result) && result.equals("2")) {
                emitter.onNext("2");
            } else {
                emitter.onNext("");
            }
        } else {
            emitter.onNext(result);
        }
        emitter.onComplete();
    }

    /**
     * Reuses one dialog for the whole presenter. Each call reloads it with zipPath and the fixed
     * title before showing it.
     */
    public final void showZipListDialog(String zipPath, String unzipClassname) {
        if (progressDialog == null) {
            progressDialog = new ComfirUnzipDialog((BaseActivity) view.getViewContext());
        }
        progressDialog.showDialog(zipPath, "压缩包列表");
        progressDialog.show();
    }

    @Override
    public void copyFiles(final List<String> selectedPaths, final String targetDir) {
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableOnSubscribe<List<String>>) e -> {
            copyFilesInBackground(selectedPaths, targetDir, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> t) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 复制文件
     */
    private static void copyFilesInBackground(List<String> selectedPaths, String targetDir, ObservableEmitter<List<String>> emitter) throws Exception {
        // Each destination is targetDir + "/" + the source name. Example: "/sdcard/a/b.txt" with
        // targetDir "/sdcard/c" gives "/sdcard/c/b.txt". An empty selection emits an empty list
        // and still reports success.
        List<String> realpaths = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            File f = FileUtils.getFileByPath(selectedPaths.get(i));
            String targetFilePath = targetDir + "/" + f.getName();

            if (f.isDirectory()) {
                // copyDir receives the target parent, not targetFilePath, while the recorded path
                // is still built from the directory name.
                FileExistence.copyDir(selectedPaths.get(i), targetDir);
                realpaths.add(targetFilePath);
            } else {
                FileUtils.copy(selectedPaths.get(i), targetFilePath);
                realpaths.add(targetFilePath);
            }
        }
        // The list is emitted only after every entry is processed, so an exception from any copy
        // skips the emission and goes to onError.
        emitter.onNext(realpaths);
        emitter.onComplete();
    }

    /**
     * Opens the preview screen directly on the calling thread, with no loading dialog. The same
     * package gate as previewZip applies first.
     */
    public void openZipPreview(String unzipPath, String unzipClassname) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        Intent it = new Intent(view.getViewContext(), ZipPreviewActivity.class);
        Bundle bd = new Bundle();
        bd.putString("key_unzip_path", unzipPath);
        bd.putString("key_unzip_classname", unzipClassname);
        // The extras give the preview screen both paths and tell it not to show its toast.
        bd.putBoolean("key_is_showtoast", false);
        it.putExtras(bd);
        view.getViewContext().startActivity(it);
    }

    @Override
    public void moveFiles(final List<String> selectedPaths, final String targetDir) {
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableOnSubscribe<List<String>>) e -> {
            moveFilesInBackground(selectedPaths, targetDir, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> t) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 移动文件
     */
    private static void moveFilesInBackground(List<String> selectedPaths, String targetDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> realpaths = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            File f = FileUtils.getFileByPath(selectedPaths.get(i));
            // Destinations are built the same way as in copyFilesInBackground, so the result list
            // keeps the order of selectedPaths.
            String targetFilePath = targetDir + "/" + f.getName();

            if (f.isDirectory()) {
                // As with copying, moveDir receives the target parent rather than the full
                // destination path.
                FileExistence.moveDir(selectedPaths.get(i), targetDir);
                realpaths.add(targetFilePath);
            } else {
                FileUtils.move(selectedPaths.get(i), targetFilePath);
                realpaths.add(targetFilePath);
            }
        }
        emitter.onNext(realpaths);
        emitter.onComplete();
    }

    @Override
    public void deleteFiles(List<String> delFiles) {
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            deleteFilesInBackground(delFiles, e);
        })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean t) {
                        view.dismissLoadingDialog();
                        if (t) {
                            view.showToast(view.getViewContext().getString(R.string.del_success));
                        }
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 删除文件
     */
    private static void deleteFilesInBackground(List<String> delFiles, ObservableEmitter<Boolean> emitter) throws Exception {
        // Only a false return from FileUtils.delete clears allSuc. Example: with three plain paths
        // where the second delete returns false, no toast appears but showDelFile still runs. An
        // empty list emits true.
        boolean allSuc = true;
        for (int i = 0; i < delFiles.size(); i++) {
            // Document paths are deleted through FileOperations with the application context.
            // Every other path goes through FileUtils.
            if (AlertHelper.isDocumentPath(delFiles.get(i))) {
                FileOperations.deleteDocument(AppContext.getContext(), delFiles.get(i));
            } else {
                new StringBuilder().append(delFiles.get(i)).append(FileUtils.isFileExists(delFiles.get(i)));
                boolean isSuc = FileUtils.delete(delFiles.get(i));
                new StringBuilder().append("delete:").append(isSuc);
                if (!isSuc) {
                    allSuc = false;
                }
            }
        }
        // The result is emitted once after every entry has been handled. An exception from any entry
        // stops the loop and goes to onError, so later entries are skipped.
        emitter.onNext(allSuc);
        emitter.onComplete();
    }
}
