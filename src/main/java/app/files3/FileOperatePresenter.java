/*
 * Presenter that copies, moves and deletes lists of file paths and drives the storage-permission
 * prompts for its attached view. attachView must run first: it creates the PermissionRequester
 * used by the permission methods and subscribes to four RxBus event types whose handlers forward
 * to view methods on the main thread. Each file operation shows a loading dialog and wraps a
 * helper in Observable.create with the RxTransformers schedulers. On success it dismisses the
 * dialog, toasts and passes the resulting paths to the view. The permission flow keeps a prior
 * refusal in the "is_refuse_write_permission" preference, and later checks read it to decide
 * whether to ask again or show an alert.
 */
package app.files3;

import android.Manifest;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import bus.RxBus;
import app.AppContext;
import common.R;
import app.config2.ConfigManager;
import permission.PermissionConfig;
import permission.PermissionGuideDialog;
import observer.ApiObserver;
import app.files.AlertHelper;
import app.files.FileExistence;
import app.files.FileOpenUtils;
import app.files.FileOperations;
import app.files.PermissionHelper;
import app.files.RxTransformers;

import permission.PermissionResult;

import presenter.BasePresenter;
import permission.PermissionRequester;

import contract.FileOperateContract;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileOperatePresenter extends BasePresenter<FileOperateContract.View>
        implements FileOperateContract.Presenter {

    /**
     * Created anew on every showPermissionHitDialog call; its listener reads this field to dismiss
     * it.
     */
    private BaseHitDialog hitDialog;
    /**
     * Created lazily once by checkAndRequestPermission and then reused; requestReadWritePermission
     * may run before it exists, hence its null check there.
     */
    private PermissionApplyHintPop permissionHintPop;
    private PermissionGuideDialog guideDialog;

    /**
     * Deletes each path in list order. Document paths go through FileOperations.deleteDocument,
     * and other paths through FileUtils.delete. A false delete result throws IOException, which
     * ends the loop and reaches the observer's onError; paths already removed stay removed and no
     * PathDelEvent is posted. An empty list posts an event with no paths and emits true.
     */
    private static void doDeleteFiles(List<String> paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            if (AlertHelper.isDocumentFile(paths.get(i))) {
                FileOperations.deleteDocument(AppContext.getContext(), paths.get(i));
            } else {
                if (!FileUtils.delete(paths.get(i))) {
                    throw new IOException("Unable to delete " + paths.get(i));
                }
            }
        }
        // Reached only after every path was handled, and posted before the emitter reports
        // success.
        RxBus.getInstance().post(new PathDelEvent(paths));
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Copies each source into newPath under its own name, so "/a/b.txt" into "/c" gives
     * "/c/b.txt". Directories go through FileExistence.copyDir with the target folder, and files
     * through FileUtils.copy with the full target path. The emitted list holds target paths in
     * input order.
     */
    private static void doCopyFiles(List<String> oldPaths, String newPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newFiles = new ArrayList<>();
        for (int i = 0; i < oldPaths.size(); i++) {
            File file = FileUtils.getFileByPath(oldPaths.get(i));
            // Plain concatenation: a newPath of "/c/" yields "/c//b.txt".
            String newfile = newPath + "/" + file.getName();
            if (file.isDirectory()) {
                FileExistence.copyDir(oldPaths.get(i), newPath);
                newFiles.add(newfile);
            } else {
                // A false result aborts the remaining copies with an IOException; files already
                // copied are left in place.
                if (!FileUtils.copy(oldPaths.get(i), newfile)) {
                    throw new IOException("Unable to copy " + oldPaths.get(i));
                }
                newFiles.add(newfile);
            }
        }
        emitter.onNext(newFiles);
        emitter.onComplete();
    }

    /**
     * Moves each source into newPath, building targets as doCopyFiles does. It is an instance
     * method because it toasts through the view. A source whose own path equals newPath gets a
     * toast, is left out of the result, and the loop goes on.
     */
    private void doMoveFiles(List<String> oldPaths, String newPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newFiles = new ArrayList<>();
        for (int i = 0; i < oldPaths.size(); i++) {
            File file = FileUtils.getFileByPath(oldPaths.get(i));
            String newfile = newPath + "/" + file.getName();
            // Compares the source path itself with the destination, for example moving folder "/c"
            // into "/c".
            if (file.getPath().equals(newPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (file.isDirectory()) {
                FileExistence.moveDir(oldPaths.get(i), newPath);
                newFiles.add(newfile);
            } else {
                FileUtils.move(oldPaths.get(i), newfile);
                newFiles.add(newfile);
            }
        }
        emitter.onNext(newFiles);
        emitter.onComplete();
    }

    @Override
    public void attachView(FileOperateContract.View view) {
        super.attachView(view);
        // Every permission method below uses dialogHelper, so none may be called before
        // attachView.
        this.dialogHelper = new PermissionRequester(view.getViewContext());
        subscribeEvents();
    }

    @Override
    public void moveFiles(List<String> oldPath, String newPath) {
        // Both onNext and onError below dismiss this dialog, so it closes on either outcome.
        view.showLoadingDialog();
        // Any exception thrown inside the create lambda is delivered to onError by RxJava instead
        // of escaping.
        attachDisposable(Observable.create((ObservableEmitter<List<String>> emitter) ->
                doMoveFiles(oldPath, newPath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> newFiles) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(newFiles);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The superclass runs its own error handling before the loading dialog is
                        // closed.
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                })
        );
    }

    @Override
    public void copyFiles(List<String> oldPath, String newPath) {
        view.showLoadingDialog();
        attachDisposable(Observable.create((ObservableEmitter<List<String>> emitter) ->
                doCopyFiles(oldPath, newPath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> copyFiles) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(copyFiles);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                })
        );
    }


    @Override
    public void deleteFiles(List<String> paths) {
        view.showLoadingDialog();
        // The emitted Boolean is only ever true; every failure arrives through onError instead.
        attachDisposable(Observable.<Boolean>create(emitter -> doDeleteFiles(paths, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Boolean>(view) {

                    @Override
                    public void onNext(Boolean result) {
                        view.dismissLoadingDialog();
                        // The view is refreshed before the success toast appears.
                        view.showDelFile();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Checks only the runtime read/write grant, without the Android R manage-storage branch that
     * checkStoragePermission has.
     */
    public void onPermissionClick(View permissionView) {
        if (PermissionConfig.isReadWriteGranted()) {
            view.showRegisteReadWritePermissionSucc(permissionView);
        } else {
            checkAndRequestPermission(permissionView);
        }
    }

    /**
     * Each call adds four new subscriptions through attachDisposable; observeOn puts every
     * handler's view call on the main thread. attachView calls it once.
     */
    public final void subscribeEvents() {
        attachDisposable(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateServiceConfig)
        );
        attachDisposable(RxBus.getInstance().toObservable(ImportFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImportFile)
        );
        attachDisposable(RxBus.getInstance().toObservable(FileEditEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileEdit)
        );
        attachDisposable(RxBus.getInstance().toObservable(UpdateSelectNumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateSelectNum)
        );
    }

    private void onUpdateServiceConfig(UpdateServiceConfigEvent event) throws Exception {
        view.refreshServiceConfig();
    }

    private void onImportFile(ImportFileEvent event) throws Exception {
        view.refreshImportFiles();
    }

    private void onFileEdit(FileEditEvent event) throws Exception {
        // Passes the event's edit flag straight to the view.
        view.setEditMode(event.isEdit());
    }

    private void onUpdateSelectNum(UpdateSelectNumEvent event) throws Exception {
        view.updateSelectNum(event.getNum());
    }

    public final void requestReadWritePermission(View permissionView) {
        // For each result the hint popup is dismissed and the refusal flag rewritten. A grant
        // clears the flag and notifies the view. A denial that still allows a rationale only sets
        // the flag, and any other denial also shows an alert. Errors are ignored here.
        attachDisposable(dialogHelper.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(view) {

                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismissHint();
                        }
                        if (permissionResult.granted) {
                            view.showRegisteReadWritePermissionSucc(permissionView);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            AlertHelper.showAlert(view.getViewContext(), view.getViewContext().getResources().
                                    getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    /**
     * 显示权限引导弹框
     */
    public final void showPermissionGuideDialog() {
        // The dialog is built once and reused, but the listener is set again on every call.
        // Confirm opens the manage-storage settings screen, and cancel does nothing.
        if (guideDialog == null) {
            guideDialog = new PermissionGuideDialog(view.getViewContext(), PermissionConfig.getGuideContent());
        }
        guideDialog.setOnDialogClickListener(new PermissionGuideDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                PermissionHelper.openManageStorageSettings(view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        guideDialog.showDialog();
    }

    public void checkAndRequestPermission(View v) {
        // The flag is true only after an earlier denial recorded by requestReadWritePermission.
        boolean refusePermission = (boolean) ConfigManager.getPref(
                "is_refuse_write_permission", false);
        new StringBuilder().append(
                "rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(dialogHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // When read access is missing and was refused before, an alert is shown and no new request
        // starts. With read granted, or no earlier refusal, the request goes ahead.
        if (!dialogHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && refusePermission) {
            AlertHelper.showAlert(view.getViewContext(), view.getViewContext().getResources().
                    getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (null == permissionHintPop) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionConfig.getApplyHintContent());
        }
        // The request starts before the hint is shown, and the result handler dismisses that same
        // hint.
        requestReadWritePermission(v);
        permissionHintPop.showHint();
    }

    public void showPermissionHitDialog(View v) {
        // Built anew on each call with fixed button labels. Confirm dismisses it and then starts
        // the permission request; cancel only dismisses it.
        hitDialog = new BaseHitDialog(view.getViewContext(),
                view.getViewContext().getString(R.string.permission_write_and_read), "不允许", "允许");
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {

            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                requestReadWritePermission(v);
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    public void checkStoragePermission(View v) {
        // On Android R and above, only the manage-storage permission decides. A missing permission
        // opens the guide dialog, a granted one notifies the view, and the runtime-permission path
        // below is skipped.
        if (FileOpenUtils.isAndroidROrAbove()) {
            if (!PermissionHelper.hasManageStoragePermission()) {
                showPermissionGuideDialog();
            } else {
                view.showRegisteReadWritePermissionSucc(v);
            }
            return;
        }
        // Below Android R it follows the same path as onPermissionClick.
        if (PermissionConfig.isReadWriteGranted()) {
            view.showRegisteReadWritePermissionSucc(v);
        } else {
            checkAndRequestPermission(v);
        }
    }

}
