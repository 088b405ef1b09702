/*
 * Binds a file-operation bar to a shared list of selected paths and runs copy, move, delete,
 * rename, new folder, share, unzip, compress, detail and save-to-gallery from its taps. attach
 * must run first: it stores the activity, bar, selection list and callback that every later
 * handler reads, wires the bar's clicks and subscribes to login and user-info bus events that
 * refresh the bar. Each tap checks for an empty selection and, for edits, storage access, then
 * opens a popup or dialog. Copy and move go picker, then confirm, then replace-confirm on clashes.
 * The controller does renames and new folders itself; copy, move and delete go to OpCallback,
 * whose defaults do the work and report back.
 */
package file.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.disposables.CompositeDisposable;

import app.dialog.InputDialog;

import app.config.AppConfig;
import app.config.MemberHintDialog;
import app.config2.ConfigManager;
import app.storage.StoragePaths;
import app.files.AlertHelper;
import app.files.EventTracker;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileUtils;
import app.files.ListUtils;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import app.files.ToastUtils;

import cn.daltaro.zld.zipviewer.R;

import permission.PermissionRequester;
import permission.PermissionResult;

import bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import observer.ApiObserver;

import permission.PermissionConfig;
import permission.PermissionGuideDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encapsulates the file operation popups and dialogs.
 * Handles copy, move, delete, rename, new folder, detail, share,
 * unzip, compress, and more operations.
 */
public class FileOpController {
    
    // Dependencies
    public BaseActivity activity;
    /**
     * The bar whose clicks attach wires; showMoreMenu reads its scheme and refreshOpView updates
     * its VIP badge.
     */
    public FileManagerOpView opView;
    /**
     * Held by reference, not copied, so every handler reads the caller's current selection when it
     * runs, not the selection at attach time.
     */
    public List<String> selectedPaths;
    /**
     * May be null; each place that calls it checks first, and the operation then ends after its
     * dialog closes.
     */
    public OpCallback listener;
    /**
     * Rebuilt on each attach for the activity passed there; checkAndRequestPermission and
     * requestStoragePermission use it.
     */
    public PermissionRequester rxPermissions;
    
    // Dialogs and popups
    public InputDialog renameDialog;
    /**
     * Shared by the new-folder dialog and the rename dialog that keeps the extension;
     * showNewFolderOrRenameDialog builds a fresh one each time.
     */
    public InputDialog newFolderDialog;
    /**
     * Replace confirmation, shown only when a copy or move target already holds an entry with a
     * selected name.
     */
    public BaseHitDialog convertDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog deleteDialog;
    public OpMorePopup moreOpPopup;
    public FileDetailPopup detailPopup;
    public TargetFolderPopup targetFolderPopup;
    /**
     * Built lazily in checkAndRequestPermission and dismissed when the permission request reports
     * a result.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Built once on first use; its click listener is set again on every show.
     */
    public BaseHitDialog manageAccessDialog;
    /**
     * Built once on first use with the storage guide text; every show points its confirm button at
     * the app settings screen.
     */
    public PermissionGuideDialog storageGuideDialog;
    
    // State
    public boolean isPdfMode = false;
    public static FileOpController instance;
    /**
     * Holds the two bus subscriptions; cleared before resubscribing and when the bound activity is
     * destroyed.
     */
    private final CompositeDisposable eventDisposables = new CompositeDisposable();
    /**
     * View the More popup anchors to: the bar by default, the picture bar when the picture or
     * video overload of bind is used.
     */
    private View moreAnchor;
    
    /**
     * The controller validates and confirms. The actual copy, move and delete work belongs to the
     * implementation of this callback; the defaults do it in the controller and report onRefresh.
     */
    public interface OpCallback {
        /** Copy into targetPath; by default the controller copies and then reports onRefresh. */
        default void onCopy(List<String> paths, String targetPath) {
            // Forwards to onCopyFiles, so an implementation can override either name and the
            // default still reaches the copy.
            onCopyFiles(paths, targetPath);
        }

        /**
         * Copies with copyAll, then reports the target folder through onRefresh so the screen
         * reloads.
         */
        default void onCopyFiles(List<String> paths, String targetPath) {
            copyAll(paths, targetPath, false);
            onRefresh(targetPath);
        }

        /** Move into targetPath; by default the controller moves and then reports onRefresh. */
        default void onMove(List<String> paths, String targetPath) {
            onMoveFiles(paths, targetPath);
        }

        /**
         * Moves with copyAll in move mode, then reports the target folder through onRefresh.
         */
        default void onMoveFiles(List<String> paths, String targetPath) {
            copyAll(paths, targetPath, true);
            onRefresh(targetPath);
        }

        /** Delete; by default the controller deletes and then reports onRefresh. */
        default void onDelete(List<String> paths) {
            onDeleteFiles(paths);
        }

        default void onDeleteFiles(List<String> paths) {
            // Walks a snapshot, so the loop stays valid even if deleting entries makes the caller
            // shrink the shared selection list.
            for (String path : new ArrayList<>(paths)) {
                FileBeanUtils.deleteFile(path);
            }
            // Reports null because a deletion has no single target folder to name.
            onRefresh(null);
        }

        /**
         * Receives the name exactly as typed and trimmed. This is the bare base name in the
         * keep-extension dialog and the full name in the plain rename dialog. The file is already
         * renamed; by default the screen is told through onRefresh.
         */
        default void onRename(String newName) {
            // The typed name is passed on as the refresh path; an implementation that needs the
            // full new path has to build it.
            onRefresh(newName);
        }

        /** The controller finished an operation itself: the screen reloads. */
        default void onRefresh(String path) {
            // Start of a default chain: onRefresh calls onComplete, then onOperationDone, then
            // onOperateFinished, then onCancel, which does nothing. Overriding any link catches
            // every earlier one unless the override calls on down the chain.
            onComplete(path);
        }

        default void onComplete(String path) {
            onOperationDone(path);
        }

        default void onOperationDone(String path) {
            onOperateFinished(path);
        }

        default void onOperateFinished(String path) {
            onCancel(path);
        }

        /**
         * Last link of the default chain; empty, so an implementation that overrides nothing gets
         * no notice at all.
         */
        default void onCancel(String path) {
        }

        /**
         * The hooks from here down are empty by default; the controller's own flows call the
         * onCopy, onMove, onDelete and onRename(String) variants instead.
         */
        default void onZip(List<String> paths, String pwd) {
        }

        default void onUnzip(List<String> paths, String pwd) {
        }

        default void onRename(List<String> paths, String name) {
        }

        default void onCopyOrMove(List<String> paths, String targetPath) {
        }

        default void onCreateNew(String name) {
        }
    }

    /** Copies (or moves) each path into the folder targetPath, replacing what is there. */
    public static void copyAll(List<String> paths, String targetPath, boolean move) {
        // Iterates a snapshot of the list and hands each path to FileExistence with the same
        // target folder, so every item lands beside the others in targetPath.
        for (String path : new ArrayList<>(paths)) {
            if (move) {
                FileExistence.moveDir(path, targetPath);
            } else {
                FileExistence.copyDir(path, targetPath);
            }
        }
    }

    /** The controller under the other names the screens use. */
    public static FileOpController getInstance() {
        // Returns a new controller on every call through create, not a shared one; the same holds
        // for newInstance.
        return create();
    }

    public void bind(BaseActivity activity, FileManagerOpView opView, List<String> selectedPaths,
                     OpCallback listener, String fileOpSource) {
        // bind, setup and init with these five arguments are plain aliases of attach.
        attach(activity, opView, selectedPaths, listener, fileOpSource);
    }

    public void setup(BaseActivity activity, FileManagerOpView opView, List<String> selectedPaths,
                      OpCallback listener, String fileOpSource) {
        attach(activity, opView, selectedPaths, listener, fileOpSource);
    }

    public void init(BaseActivity activity, FileManagerOpView opView, List<String> selectedPaths,
                     OpCallback listener, String fileOpSource) {
        attach(activity, opView, selectedPaths, listener, fileOpSource);
    }

    /** Bound to the bar's own screen. */
    public void setup(FileManagerOpView opView, List<String> selectedPaths, OpCallback listener,
                      String fileOpSource) {
        // Takes the activity from the bar's context, so the bar must sit directly in a
        // BaseActivity or the cast throws ClassCastException.
        attach((BaseActivity) opView.getContext(), opView, selectedPaths, listener, fileOpSource);
    }

    public void bindOpView(FileManagerOpView opView, List<String> selectedPaths, OpCallback listener,
                           String fileOpSource) {
        // Alias of the four-argument setup.
        setup(opView, selectedPaths, listener, fileOpSource);
    }

    public void bindOpView(BaseActivity activity, FileManagerOpView opView, List<String> selectedPaths,
                           OpCallback listener, String fileOpSource) {
        attach(activity, opView, selectedPaths, listener, fileOpSource);
    }
    
    public static FileOpController create() {
        // Plain constructor call; nothing works until one of the attach aliases supplies the
        // activity, bar and selection.
        return new FileOpController();
    }
    
    public void attach(BaseActivity activity, FileManagerOpView opView,
                       List<String> selectedPaths, OpCallback listener,
                       String fileOpSource) {
        this.activity = activity;
        this.opView = opView;
        // The bar is the default anchor; the picture-bar overload of bind replaces it after attach
        // returns.
        this.moreAnchor = opView;
        this.selectedPaths = selectedPaths;
        this.listener = listener;
        // Needs the activity's lifecycle, so it is built here and not at construction.
        this.rxPermissions = new PermissionRequester(activity);
        
        // Register event receivers
        subscribeEvents();
        // Every attach adds another lifecycle observer; the guard inside keeps an old activity's
        // destroy from dropping the current subscriptions.
        releaseEventsOnDestroy(activity);
        
        // Set scheme
        if (AppConfig.isCheckMode()) {
            switch (activity.getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                    opView.setScheme(3);
                    break;
                case "cn.zhixiaohui.unzip.rar":
                    opView.setScheme(2);
                    break;
            }
        }
        
        // 设置PDF压缩监听器（按钮只在选中一个 PDF 时显示，见 FileManagerOpView.updatePdfButton）
        opView.setPDFCompressListener(new FileManagerOpView.PdfCompressListener() {
            @Override
            public void onCompress() {
                activity.startActivityWithBundle(PdfCompressActivity.class,
                        PdfCompressActivity.buildArguments(selectedPaths.get(0)));
            }
        });

        // Bind click callback
        opView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.FileManagerOpClickListener() {
            @Override
            public void onCopy() {
                // Copy
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                // From API 30 the read/write permission alone does not allow editing shared
                // storage, so the all-files access check replaces it there.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        showAllFilesAccessDialog();
                        return;
                    }
                } else if (!PermissionConfig.isReadWriteGranted()) {
                    checkStoragePermission();
                    return;
                }
                // The picker's choice goes on through onFolderPicked to showCopyOrMoveDialog with
                // isMove false.
                showTargetFolderPicker(activity, false);
            }
            
            @Override
            public void onMore() {
                // More
                showMoreMenu();
            }
            
            @Override
            public void onMove() {
                // Move
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        showAllFilesAccessDialog();
                        return;
                    }
                } else if (!PermissionConfig.isReadWriteGranted()) {
                    checkStoragePermission();
                    return;
                }
                // Same picker as copy with isMove true; the flag goes through every later dialog
                // to choose onMove over onCopy.
                showTargetFolderPicker(activity, true);
            }
            
            @Override
            public void onDelete() {
                // Delete
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_hit_del));
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        showAllFilesAccessDialog();
                        return;
                    }
                } else if (!PermissionConfig.isReadWriteGranted()) {
                    checkStoragePermission();
                    return;
                }
                // Deletion waits for the confirm button; the dialog then hands the whole list to
                // the listener.
                showDeleteDialog(selectedPaths);
            }
            
            @Override
            public void onShare() {
                // Share
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                    return;
                }
                // Every selected path must be a non-empty regular file; the first directory or
                // zero-length entry stops the whole share with a toast and posts nothing.
                ArrayList<File> fileList = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File f = new File(selectedPaths.get(i));
                    if (f.isDirectory()) {
                        activity.showToast(activity.getString(R.string.toast_no_is_file));
                        return;
                    }
                    // File.length also returns 0 for a path that no longer exists, so a vanished
                    // file is refused here as well.
                    if (f.length() == 0) {
                        activity.showToast("文件大小为0,不能分享");
                        return;
                    }
                    fileList.add(new File(selectedPaths.get(i)));
                }
                // The controller only posts the event; the bus subscriber elsewhere does the
                // sharing with the activity and the file list.
                RxBus.getDefault().post(new ShareFileEvent(activity, fileList));
            }
            
            @Override
            public void onUnzip() {
                // Unzip
                EventTracker.track(activity, "Zhtj_Unzip_EntryClick");
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_unzip));
                    return;
                }
                
                // Each path's extension must pass isSplitArchivePart; then a RAR name with ".part"
                // is allowed only as the first volume. For example, "a.part2.rar" is refused,
                // while "a.part01.rar" and plain "a.rar" pass.
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (!FileUtils.isSplitArchivePart(FileFormatUtils.getExtension(selectedPaths.get(i)))) {
                        activity.showToast(activity.getString(R.string.toast_no_is_zip));
                        return;
                    }
                    String fileName = FileFormatUtils.getFileName(selectedPaths.get(i));
                    if (fileName.endsWith(".rar") && fileName.contains(".part")
                            && !fileName.endsWith(".part1.rar") && !fileName.endsWith(".part01.rar")
                            && !fileName.endsWith(".part001.rar")) {
                        activity.showToast(activity.getString(R.string.toast_no_is_zip));
                        return;
                    }
                }
                
                // A FileManagerPop is filled with beans for the selection and its unzip button is
                // clicked in code, so the unzip flow runs the same way as from that popup.
                FileManagerPop managerPop = new FileManagerPop(activity);
                if (selectedPaths.size() == 1) {
                    managerPop.showSingleFileActions(
                            FileBeanUtils.toFileBean(new File(selectedPaths.get(0))),
                            fileOpSource);
                } else {
                    List<FileBean> fileBeans = new ArrayList<>();
                    for (String path : selectedPaths) {
                        fileBeans.add(FileBeanUtils.toFileBean(new File(path)));
                    }
                    managerPop.updateMultiFileActions(fileBeans, fileOpSource);
                }
                managerPop.unzipButton.performClick();
                // The frequency parameter carries fileOpSource, so events show which screen the
                // unzip came from.
                EventTracker.trackWithParam(activity, "Um_Event_Unzip_AckPageTrigger",
                        "Um_Key_Frequency", fileOpSource);
            }
            
            @Override
            public void onZip() {
                // Compress
                EventTracker.track(activity, "Zhtj_Compress_EntryClick");
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_zip));
                    return;
                }
                
                // PDF compression only when PDF mode is on and exactly one path ends in lower-case
                // ".pdf"; "a.PDF" or two PDFs go to the zip screen, which gets the whole list as
                // JSON under "key_zip_path".
                if (isPdfMode && selectedPaths.size() == 1
                        && selectedPaths.get(0).endsWith(".pdf")) {
                    activity.startActivityWithBundle(PdfCompressActivity.class,
                            PdfCompressActivity.buildArguments(selectedPaths.get(0)));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
                    activity.startActivityWithBundle(ComfirZipActivity.class, bundle);
                }
            }
        });
    }
    
    public final void subscribeEvents() {
        // Dropping old subscriptions first keeps a repeat call from refreshing the bar twice per
        // event.
        eventDisposables.clear();
        eventDisposables
                .add(RxBus.getDefault().observe(UpdataUserInfoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUserInfoUpdated));
        eventDisposables
                .add(RxBus.getDefault().observe(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLogin));
    }

    /**
     * Both handlers do the same thing: user data may have changed, so the VIP badge is hidden
     * again.
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        refreshOpView();
    }
    
    private void onLogin(LoginEvent event) throws Exception {
        refreshOpView();
    }

    private void releaseEventsOnDestroy(BaseActivity owner) {
        // The cast picks the lifecycle-event form of observer for the lambda.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Matching the owner against the current activity stops a destroyed earlier screen
            // from dropping subscriptions that a later attach made.
            if (event == Lifecycle.Event.ON_DESTROY && activity == owner) {
                eventDisposables.clear();
            }
        });
    }
    
    private void onFolderPicked(boolean move, String destPath) {
        // Runs after the folder picker's selection and goes on to the copy-or-move confirmation.
        showCopyOrMoveDialog(move, destPath);
    }
    
    /**
     * Set PDF mode flag
     */
    public void setPdfMode(boolean pdfMode) {
        this.isPdfMode = pdfMode;
    }
    
    // ================================================================
    // Permission helpers
    // ================================================================
    
    public void checkStoragePermission() {
        // Does nothing once the permission is granted; otherwise goes through the refusal check in
        // checkAndRequestPermission.
        if (!PermissionConfig.isReadWriteGranted()) {
            checkAndRequestPermission();
        }
    }
    
    public final void requestStoragePermission() {
        // Asks for read and write storage together; every result first dismisses the hint popup
        // that checkAndRequestPermission showed.
        new CompositeDisposable().add(
                rxPermissions
                        .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .compose(RxTransformers.applyIoMain())
                        .subscribeWith(new ApiObserver<PermissionResult>(null) {
                            @Override
                            public void onNext(PermissionResult rxPermissionsResult) {
                                if (permissionHintPop != null) {
                                    permissionHintPop.dismiss();
                                }
                                // Records refusal for the next attempt: granted clears the flag;
                                // denied but askable again sets it; denied for good shows the
                                // refusal message and sets it too.
                                if (rxPermissionsResult.granted) {
                                    ConfigManager.put("is_refuse_write_permission", false);
                                } else if (rxPermissionsResult.shouldShowRequestPermissionRationale) {
                                    ConfigManager.put("is_refuse_write_permission", true);
                                } else {
                                    AlertHelper.showMessage(activity,
                                            activity.getResources().getString(R.string.permission_refuse_write_and_read));
                                    ConfigManager.put("is_refuse_write_permission", true);
                                }
                            }
                            
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        })
        );
    }
    
    public final void saveImagesToGallery() {
        // The running index keeps names apart when several copies happen in the same millisecond.
        int index = 0;
        boolean allCopied = true;
        for (String srcPath : selectedPaths) {
            // The destination name comes from the current time in milliseconds, the position in
            // the selection and the source extension. For example, a ".jpg" source becomes
            // "img_<millis>_<n>.jpg" in the camera folder.
            String destPath = StoragePaths.CAMERA_DIR + File.separator + "img_"
                    + System.currentTimeMillis() + "_" + (index++) + "." + FileUtils.getPathExtension(srcPath);
            // Making the folder inside the loop means it exists before each copy, even if the
            // first run had to create it.
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(StoragePaths.CAMERA_DIR);
            // A failed copy marks the run failed and skips the scan; the rest still copy. For
            // three files with one failure, two are saved and the failure toast is shown.
            if (!com.blankj.utilcode.util.FileUtils.copy(srcPath, destPath)) {
                allCopied = false;
                continue;
            }
            // The media scan broadcast lets the gallery list the new copy without waiting for a
            // full rescan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(destPath))));
        }
        activity.showToast(allCopied ? "保存成功" : "保存失败");
    }
    
    // ================================================================
    // Popup / Dialog display methods
    // ================================================================
    
    public final void showConvertDialog(boolean isMove, String destPath) {
        // Rebuilt on every call with the replace prompt and cancel/confirm labels.
        convertDialog = new BaseHitDialog(activity,
                activity.getString(R.string.toast_covert),
                activity.getString(R.string.cancel),
                activity.getString(R.string.sure));
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            private void clearImageCache() {
                // Glide's disk cache may only be cleared off the main thread, so this runs on its
                // own thread.
                com.bumptech.glide.Glide.get(activity).clearDiskCache();
            }
            
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                // Each clashing destination entry is deleted before the listener runs. The copy or
                // move therefore lands on free names. An entry that does not clash, or that is the
                // source itself, is left untouched.
                for (String srcPath : selectedPaths) {
                    String destFile = destPath + File.separator + FileFormatUtils.getFileName(srcPath);
                    // Comparing absolute files keeps a copy or move into the source's own folder
                    // from deleting the source itself.
                    if (FileExistence.exists(destFile)
                            && !new File(destFile).getAbsoluteFile().equals(new File(srcPath).getAbsoluteFile())) {
                        FileBeanUtils.deleteFile(destFile);
                        // Memory cache is cleared on the main thread as Glide requires; both
                        // caches are dropped so thumbnails of the replaced path do not show old
                        // pixels.
                        com.bumptech.glide.Glide.get(activity).clearMemory();
                        new Thread(this::clearImageCache).start();
                    }
                }
                // The listener gets the full selection, not only the clashing entries, with the
                // same folder the picker returned.
                if (isMove) {
                    if (listener != null) {
                        listener.onMove(selectedPaths, destPath);
                    }
                } else {
                    if (listener != null) {
                        listener.onCopy(selectedPaths, destPath);
                    }
                }
            }
            
            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }
    
    public final void showDeleteDialog(List<String> paths) {
        // Title only, no button labels; the dialog type and content set below complete the layout.
        deleteDialog = new BaseHitDialog(activity,
                activity.getString(R.string.toast_del_file), null, null);
        deleteDialog.setDialogType(1);
        // The count goes in as a string because the format argument is passed as text.
        deleteDialog.setContent(activity.getString(R.string.toast_del_file_length, paths.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                if (listener != null) {
                    listener.onDelete(paths);
                }
            }
            
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
    
    public final void showNewFolderOrRenameDialog(final boolean isFolder, final String path) {
        newFolderDialog = new InputDialog(activity,
                activity.getString(R.string.dialog_title_newfolder), null, null);
        // The same input box serves both modes; only title, hint and prefilled text differ.
        MyXeditText editText = newFolderDialog.getInput();
        if (isFolder) {
            newFolderDialog.setTitle(activity.getString(R.string.dialog_title_newfolder));
            editText.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(activity.getString(R.string.dialog_title_rename));
            // Rename is prefilled with the name without its extension, and the extension is added
            // back when the rename is applied.
            editText.setText(FileFormatUtils.getBaseName(new File(path).getName()));
        }
        // Input is limited by the shared filename filters, so characters they block cannot be
        // typed.
        editText.setFilters(AlertHelper.getFilenameFilters());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String folderName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(folderName)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                } else {
                    // With more than one item selected the confirm does nothing and the dialog
                    // stays open.
                    if (selectedPaths.size() > 1) {
                        return;
                    }
                    File parentDir = new File(path).getParentFile();
                    // A missing or unlistable parent folder means no clash check can run, so the
                    // rename is refused with a failure toast.
                    if (parentDir == null || parentDir.listFiles() == null) {
                        activity.showToast(activity.getString(R.string.toast_rename_fail));
                        return;
                    } else if (parentDir.listFiles() != null) {
                        List<File> files = Arrays.asList(parentDir.listFiles());
                        for (int i2 = 0; i2 < files.size(); i2++) {
                            // The clash check builds the final name, adding "." plus the extension
                            // for a file. Renaming "/d/a.txt" to "b" looks for "b.txt" in "/d" and
                            // ignores "/d/a.txt" itself.
                            if (files.get(i2).getName().equals(folderName + (new File(path).isDirectory() ? "" : "." + FileFormatUtils.getExtension(path)))
                                    && !path.equals(files.get(i2).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    
                    newFolderDialog.dismiss();
                    if (isFolder) {
                        // The new folder is made beside path, in path's parent, not inside path.
                        String folderPath = parentDir.getPath() + File.separator + folderName;
                        com.blankj.utilcode.util.FileUtils.createOrExistsDir(folderPath);
                        activity.showToast(activity.getString(R.string.toast_new_folder));
                    } else {
                        if (new File(path).isDirectory()) {
                            // Folders are renamed to the typed name as is, with no extension
                            // handling.
                            if (!com.blankj.utilcode.util.FileUtils.rename(path, folderName)) {
                                activity.showToast(activity.getString(R.string.toast_rename_fail));
                                return;
                            }
                        } else {
                            String newPath;
                            String fileName;
                            // An empty extension means the name is used bare; otherwise "b" for
                            // "a.txt" becomes "b.txt" at the new path.
                            if (!TextUtils.isEmpty(FileFormatUtils.getExtension(path))) {
                                newPath = parentDir.getAbsolutePath() + File.separator + folderName + "." + FileFormatUtils.getExtension(path);
                                fileName = folderName + "." + FileFormatUtils.getExtension(path);
                            } else {
                                newPath = parentDir.getAbsolutePath() + File.separator + folderName;
                                fileName = folderName;
                            }
                            if (!com.blankj.utilcode.util.FileUtils.rename(path, fileName)) {
                                activity.showToast(activity.getString(R.string.toast_rename_fail));
                                return;
                            }
                            // The scan targets the new path so the media store picks up the
                            // renamed file.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(newPath))));
                        }
                        activity.showToast(activity.getString(R.string.toast_rename_suc));
                    }
                    
                    if (listener != null) {
                        // The listener gets only the typed name, without the extension the rename
                        // may have added.
                        listener.onRename(folderName);
                    }
                }
            }
            
            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }
    
    public final void showFileDetail(String path) {
        detailPopup = new FileDetailPopup(activity);
        // Anchored to the bottom centre like the folder picker.
        detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Gets the folder icon and the type icon for path, so the popup can show the one that fits
        // the entry.
        detailPopup.bindFile(path, R.mipmap.common_folder,
                FileIcons.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }
    
    public final void showStoragePopup() {
        // Built once; the listener is attached again on each show.
        if (storageGuideDialog == null) {
            storageGuideDialog = new PermissionGuideDialog(activity,
                    PermissionConfig.getStorageGuideText());
        }
        storageGuideDialog.setOnDialogClickListener(
                new PermissionGuideDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                    }
                    
                    @Override
                    public void onConfirm() {
                        // Sends the user to this app's settings page to grant storage by hand.
                        PermissionHelper.openAppSettings(activity);
                    }
                });
        storageGuideDialog.show();
    }
    
    public void checkAndRequestPermission() {
        // After an earlier refusal, when read access is still missing, only the refusal message is
        // shown and no new request is made.
        boolean isRefused = (boolean) ConfigManager.getPref(
                "is_refuse_write_permission", false);
        if (!rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE") && isRefused) {
            AlertHelper.showMessage(activity,
                    activity.getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The hint popup is shown before the request and dismissed when its result comes back.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(activity, PermissionConfig.getPermissionHintText());
        }
        permissionHintPop.showPopupWindow();
        requestStoragePermission();
    }
    
    public final void showAllFilesAccessDialog() {
        if (manageAccessDialog == null) {
            // Built once with a fixed message and button labels; later calls reuse it.
            manageAccessDialog = new BaseHitDialog(activity,
                    "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。", "取消", "去设置");
        }
        manageAccessDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                manageAccessDialog.dismiss();
                // Settings are opened only after the dialog is closed.
                openAllFilesSettings();
            }
            
            @Override
            public void onCancel() {
                manageAccessDialog.dismiss();
            }
        });
        manageAccessDialog.show();
    }
    
    public final void showCopyOrMoveDialog(final boolean isMove, final String destPath) {
        copyMoveDialog = new BaseHitDialog(activity,
                activity.getString(R.string.toast_copy_or_move, activity.getString(isMove ? R.string.move : R.string.copy)),
                null, null);
        copyMoveDialog.setDialogType(1);
        copyMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move,
                activity.getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Also closes the folder picker, which is always open here because this dialog is
                // reached only from its selection.
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // The first selected name that already exists at the target sends the whole
                // selection to the replace prompt; with no clash, the listener runs at once.
                for (String srcPath : selectedPaths) {
                    String destFile = destPath + File.separator + FileFormatUtils.getFileName(srcPath);
                    if (FileExistence.exists(destFile)) {
                        showConvertDialog(isMove, destPath);
                        return;
                    }
                }
                if (isMove) {
                    if (listener != null) {
                        listener.onMove(selectedPaths, destPath);
                    }
                } else {
                    if (listener != null) {
                        listener.onCopy(selectedPaths, destPath);
                    }
                }
            }
            
            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }
    
    public final void showMoreMenu() {
        moreOpPopup = new OpMorePopup(activity);
        moreOpPopup.setPopupGravity(Gravity.RIGHT | Gravity.TOP);
        // A transparent background lets only the popup's own layout show.
        moreOpPopup.setBackgroundColor(0);
        
        // Set popup actions based on selection count
        if (selectedPaths != null && selectedPaths.size() == 1) {
            moreOpPopup.setEditItemsEnabled(true);
        } else {
            moreOpPopup.setEditItemsEnabled(false);
        }
        
        // Save to gallery shows only when the selection is not empty and every path is an image or
        // archive; one PDF among images hides it.
        boolean isValidForZip = true;
        for (String path : selectedPaths) {
            if (!FileUtils.isImageFilePath(path) && !FileUtils.isArchiveFileName(path)) {
                isValidForZip = false;
            }
        }
        moreOpPopup.setSaveGalleryVisible(!ListUtils.isNullOrEmpty(selectedPaths) ? isValidForZip : false);
        // The popup takes the bar's scheme, so check-mode schemes set in attach carry over to the
        // menu.
        moreOpPopup.setMode(opView.getScheme());
        
        moreOpPopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                // Copy
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        showAllFilesAccessDialog();
                        return;
                    }
                } else if (!PermissionConfig.isReadWriteGranted()) {
                    checkStoragePermission();
                    return;
                }
                showTargetFolderPicker(activity, false);
            }
            
            @Override
            public void onMove() {
                // Move
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        showAllFilesAccessDialog();
                        return;
                    }
                } else if (!PermissionConfig.isReadWriteGranted()) {
                    checkStoragePermission();
                    return;
                }
                showTargetFolderPicker(activity, true);
            }
            
            // This rename edits the full name, extension included, through showRenameDialog.
            @Override
            public void onRenameSuffix() {
                // Rename
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }
                showRenameDialog(selectedPaths.get(0));
            }
            
            // This rename edits only the base name, and showNewFolderOrRenameDialog keeps the
            // original extension.
            @Override
            public void onRename() {
                // Rename, keeping the extension
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                } else {
                    showNewFolderOrRenameDialog(false, selectedPaths.get(0));
                }
            }
            
            @Override
            public void onExport() {
            }
            
            @Override
            public void onPathView() {
                // Detail
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_detail));
                } else if (selectedPaths.size() > 1) {
                    activity.showToast(activity.getString(R.string.detail_only_one_file));
                } else {
                    // Detail is blocked for non-VIP users only when the file-path VIP switch is
                    // on.
                    if (!AppConfig.isVip() && AppConfig.isFilePathVip()) {
                        MemberHintDialog.show(activity, "该操作属于会员权限", "分享_免费个数不足");
                    } else {
                        showFileDetail(selectedPaths.get(0));
                    }
                }
            }
            
            @Override
            public void onSaveGallery() {
                // Save to album
                if (AppConfig.isVip() || !AppConfig.isSaveAlbumVip()) {
                    moreOpPopup.dismiss();
                    saveImagesToGallery();
                } else {
                    MemberHintDialog.show(activity, "该操作属于会员权限", "分享_免费个数不足");
                }
            }
        });
        // Anchored to moreAnchor, which is the picture bar when that overload of bind was used.
        moreOpPopup.showPopupWindow(moreAnchor);
    }
    
    public final void showRenameDialog(String path) {
        renameDialog = new InputDialog(activity,
                activity.getString(R.string.rename), null, null);
        MyXeditText editText = renameDialog.getInput();
        renameDialog.setTitle(activity.getString(R.string.dialog_title_rename));
        // Prefilled with the full name, so the user edits the extension too.
        editText.setText(FileFormatUtils.getFileName(new File(path).getName()));
        editText.setFilters(AlertHelper.getFilenameFilters());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                } else {
                    if (selectedPaths.size() > 1) {
                        return;
                    }
                    File parentDir = new File(path).getParentFile();
                    if (parentDir == null || parentDir.listFiles() == null) {
                        activity.showToast(activity.getString(R.string.toast_rename_fail));
                        return;
                    } else if (parentDir.listFiles() != null) {
                        List<File> files = Arrays.asList(parentDir.listFiles());
                        for (int i2 = 0; i2 < files.size(); i2++) {
                            // The typed text is compared as the full final name against siblings,
                            // leaving out the file being renamed.
                            if (files.get(i2).getName().equals(newName)
                                    && !path.equals(files.get(i2).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    renameDialog.dismiss();
                    if (new File(path).isDirectory()) {
                        com.blankj.utilcode.util.FileUtils.rename(path, newName);
                    } else {
                        String newPath;
                        // newPath is the parent plus the typed name; it is used only to aim the
                        // media scan below.
                        if (!TextUtils.isEmpty(FileFormatUtils.getExtension(path))) {
                            newPath = parentDir.getAbsolutePath() + File.separator + newName;
                        } else {
                            newPath = parentDir.getAbsolutePath() + File.separator + newName;
                        }
                        // Renames within the same folder to the typed name exactly.
                        com.blankj.utilcode.util.FileUtils.rename(path, newName);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(newPath))));
                    }
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    if (listener != null) {
                        listener.onRename(newName);
                    }
                }
            }
            
            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }
    
    /**
     * The activity parameter is used here in place of the field, so the picker can be built for
     * any BaseActivity passed in.
     */
    public final void showTargetFolderPicker(BaseActivity activity, final boolean isMove) {
        targetFolderPopup = new TargetFolderPopup(activity);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // resetPath and setSubmitText set a fresh picker's start folder and its copy or move
        // button label before display.
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        // The chosen folder goes to onFolderPicked together with the isMove flag captured here.
        targetFolderPopup.setPathSelectListener(path -> {
            onFolderPicked(isMove, path);
        });
        targetFolderPopup.showPopupWindow();
    }
    
    // ================================================================
    // Internal setup methods
    // ================================================================
    
    /**
     * Refresh the operation view after login or a user info update
     */
    public final void refreshOpView() {
        if (opView != null) {
            // The only refresh done on login or user-info change: the VIP badge is hidden.
            opView.hideVipBadge();
        }
    }
    
    /**
     * Open app settings for all files access
     */
    public final void openAllFilesSettings() {
        // This action opens the all-files access screen; the "package:" URI sends it straight to
        // this app's entry.
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    // ================================================================
    // The picture and video lists' bar (FileManagerPicOpView)
    // ================================================================

    public static FileOpController newInstance() {
        // Same as create; a new controller each call.
        return create();
    }

    /**
     * The picture (isPic) and video compression lists bind their own bar: its taps run the same
     * handlers as the plain bar's, and Save copies the selection into the camera folder.
     */
    public void bind(BaseActivity activity, cn.misatix.file.manager.widget.FileManagerPicOpView picOpView,
                     List<String> selectedPaths, OpCallback listener, boolean isPic) {
        // This bar instance is not placed in any layout; attach wires the shared handlers onto it,
        // and the picture bar below forwards to them. The source label depends on isPic.
        FileManagerOpView handlers = new FileManagerOpView(activity);
        attach(activity, handlers, selectedPaths, listener, isPic ? "压缩图片列表" : "压缩视频列表");
        // Set after attach, which would otherwise leave the hidden bar as the anchor.
        moreAnchor = picOpView;
        // Read after attach, so it holds the handlers attach installed; each forwarded tap below
        // gets the same checks as the plain bar.
        final FileManagerOpView.FileManagerOpClickListener bar = handlers.bottomOpListener;
        picOpView.setFileManagerBottomOpViewClickListener(
                new cn.misatix.file.manager.widget.FileManagerPicOpView.FileManagerPicOpClickListener() {
            @Override
            public void onUnzip() {
                bar.onUnzip();
            }

            @Override
            public void onZip() {
                bar.onZip();
            }

            @Override
            public void onShare() {
                bar.onShare();
            }

            @Override
            public void onCopy() {
                bar.onCopy();
            }

            @Override
            public void onMove() {
                bar.onMove();
            }

            @Override
            public void onDelete() {
                bar.onDelete();
            }

            @Override
            public void onMore() {
                bar.onMore();
            }

            @Override
            public void onSave() {
                // Save here checks only for an empty selection, with no VIP or permission gate,
                // then copies into the camera folder.
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    activity.showToast(activity.getString(R.string.please_select_file));
                    return;
                }
                saveImagesToGallery();
            }
        });
    }

    public void init(BaseActivity activity, cn.misatix.file.manager.widget.FileManagerPicOpView picOpView,
                     List<String> selectedPaths, OpCallback listener, boolean isPic) {
        // Alias of the picture-bar bind.
        bind(activity, picOpView, selectedPaths, listener, isPic);
    }
}
