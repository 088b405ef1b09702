/*
 * Loads, groups, filters and changes files for a file-manager view. Each job runs inside an
 * Observable built with create or just, goes through RxTransformers.applySchedulers and is
 * registered with attachDisposable. Results return to the attached view through ApiObserver
 * callbacks, which hide the loading dialog that most entry points show. attachView has to run
 * before the permission methods, because it builds the PermissionRequester they use and subscribes
 * the four RxBus streams that drive view refreshes. The preference is_refuse_write_permission
 * links the runtime-permission calls: requestReadWritePermission writes it and
 * checkPermissionAndApply reads it on the next attempt.
 */
package app.files3;

import cn.daltaro.zld.zipviewer.R;

import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import app.AppContext;

import permission.PermissionResult;

import presenter.BasePresenter;
import permission.PermissionRequester;

import app.storage.StorageConstants;
import app.config2.ConfigManager;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileOpenUtils;
import app.files.FileOperations;
import app.files.PermissionHelper;
import app.files.RxTransformers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.FileManageContract;

import io.reactivex.ObservableEmitter;

import permission.PermissionConfig;
import permission.PermissionGuideDialog;

import observer.ApiObserver;
import bus.RxBus;

/**
 * Implements the contract's delete, copy and move callbacks. view, logTag, dialogHelper and
 * attachDisposable are inherited from BasePresenter, since none of them is declared here.
 */
public class FileManagePresenter
        extends BasePresenter<FileManageContract.FileManageView>
        implements FileManageContract.FileOperationListener {

    /**
     * Built on the first showStorageDialog call and reused after that. The click listener is set
     * again on every show.
     */
    public PermissionGuideDialog storageDialog;

    /**
     * Replaced by a new instance on each showPermissionHitDialog call. Its listener reads this
     * field, so it dismisses whichever dialog is current.
     */
    public BaseHitDialog hitDialog;

    /**
     * Created once in checkPermissionAndApply and dismissed in requestReadWritePermission's onNext
     * when a permission result arrives.
     */
    public PermissionApplyHintPop applyHintPop;

    /**
     * The list content depends only on type. The loading dialog shown here is hidden in both
     * onNext and onError, and on success the view gets the files first and the folders second.
     */
    public void loadFiles(int type, int offset) {
        view.showLoadingDialog();
        // create defers doLoadFiles until subscription, and RxJava routes any exception thrown
        // inside it to onError.
        io.reactivex.Observable<FileListResult> loadObservable = io.reactivex.Observable
                .create(emitter -> FileManagePresenter.this.doLoadFiles(type, emitter));
        attachDisposable(
                loadObservable.compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<FileListResult>(this.view) {
                            @Override
                            public void onNext(FileListResult result) {
                                String tag = FileManagePresenter.this.logTag;
                                new StringBuilder().append("get common success: ").append(result.files.size());
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                FileManagePresenter.this.view.showGetFiles(result.files);
                                FileManagePresenter.this.view.showGetFolders(result.folders);
                            }

                            @Override
                            public void onError(Throwable error) {
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                super.onError(error);
                                String tag = FileManagePresenter.this.logTag;
                                new StringBuilder().append("onError: ").append(error.getMessage());
                            }
                        }));
    }

    /**
     * A filterType other than 9, 10, 3 or 2 leaves files empty. buildFolders then returns an empty
     * list, and the view receives two empty lists.
     */
    private void doLoadFiles(int filterType, ObservableEmitter<FileListResult> emitter) throws Exception {
        List<FileBean> files = new ArrayList<>();

        if (filterType == 9) {
            files = FileBeanUtils.getVideoFiles(null);
        } else if (filterType == 10) {
            files = FileBeanUtils.getImageFiles(null);
        } else if (filterType == 3) {
            files = FileBeanUtils.getAudioFiles(null);
        } else if (filterType == 2) {
            files = FileBeanUtils.getDocumentFiles(null);
        }

        // Folders are built before groupByDate runs. Otherwise header rows would enter the
        // all-entry total, and a header with an empty path could become files.get(0) and supply
        // the all-entry cover.
        List<FolderBean> folders = buildFolders(filterType, files);
        // the image and video grids show their files under one date header a day
        if (filterType == 9 || filterType == 10) {
            files = groupByDate(files);
        }

        // Emits exactly one result and then completes. If a FileBeanUtils call throws first,
        // nothing is emitted and onError runs.
        emitter.onNext(new FileListResult(files, folders));
        emitter.onComplete();
    }

    /** Newest-first files with a type-3 header (name = the day) before each day's files. */
    private static List<FileBean> groupByDate(List<FileBean> files) {
        // A new formatter on each call means concurrent calls never share one mutable
        // SimpleDateFormat. The default locale and time zone decide where a day boundary falls.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
        List<FileBean> grouped = new ArrayList<>();
        String lastDay = null;
        for (FileBean file : files) {
            // getUpdataTime is passed to Date(long), so it is read as epoch milliseconds.
            String day = format.format(new java.util.Date(file.getUpdataTime()));
            // A header is added only when the day differs from the previous file's day, so the
            // grouping relies on the input order. Days A, A, B produce [header A, f1, f2, header
            // B, f3], while A, B, A produce a second header for A.
            if (!day.equals(lastDay)) {
                // A header row is a FileBean with item type 3, an empty path and the time of the
                // first file of its day.
                FileBean header = new FileBean();
                header.setItemType(3);
                header.setName(day);
                header.setPath("");
                header.setUpdataTime(file.getUpdataTime());
                grouped.add(header);
                lastDay = day;
            }
            grouped.add(file);
        }
        return grouped;
    }

    /**
     * Groups files by parent directory. The result is an "all" entry followed by one entry per
     * directory, and directory entries follow HashMap iteration order, not input order. A null or
     * empty list returns an empty list with no "all" entry.
     */
    public final List<FolderBean> buildFolders(int filterType, List<FileBean> files) {
        if (files == null || files.isEmpty()) {
            return new ArrayList<>();
        }

        // Only types 9 and 10 give the per-directory entries a cover path and set hasImage on
        // every entry.
        boolean hasImage = (filterType == 9 || filterType == 10);

        // 按路径分组统计
        Map<String, FolderInfo> folderMap = new HashMap<>();

        for (FileBean file : files) {
            String path = file.getPath();
            // Files that are skipped here still count toward the "all" entry, because its count is
            // files.size().
            if (path == null) {
                continue;
            }

            // 获取文件所在目录
            int lastSlash = path.lastIndexOf(File.separator);
            // A path with no separator (index -1) or only a leading one (index 0), such as "a.jpg"
            // or "/a.jpg", has no usable parent directory.
            if (lastSlash <= 0) {
                continue;
            }

            // For "/sdcard/DCIM/Camera/x.jpg", dirPath is "/sdcard/DCIM/Camera" and dirName is
            // "Camera". The map key is the full dirPath, so two directories with the same name
            // stay separate.
            String dirPath = path.substring(0, lastSlash);
            String dirName = dirPath.substring(dirPath.lastIndexOf(File.separator) + 1);

            FolderInfo info = folderMap.get(dirPath);
            if (info == null) {
                info = new FolderInfo();
                info.name = dirName;
                info.path = dirPath;
                info.count = 1;
                // The cover comes from the first file seen in each directory: its thumbnail path
                // when non-empty, otherwise the file's own path.
                if (hasImage) {
                    info.firstImagePath = TextUtils.isEmpty(file.getThumbPath()) ?
                            file.getPath() : file.getThumbPath();
                }
                folderMap.put(dirPath, info);
            } else {
                info.count++;
            }
        }

        // 转换为 FolderBean 列表
        List<FolderBean> folders = new ArrayList<>(folderMap.size() + 1);

        String allFilesName;
        if (filterType == 9) {
            allFilesName = "全部视频";
        } else if (filterType == 10) {
            allFilesName = "全部图片";
        } else {
            allFilesName = "全部";
        }
        // The "all" entry has an empty path and counts every input file. Its cover is set from
        // files.get(0) whatever the type, unlike the per-directory entries.
        FolderBean allFolder = new FolderBean(allFilesName, "", files.size());
        FileBean firstFile = files.get(0);
        allFolder.setFirstImagePath(TextUtils.isEmpty(firstFile.getThumbPath()) ?
                firstFile.getPath() : firstFile.getThumbPath());
        // Only the "all" entry is marked selected.
        allFolder.setSelected(true);
        allFolder.setHasImage(hasImage);
        folders.add(allFolder);

        // 添加各个文件夹
        for (FolderInfo info : folderMap.values()) {
            FolderBean folder = new FolderBean(info.name, info.path, info.count);
            if (hasImage) {
                folder.setFirstImagePath(info.firstImagePath);
            }
            folder.setHasImage(hasImage);
            folders.add(folder);
        }

        return folders;
    }

    /**
     * just emits selectedFiles once, so the mapped list and selectedFiles are the same list. Each
     * filter pass replaces the view's list through showFilteredFiles, and a failure shows a toast.
     */
    public void filterFiles(
            List<FileBean> selectedFiles,
            String targetFolder,
            int filterType,
            int fileFormat) {
        io.reactivex.Observable<List<FileBean>> filterObservable = io.reactivex.Observable.just(selectedFiles)
                .map(files -> FileManagePresenter.this.doFilterFiles(
                        filterType,
                        targetFolder,
                        selectedFiles,
                        fileFormat,
                        files));

        attachDisposable(
                filterObservable.compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<FileBean>>(this.view) {
                            @Override
                            public void onNext(List<FileBean> filteredFiles) {
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                new StringBuilder().append("infos:").append(filteredFiles.size());
                                FileManagePresenter.this.view.showFilteredFiles(filteredFiles);
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                FileManagePresenter.this.view.showToast("筛选异常");
                                error.printStackTrace();
                                String tag = FileManagePresenter.this.logTag;
                            }
                        }));
    }

    private List<FileBean> doFilterFiles(
            int filterType,
            String folderPath,
            List<FileBean> selectedFiles,
            int fileType,
            List<FileBean> files) throws Exception {
        // Only one of filterType or folderPath sets the path rule. A non-zero filterType always
        // wins over folderPath.
        List<FileBean> result = new ArrayList<>();
        // 0: 不按路径过滤, 1: 路径包含目标目录, 2: 直接位于目标目录下
        int pathMode = 2;
        List<String> targetPaths = new ArrayList<>();

        // With mode 1, a filterType other than 2, 6, 7, 9 or 10 leaves targetPaths empty.
        // matchesPath then rejects every file, and the result is empty.
        if (filterType != 0) {
            if (filterType == 2) {
                // Type 2 merges two StorageConstants arrays into the mutable list. The other
                // branches swap in fixed-size Arrays.asList views, which works because nothing is
                // added to them later.
                targetPaths.addAll(Arrays.asList(StorageConstants.DOUYIN_KUAISHOU_APP_DIRS));
                targetPaths.addAll(Arrays.asList(StorageConstants.XIMALAYA_DOWNLOAD_DIRS));
            } else if (filterType == 6) {
                targetPaths = Arrays.asList(StorageConstants.WECHAT_MEDIA_DIRS);
            } else if (filterType == 7) {
                targetPaths = Arrays.asList(StorageConstants.QQ_APP_DIRS);
            } else if (filterType == 9) {
                targetPaths = Arrays.asList(StorageConstants.DINGTALK_DIRS);
            } else if (filterType == 10) {
                targetPaths = Arrays.asList(StorageConstants.BAIDU_NETDISK_DIRS);
            }
            pathMode = 1;
        } else if (!folderPath.isEmpty()) {
            targetPaths.add(folderPath);
        } else {
            pathMode = 0;
        }

        // A file is kept only if it passes both the path test and the extension test. Kept files
        // stay in selectedFiles order.
        for (FileBean file : selectedFiles) {
            if (matchesPath(pathMode, targetPaths, file)
                    && matchesFileType(file, fileType)) {
                result.add(file);
            }
        }

        return result;
    }

    /**
     * Mode 0 accepts any non-null file. Mode 1 accepts a file whose absolute path contains any
     * entry, and mode 2 accepts a file that sits directly in an entry. Any other mode, or an empty
     * list, returns false.
     */
    public final boolean matchesPath(int pathMode, List<String> paths, FileBean file) {
        if (file == null) {
            return false;
        }
        if (pathMode == 0) {
            return true;
        }
        File fileObj = new File(file.getPath());
        for (String checkPath : paths) {
            // This is a plain substring test, so the entry "/sdcard/Down" also matches
            // "/sdcard/Download/a.pdf", and a match anywhere in the path counts.
            if (pathMode == 1 && fileObj.getAbsolutePath().contains(checkPath)) {
                return true;
            }
            if (pathMode == 2) {
                // For the entry "/sdcard/Download", "/sdcard/Download/a.pdf" matches but
                // "/sdcard/Download/sub/a.pdf" does not. An entry ending in "/" builds "//" and
                // never matches. A relative file path is resolved against the working directory by
                // getAbsolutePath.
                String dirPath = checkPath + "/" + fileObj.getName();
                if (fileObj.getAbsolutePath().equals(dirPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * fileType 0 accepts everything and 1 to 5 each map to extension names. Any other value leaves
     * the list empty, so no file matches.
     */
    public final boolean matchesFileType(FileBean file, int fileType) {
        if (file == null) {
            return false;
        }
        if (fileType == 0) {
            return true;
        }
        List<String> extensions = new ArrayList<>();
        if (fileType == 1) {
            extensions.add("pdf");
        } else if (fileType == 2) {
            extensions.add("ppt");
            extensions.add("pptx");
        } else if (fileType == 3) {
            extensions.add("doc");
            extensions.add("docx");
        } else if (fileType == 4) {
            extensions.add("xls");
            extensions.add("xlsx");
        } else if (fileType == 5) {
            extensions.add("html");
        }
        // Only the format is lower-cased, so "PDF" matches type 1. The entries have no leading
        // dot, so a format stored as ".pdf" would not match.
        return extensions.contains(file.getFileFormat().toLowerCase());
    }

    /**
     * On success, showDelFile runs before the success toast. On failure, only the loading dialog
     * is hidden.
     */
    @Override
    public void deleteFiles(List<String> paths) {
        this.view.showLoadingDialog();
        io.reactivex.Observable<Boolean> deleteObservable = io.reactivex.Observable
                .create(emitter -> FileManagePresenter.this.doDeleteFiles(paths, emitter));

        attachDisposable(
                deleteObservable.compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<Boolean>(this.view) {
                            @Override
                            public void onNext(Boolean success) {
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                FileManagePresenter.this.view.showDelFile();
                                FileManagePresenter.this.view.showToast(
                                        FileManagePresenter.this.view.getViewContext()
                                                .getString(R.string.del_success));
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                error.printStackTrace();
                                FileManagePresenter.this.view.dismissLoadingDialog();
                            }
                        }));
    }

    /**
     * Deletes the paths in list order. Paths flagged by AlertHelper.needsContextDelete go through
     * FileOperations with the application context, and the others go through FileUtils.delete.
     */
    public static void doDeleteFiles(
            List<String> paths,
            ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); ++i) {
            if (AlertHelper.needsContextDelete(paths.get(i))) {
                FileOperations.deleteWithContext(
                        AppContext.get(),
                        paths.get(i));
            } else {
                if (!FileUtils.delete(paths.get(i))) {
                    // The first failed FileUtils.delete ends the loop. Paths already deleted stay
                    // deleted, and no PathDelEvent is posted.
                    throw new IOException("delete failed: " + paths.get(i));
                }
            }
        }

        // Posted only after every path has been handled. It carries the full requested list and is
        // sent from the worker thread before onNext.
        RxBus.getInstance().post(new PathDelEvent(paths));
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * The view gets the success toast first and then the list of new paths from doCopyFiles.
     */
    @Override
    public void copyFiles(List<String> paths, String targetDir) {
        this.view.showLoadingDialog();
        io.reactivex.Observable<List<String>> copyObservable = io.reactivex.Observable
                .create(emitter -> FileManagePresenter.this.doCopyFiles(paths, targetDir, emitter));
        attachDisposable(
                copyObservable.compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<String>>(this.view) {
                            @Override
                            public void onNext(List<String> copiedPaths) {
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                FileManagePresenter.this.view.showToast(
                                        FileManagePresenter.this.view.getViewContext()
                                                .getString(R.string.copy_success));
                                FileManagePresenter.this.view.showCopyFiles(copiedPaths);
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                FileManagePresenter.this.view.dismissLoadingDialog();
                            }
                        }));
    }

    /**
     * Each source is copied to targetDir + "/" + its name, so "/a/b.txt" copied to "/c" is
     * reported as "/c/b.txt". Directories are handed to FileExistence.copyDir with the target
     * folder, not the full target path.
     */
    public static void doCopyFiles(
            List<String> paths,
            String targetDir,
            ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> resultPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); ++i) {
            File srcFile = FileUtils.getFileByPath(paths.get(i));
            String targetPath = targetDir + "/" + srcFile.getName();
            if (srcFile.isDirectory()) {
                FileExistence.copyDir(paths.get(i), targetDir);
                resultPaths.add(targetPath);
            } else {
                if (!FileUtils.copy(paths.get(i), targetPath)) {
                    // A failed file copy stops the loop. Copies already made stay in place, and
                    // onNext is never called.
                    throw new IOException("copy failed: " + paths.get(i));
                }
                resultPaths.add(targetPath);
            }
        }

        emitter.onNext(resultPaths);
        emitter.onComplete();
    }

    /**
     * Mirrors copyFiles: loading dialog, success toast, then the list of new paths.
     */
    @Override
    public void moveFiles(List<String> paths, String targetDir) {
        this.view.showLoadingDialog();
        io.reactivex.Observable<List<String>> moveObservable = io.reactivex.Observable
                .create(emitter -> FileManagePresenter.this.doMoveFiles(paths, targetDir, emitter));

        attachDisposable(
                moveObservable.compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<String>>(this.view) {
                            @Override
                            public void onNext(List<String> movedPaths) {
                                FileManagePresenter.this.view.dismissLoadingDialog();
                                FileManagePresenter.this.view.showToast(
                                        FileManagePresenter.this.view.getViewContext()
                                                .getString(R.string.move_success));
                                FileManagePresenter.this.view.showMoveFiles(movedPaths);
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                FileManagePresenter.this.view.dismissLoadingDialog();
                            }
                        }));
    }

    /**
     * Same target naming as doCopyFiles, except that moves go through FileExistence.moveDir or
     * FileUtils.move.
     */
    private void doMoveFiles(
            List<String> paths,
            String targetDir,
            ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> resultPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); ++i) {
            File srcFile = FileUtils.getFileByPath(paths.get(i));
            String targetPath = targetDir + "/" + srcFile.getName();
            // Compares the item's own path with targetDir, not its parent. Moving "/c" into "/c"
            // is refused with a toast, that item is left out of the results, and the loop
            // continues.
            if (srcFile.getPath().equals(targetDir)) {
                this.view.showToast(
                        this.view.getViewContext()
                                .getString(R.string.can_not_move_there));
            } else if (srcFile.isDirectory()) {
                FileExistence.moveDir(paths.get(i), targetDir);
                resultPaths.add(targetPath);
            } else {
                if (!FileUtils.move(paths.get(i), targetPath)) {
                    // A failed file move stops the loop. Items already moved stay in their new
                    // place.
                    throw new IOException("move failed: " + paths.get(i));
                }
                resultPaths.add(targetPath);
            }
        }

        emitter.onNext(resultPaths);
        emitter.onComplete();
    }

    /**
     * super.attachView runs first so that the view is set before its context builds the
     * PermissionRequester. The event subscriptions are created on every attach.
     */
    @Override
    public void attachView(FileManageContract.FileManageView view) {
        super.attachView(view);
        this.dialogHelper = new PermissionRequester(view.getViewContext());
        this.subscribeEvents();
    }

    /**
     * Under scoped storage, PermissionHelper decides whether to show the settings dialog or report
     * success. Otherwise a guide-shown flag in PermissionConfig reports success without asking the
     * system, and only when that flag is unset is a runtime request made.
     */
    public void checkStoragePermission(View targetView) {
        if (FileOpenUtils.isScopedStorage()) {
            if (!PermissionHelper.hasStoragePermission()) {
                this.showStorageDialog();
            } else {
                this.view.showRegisteReadWritePermissionSucc(targetView);
            }
        } else if (PermissionConfig.isPermissionGuideShown()) {
            this.view.showRegisteReadWritePermissionSucc(targetView);
        } else {
            this.checkPermissionAndApply(targetView);
        }
    }

    /**
     * Identical to the non-scoped branch of checkStoragePermission, so the storage check is
     * skipped.
     */
    public void checkPermissionOrShow(View targetView) {
        if (PermissionConfig.isPermissionGuideShown()) {
            this.view.showRegisteReadWritePermissionSucc(targetView);
        } else {
            this.checkPermissionAndApply(targetView);
        }
    }

    /**
     * Confirm opens the system permission settings, and cancel does nothing in this listener.
     */
    public final void showStorageDialog() {
        if (this.storageDialog == null) {
            this.storageDialog = new PermissionGuideDialog(
                    this.view.getViewContext(),
                    PermissionConfig.getStorageGuideConfig());
        }
        this.storageDialog.setOnDialogClickListener(
                new PermissionGuideDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        PermissionHelper.openPermissionSettings(
                                FileManagePresenter.this.view.getViewContext());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        this.storageDialog.show();
    }

    /**
     * If the read permission is missing and the last request was refused, the method shows a
     * message and returns without asking the system again. Otherwise it requests read and write
     * permission with the hint popup shown.
     */
    public void checkPermissionAndApply(View targetView) {
        final boolean isRefuseLastTime = (boolean) ConfigManager.getPref(
                "is_refuse_write_permission",
                false);
        String readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
        boolean isReadGranted = this.dialogHelper.isGranted(readExternalStorage);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(isReadGranted);

        if (!this.dialogHelper.isGranted(readExternalStorage) && isRefuseLastTime) {
            AlertHelper.showMessage(
                    this.view.getViewContext(),
                    this.view.getViewContext().getResources()
                            .getString(R.string.permission_refuse_write_and_read));
            return;
        }

        if (this.applyHintPop == null) {
            this.applyHintPop = new PermissionApplyHintPop(
                    this.view.getViewContext(),
                    PermissionConfig.getApplyHintConfig());
        }

        // The request is subscribed before the popup is shown. The popup stays up until onNext in
        // requestReadWritePermission dismisses it.
        this.requestReadWritePermission(targetView);
        this.applyHintPop.show();
    }

    /**
     * Requests read and write permission together. The result sets the refusal flag that the next
     * checkPermissionAndApply call reads.
     */
    public final void requestReadWritePermission(View targetView) {
        String readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
        String writeExternalStorage = "android.permission.WRITE_EXTERNAL_STORAGE";
        io.reactivex.Observable<PermissionResult> permissionObservable = this.dialogHelper.request(
                readExternalStorage,
                writeExternalStorage);

        this.attachDisposable(
                permissionObservable.compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<PermissionResult>(this.view) {
                            @Override
                            public void onNext(PermissionResult result) {
                                boolean granted = result.granted;
                                if (FileManagePresenter.this.applyHintPop != null) {
                                    FileManagePresenter.this.applyHintPop.dismiss();
                                }
                                // Granted reports success and clears the flag. Denied with
                                // rationale only sets the flag. Denied without rationale also
                                // shows the refusal message.
                                if (granted) {
                                    FileManagePresenter.this.view.showRegisteReadWritePermissionSucc(
                                            targetView);
                                    ConfigManager.put("is_refuse_write_permission", false);
                                } else if (result.shouldShowRequestPermissionRationale) {
                                    ConfigManager.put("is_refuse_write_permission", true);
                                } else {
                                    AlertHelper.showMessage(
                                            FileManagePresenter.this.view.getViewContext(),
                                            FileManagePresenter.this.view.getViewContext()
                                                    .getResources()
                                                    .getString(R.string.permission_refuse_write_and_read));
                                    ConfigManager.put("is_refuse_write_permission", true);
                                }
                            }

                            // Errors from the permission request leave the view, the popup and the
                            // flag unchanged.
                            @Override
                            public void onError(Throwable error) {
                            }
                        }));
    }

    /**
     * Confirm goes straight to requestReadWritePermission, which skips the refusal-flag check and
     * the hint popup used by checkPermissionAndApply. Cancel only dismisses the dialog.
     */
    public void showPermissionHitDialog(View targetView) {
        String title = this.view.getViewContext()
                .getString(R.string.permission_write_and_read);
        this.hitDialog = new BaseHitDialog(
                this.view.getViewContext(),
                title,
                "不允许",
                "允许");
        this.hitDialog.setOnDialogClickListener(
                new BaseHitDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        FileManagePresenter.this.hitDialog.dismiss();
                        FileManagePresenter.this.requestReadWritePermission(targetView);
                    }

                    @Override
                    public void onCancel() {
                        FileManagePresenter.this.hitDialog.dismiss();
                    }
                });
        this.hitDialog.show();
    }

    /**
     * Each bus stream is observed on the Android main thread, so the view methods run there even
     * when the event is posted from a worker, as PathDelEvent is in doDeleteFiles.
     */
    public final void subscribeEvents() {
        this.attachDisposable(
                RxBus.getInstance().ofType(UpdateServiceConfigEvent.class)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> FileManagePresenter.this.onUpdateServiceConfig(event)));
        this.attachDisposable(
                RxBus.getInstance().ofType(ImportFileEvent.class)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> FileManagePresenter.this.onImportFile(event)));
        this.attachDisposable(
                RxBus.getInstance().ofType(FileEditEvent.class)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> FileManagePresenter.this.onFileEdit(event)));
        this.attachDisposable(
                RxBus.getInstance().ofType(UpdateSelectNumEvent.class)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> FileManagePresenter.this.onUpdateSelectNum(event)));
    }

    /**
     * Each of these four handlers forwards its event to a single view method: a refresh, the edit
     * flag from isEdit, or the count from getNum.
     */
    private void onUpdateServiceConfig(UpdateServiceConfigEvent event) throws Exception {
        this.view.refreshServiceConfig();
    }

    private void onImportFile(ImportFileEvent event) throws Exception {
        this.view.refreshImportedFiles();
    }

    private void onFileEdit(FileEditEvent event) throws Exception {
        this.view.setEditMode(event.isEdit());
    }

    private void onUpdateSelectNum(UpdateSelectNumEvent event) throws Exception {
        this.view.updateSelectNum(event.getNum());
    }

    /**
     * Mutable per-directory counter that buildFolders fills while scanning. firstImagePath is
     * filled only for types 9 and 10.
     */
    public static class FolderInfo {
        public String name;
        public String path;
        public String firstImagePath;
        public int count;
    }

    /**
     * Carries one load's two lists from doLoadFiles to loadFiles' onNext. For types 9 and 10,
     * files already contains the date header rows.
     */
    public static class FileListResult {
        public List<FileBean> files;
        public List<FolderBean> folders;
        public boolean loaded = false;
        public int offset = 0;
        public int pageSize = 1;

        public FileListResult(List<FileBean> files, List<FolderBean> folders) {
            this.files = files;
            this.folders = folders;
        }
    }
}
