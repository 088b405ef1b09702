/*
 * Carries out the scan-result screen's file actions and reports each outcome through the view.
 * Scanned entries are first cut down to the selected ones by selected, and plain paths, entries
 * and pictures are reduced to path strings by paths. Export, copy and move do their file work on
 * the io scheduler and report back on the main thread. Delete and share run at once on the calling
 * thread. Each file that is written or removed is passed to the media scanner, so the gallery sees
 * the change.
 */
package presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.FileViewer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.RecoverFiles;
import config.SavePaths;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The file work of the scan-result screen: recover/export (a copy out to Documents/文件中心, then a
 * media scan), delete, share, copy and move, and the storage access the scan needs.
 */
public class FileOperationPresenter extends BasePresenter<ConfirmDialog.InputPasswordDialog> {
    /** The folders being scanned. */
    public List<String> scanPaths = new ArrayList<>();

    public void loadPaths(List<String> paths) {
        // Stores a copy, so later changes to the caller's list do not reach it. A null argument
        // becomes an empty list rather than null.
        scanPaths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
    }

    /** Scans need every file of shared storage: all-files access on Android 11+, else the storage permission. */
    public void checkPermission() {
        if (view == null) {
            return;
        }
        // When storage access is already available, nothing is asked and the view hears granted at
        // once.
        if (FileViewer.isReady()) {
            view.onPermissionGranted();
            return;
        }
        // On Android 11 and later, all-files access cannot be granted from a dialog. The settings
        // page for this package is opened, and the view hears denied for now. checkPermission can
        // be called again after the user returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FragmentActivity activity = view.getViewContext();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            view.onPermissionDenied();
            return;
        }
        // Below Android 11, both storage permissions are asked together and the answer is taken as
        // one result. Granted calls onPermissionGranted; a refusal or an error calls
        // onPermissionDenied.
        addDisposable(dialogHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(result -> {
                    if (view == null) {
                        return;
                    }
                    if (result.granted) {
                        view.onPermissionGranted();
                    } else {
                        view.onPermissionDenied();
                    }
                }, e -> {
                    if (view != null) {
                        view.onPermissionDenied();
                    }
                }));
    }

    /** 1 recover/export, 2 delete, 3 share — on the selected entries of list. */
    public void handleOperation(List<FileSelectBean> list, int opType) {
        if (view == null) {
            return;
        }
        // Only entries that are selected and hold a file are acted on. With none selected, a toast
        // asks for a selection and no result is reported.
        List<FileSelectBean> selected = selected(list);
        if (selected.isEmpty()) {
            view.showToast("请选择文件");
            return;
        }
        if (opType == 1) {
            exportFiles(selected, 1);
        } else if (opType == 2) {
            deleteFiles(paths(selected));
        } else if (opType == 3) {
            share(paths(selected));
        }
        // Reported as soon as the action has been started. For export, the copying is still
        // running in the background at this point, while delete has already finished and share has
        // already opened its chooser.
        view.onOperationResult(selected, opType);
    }

    /** Copies the selected files out to Documents/文件中心 and reports how many were written. */
    public void exportFiles(List<FileSelectBean> list, int mode) {
        if (view == null) {
            return;
        }
        // The list is filtered by selection again here, because exportToPath and recoverFiles call
        // this method directly.
        List<String> paths = paths(selected(list));
        if (paths.isEmpty()) {
            view.showToast("请选择文件");
            return;
        }
        // Both outcome handlers close the loading dialog and call onRecoverFinished, provided the
        // view is still attached.
        view.onRecoverStart();
        view.showLoadingDialog();
        // Taken on the main thread before the work starts, because the background callable needs a
        // context for the media scans.
        FragmentActivity activity = view.getViewContext();
        addDisposable(Observable.fromCallable(() -> {
                    File dir = new File(SavePaths.exportDir);
                    int done = 0;
                    for (String path : paths) {
                        File src = new File(path);
                        // Paths that are no longer regular files are skipped and not counted, so
                        // the reported number can be lower than the selection: 5 selected with 1
                        // deleted since the scan reports 4.
                        if (!src.isFile()) {
                            continue;
                        }
                        // Any exception from the copy or the scan ends the whole callable. The
                        // error handler then shows its message, and the count of files already
                        // copied is never reported.
                        RecoverFiles.mediaScan(activity, RecoverFiles.copyOut(src, dir));
                        done++;
                    }
                    return done;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        view.onRecoverFinished();
                        view.onRecoverDone(done);
                    }
                }, e -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        view.onRecoverFinished();
                        view.showToast("导出失败：" + e.getMessage());
                    }
                }));
    }

    /** Android 11's partitioned storage allows one target folder, the same as exportFiles uses. */
    public void exportToPath(List<FileSelectBean> list, int mode) {
        exportFiles(list, mode);
    }

    public void copyFiles(List<?> items, String folderPath) {
        // Copy and move differ only in the flag passed to transfer. The items may mix plain paths,
        // scanned entries and pictures.
        transfer(paths(items), folderPath, false);
    }

    public void moveFiles(List<?> items, String folderPath) {
        transfer(paths(items), folderPath, true);
    }

    /**
     * Deletes on the calling thread, not in the background.
     */
    public void deleteFiles(List<?> items) {
        if (view == null) {
            return;
        }
        List<String> deleted = new ArrayList<>();
        for (String path : paths(items)) {
            File file = new File(path);
            // A file that is already gone counts as deleted, so the screen drops its entry as
            // well. A failed delete keeps its entry.
            if (!file.exists() || com.blankj.utilcode.util.FileUtils.delete(file)) {
                deleted.add(path);
                // Deleted paths are scanned so the media store drops them.
                RecoverFiles.mediaScan(view.getViewContext(), file);
            }
        }
        view.removeFilesByPath(deleted);
        view.showDelFile();
        // Reports success only when every path was deleted or already missing: 3 paths with 1
        // failed delete show the partial-failure toast.
        view.showToast(deleted.size() == paths(items).size() ? "删除成功" : "部分文件删除失败");
    }

    /** The search overlay's delete: the selected entries of list. */
    public void deleteFiles(List<FileSelectBean> list, int type) {
        // Passes only the selected entries to the one-argument overload.
        deleteFiles(selected(list));
    }

    /** The search overlay's recover: the selected entries of list. */
    public void recoverFiles(List<FileSelectBean> list) {
        exportFiles(list, 1);
    }

    /** Tells the screen how many entries are selected now. */
    public void refreshSelection(List<FileSelectBean> list) {
        if (view != null) {
            // Uses the same filter as the actions: entries that are selected and hold a file.
            view.onCountChanged(selected(list).size());
        }
    }

    /**
     * Copies or moves each path into folderPath under its own name and stops at the first failure.
     * Files handled before that failure stay handled and are reported.
     */
    private void transfer(List<String> paths, String folderPath, boolean move) {
        if (view == null || paths.isEmpty() || folderPath == null) {
            return;
        }
        view.showLoadingDialog();
        FragmentActivity activity = view.getViewContext();
        // A one-element array lets the background lambda record a failure message that the
        // main-thread handler reads afterwards.
        final String[] failed = new String[1];
        addDisposable(Observable.fromCallable(() -> {
                    List<String> done = new ArrayList<>();
                    File dir = new File(folderPath);
                    for (String path : paths) {
                        File src = new File(path);
                        File target = new File(dir, src.getName());
                        // A file already in the target folder would land on itself, so it is
                        // skipped and is not listed as done.
                        if (target.getAbsolutePath().equals(src.getAbsolutePath())) {
                            continue;
                        }
                        boolean ok = move ? com.blankj.utilcode.util.FileUtils.move(src, target)
                                : com.blankj.utilcode.util.FileUtils.copy(src, target);
                        if (!ok) {
                            failed[0] = (move ? "移动失败：" : "复制失败：") + src.getName();
                            break;
                        }
                        // The target is scanned so it enters the media store. On a move, the old
                        // path is scanned too so that its entry goes away.
                        RecoverFiles.mediaScan(activity, target);
                        if (move) {
                            RecoverFiles.mediaScan(activity, src);
                        }
                        done.add(path);
                    }
                    return done;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    if (view == null) {
                        return;
                    }
                    view.dismissLoadingDialog();
                    // Only a move removes entries from the screen, since a copy leaves the sources
                    // in place. When a failure stopped the loop, its message replaces the success
                    // toast, while files handled before it are still reported.
                    if (move) {
                        view.removeFilesByPath(done);
                        view.showMoveFiles(done);
                        view.showToast(failed[0] != null ? failed[0] : "移动成功");
                    } else {
                        view.showCopyFiles(done);
                        view.showToast(failed[0] != null ? failed[0] : "复制成功");
                    }
                }, e -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        // An exception reports none of the files already transferred.
                        view.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Reads the view without checking it; handleOperation has already done so.
     */
    private void share(List<String> paths) {
        FragmentActivity activity = view.getViewContext();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // Missing files and directories are left out. The FileProvider authority is the
            // package name plus .fileprovider, and it must match a provider the app declares.
            if (file.isFile()) {
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            }
        }
        if (uris.isEmpty()) {
            view.showToast("文件不存在");
            return;
        }
        Intent intent;
        // A single file is sent as one stream with ACTION_SEND; several files go as a list with
        // ACTION_SEND_MULTIPLE.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("*/*");
        // Lets the chosen app read the content URIs without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    private static List<FileSelectBean> selected(List<FileSelectBean> list) {
        // Drops null entries, unselected ones and those without a file. A null list gives an empty
        // result.
        List<FileSelectBean> out = new ArrayList<>();
        if (list != null) {
            for (FileSelectBean bean : list) {
                if (bean != null && bean.isSelected() && bean.getFile() != null) {
                    out.add(bean);
                }
            }
        }
        return out;
    }

    /** Paths of a list of paths, scanned files or pictures. */
    private static List<String> paths(List<?> items) {
        // Other item types, and scanned entries without a file, are skipped.
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof String) {
                    out.add((String) item);
                } else if (item instanceof FileSelectBean && ((FileSelectBean) item).getFile() != null) {
                    out.add(((FileSelectBean) item).getFile().getAbsolutePath());
                } else if (item instanceof ImageInfo) {
                    out.add(((ImageInfo) item).getImgPath());
                }
            }
        }
        return out;
    }
}
