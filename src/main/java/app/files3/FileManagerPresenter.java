/*
 * Drives a file-browser view: it lists and sorts a folder, copies, moves and deletes paths, hands
 * zip and unzip selections to confirmation screens, and opens archive previews. Each long-running
 * job follows one pattern: a worker method runs inside Observable.create, the shared
 * RxTransformers schedulers take it off the calling thread, and an ApiObserver reports the result
 * or error back to mView, with the disposable registered through attachDisposable. Sorting goes
 * through the comparator fields, which delegate to the compare methods below, and sortFileList
 * picks one comparator by a numeric type code. Three entry points return without effect when check
 * mode is on and the app's package name is one of four listed names.
 */
package app.files3;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;

import com.blankj.utilcode.util.FileUtils;

import app.AppContext;
import cn.daltaro.zld.zipviewer.R;

import presenter.BasePresenter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import contract.FileManagerContract;

import app.config.AppConfig;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileOperations;
import app.files.RxTransformers;
import app.files.ZipUnzipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import observer.ApiObserver;

import permission.PermissionConfig;

/**
 * 文件管理相关业务处理的P层
 */
public class FileManagerPresenter extends BasePresenter<FileManagerContract.View> implements FileManagerContract.Presenter {

    /**
     * Created on the first showStorageDialog call and reused after that, so the flg passed on that
     * first call is the one the dialog keeps.
     */
    public ComfirUnzipDialog storageDialog;
    //文件大小 降序
    public Comparator<FileBean> sizeDescComparator = (o1, o2) -> {
        return compareSizeDesc(o1, o2);
    };
    //文件大小 升序
    public Comparator<FileBean> sizeAscComparator = (o1, o2) -> {
        return compareSizeAsc(o1, o2);
    };
    //文件时间 降序，新到旧
    public Comparator<FileBean> timeDescComparator = (o1, o2) -> {
        return compareTimeDesc(o1, o2);
    };
    //文件时间 升序
    public Comparator<FileBean> timeAscComparator = (o1, o2) -> {
        return compareTimeAsc(o1, o2);
    };
    //文件名 升序
    public Comparator<FileBean> nameAscComparator = (o1, o2) -> {
        return compareNameAsc(o1, o2);
    };
    //文件名 降序
    public Comparator<FileBean> nameDescComparator = (o1, o2) -> {
        return compareNameDesc(o1, o2);
    };
    /**
     * Chinese-locale collation for both name comparators. The lambdas above read this field only
     * when a comparison runs, so it is already set by then even though it is declared after them.
     */
    public Collator collator = Collator.getInstance(Locale.CHINESE);

    /** Lists a folder (name A-Z). */
    public void scanFile(File dir) {
        // Uses the default sort type -1, which is name A-Z, through scanFileList.
        scanFileList(dir);
    }

    /** An archive tapped in the browser: the unzip dialog, which goes on to activityName. */
    public void openWithActivity(String path, String activityName) {
        // activityName arrives as the pkg argument, and the dialog opens with flg true.
        openStorageDialog(path, activityName);
    }

    /** The selection goes to the zip confirmation screen. */
    public void zipFiles(List<String> paths, String password) {
        // The paths travel as one JSON array string under key_zip_path, which is the key the
        // receiving screen has to read. mView's context must be a BaseActivity, or the cast throws
        // ClassCastException.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("key_zip_path", com.blankj.utilcode.util.GsonUtils.toJson(paths));
        ((BaseActivity) mView.getViewContext()).startActivityWithBundle(
                cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity.class, bundle);
    }

    /** The selected archives go to the unzip confirmation screen. */
    public void unzipFiles(List<String> paths, String password) {
        // The same hand-off as zipFiles, with the JSON array under key_unzip_path and the unzip
        // confirmation screen as the target.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("key_unzip_path", com.blankj.utilcode.util.GsonUtils.toJson(paths));
        ((BaseActivity) mView.getViewContext()).startActivityWithBundle(
                cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity.class, bundle);
    }

    /** Preview of an encrypted archive with the password typed. */
    public void submitPassword(String zipPath, String password) {
        // The password reaches previewZipWithPath as its json argument, and from there it goes to
        // ZipUnzipUtils.getZipPreviewResultWithPath.
        previewZipWithPath(zipPath, password);
    }

    //文档格式
    public Comparator<FileBean> formatComparator = (o1, o2) -> {
        return compareFileFormat(o1, o2);
    };

    /**
     * 排序
     *
     * @param originList
     * @param type       -1 和 4 文件名 A-Z，0 大小降序，1 大小升序，2 时间降序，3 时间升序，5 文件名 Z-A，6 文档格式
     * @return
     */
    public List<FileBean> sortFileList(List<FileBean> originList, int type) {
        // Null or empty input comes back as the same reference, not a copy. Otherwise the caller
        // gets a new list, and the original list's order is untouched.
        if (originList == null || originList.isEmpty()) return originList;
        final List<FileBean> destList = new ArrayList<>(originList);
        // A type that no case handles, for example 7, returns an unsorted copy of the input.
        switch (type) {
            case -1://默认，根据文件名排序 A-Z
                Collections.sort(destList, nameAscComparator);
                break;
            case 0://size descending 文件大小 降序
                Collections.sort(destList, sizeDescComparator);
                break;
            case 1://size ascending 文件大小 升序
                Collections.sort(destList, sizeAscComparator);
                break;
            case 2://updateTime desc 根据修改时间，新到旧
                Collections.sort(destList, timeDescComparator);
                break;
            case 3://updateTime asc 根据修改时间,旧到新
                Collections.sort(destList, timeAscComparator);
                break;
            case 4://name asc 根据文件名排序 A-Z
                Collections.sort(destList, nameAscComparator);
                break;
            case 5://name Desc 根据文件名排序 Z-A
                Collections.sort(destList, nameDescComparator);
                break;
            case 6://format 文档格式
                Collections.sort(destList, formatComparator);
                break;
        }

        return destList;
    }


    /**
     * 根据文件大小 进行降序排列：
     *
     * @param o1
     * @param o2
     * @return
     */
    public static int compareSizeDesc(FileBean o1, FileBean o2) {
        // Example: sizes 10 and 3 return -1, so the 10-byte file sorts ahead of the 3-byte one.
        if (o1.getSize() > o2.getSize()) {// 大于 降序,
            return -1;
        } else if (o1.getSize() < o2.getSize()) {// 小于,
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 根据文件大小 进行升序序排列：
     *
     * @param o1
     * @param o2
     * @return
     */
    public static int compareSizeAsc(FileBean o1, FileBean o2) {
        if (o1.getSize() > o2.getSize()) {// 大于 升序
            return 1;
        } else if (o1.getSize() < o2.getSize()) {//  小于
            return -1;
        } else {
            return 0;
        }
    }


    /**
     * Larger getUpdataTime values, the newer files, sort first, and equal times return 0.
     */
    public static int compareTimeDesc(FileBean o1, FileBean o2) {

        if (o1.getUpdataTime() > o2.getUpdataTime()) {//大于 降序
            return -1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {//小于 降序
            return 1;
        } else {
            return 0;
        }
    }

    // 如果 o1<o2 返回小于0的数 ； o1 >o2 返回 大于0的数 ；否则返回0
    public static int compareTimeAsc(FileBean o1, FileBean o2) {
        if (o1.getUpdataTime() > o2.getUpdataTime()) {//大于，升序，降序要改为-1
            return 1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {//小于 升序
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Both names null compare equal, and a null name sorts after every non-null one. Two non-null
     * names go through the Chinese-locale collator, not String.compareTo.
     */
    private int compareNameAsc(FileBean o1, FileBean o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        if ((name1 == null) && (name2 == null)) {
            return 0;
        }
        if (name1 == null) {
            return 1;
        } else if (name2 == null) {
            return -1;
        }

        return collator.compare(name1, name2);
    }

    /**
     * Mirror of compareNameAsc: nulls come first and the collator arguments are swapped, so the
     * result is exactly the reverse of the ascending order.
     */
    private int compareNameDesc(FileBean o1, FileBean o2) {
        final String name1 = o1.getName();
        final String name2 = o2.getName();
        if ((name1 == null) && (name2 == null)) {
            return 0;
        }
        if (name1 == null) {
            return -1;
        } else if (name2 == null) {
            return 1;
        }

        return collator.compare(name2, name1);

    }

    /**
     * Format compare
     * format can be null
     *
     * @param o1
     * @param o2
     * @return
     */
    public static int compareFileFormat(FileBean o1, FileBean o2) {
        // Null formats sort before any non-null one. Non-null formats use String.compareTo, which
        // is case-sensitive, so for example "ZIP" sorts before "rar" because 'Z' (90) is less than
        // 'r' (114).
        String format1 = o1.getFileFormat();
        String format2 = o2.getFileFormat();

        if ((format1 == null) && (format2 == null)) {
            return 0;
        }

        if (format1 == null) {
            return -1;
        }

        if (format2 == null) {
            return 1;
        }
        return format1.compareTo(format2);
    }

    public void openStorageDialog(String name, String pkg) {
        openStorageDialogIfAllowed(name, pkg, true);
    }

    public void openStorageDialogIfAllowed(String name, String pkg, boolean flg) {
        // In check mode, if the package name is one of the four listed, the dialog is silently
        // skipped.
        if (AppConfig.isCheckMode()) {
            String pkgName = mView.getViewContext().getPackageName();
            switch (pkgName) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
            }
        }
        showStorageDialog(name, pkg, flg);
    }

    public final void showStorageDialog(String name, String pkg, boolean flg) {
        if (storageDialog == null) {
            // flg only matters here, when the dialog is first built; later calls show the existing
            // dialog whatever flg they pass.
            storageDialog = new ComfirUnzipDialog(((BaseActivity) mView.getViewContext()), flg);
        }
        storageDialog.showDialog(name, "手机存储");
        storageDialog.show();
    }

    /**
     * Copies each path into targetPath in list order and then emits the targetPath/name path of
     * every copied item as one list. Any exception from the copy calls leaves the lambda given to
     * Observable.create, which turns it into onError. Items copied before the failure stay copied.
     */
    public static void copyFilesTo(List<String> fileList, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> tgtFiles = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = FileUtils.getFileByPath(fileList.get(i));
            // An entry whose own path equals targetPath is skipped and left out of the emitted
            // list.
            if (!file.getPath().equals(targetPath)) {
                String targetFilePath = targetPath + "/" + file.getName();
                if (file.isDirectory()) {
                    FileExistence.copyDirectory(fileList.get(i), targetPath);
                    tgtFiles.add(targetFilePath);
                } else {
                    FileUtils.copy(fileList.get(i), targetFilePath);
                    tgtFiles.add(targetFilePath);
                }
            }
        }
        emitter.onNext(tgtFiles);
        emitter.onComplete();
    }

    /**
     * Same flow as copyFilesTo but with moves. No entry is skipped for equalling targetPath;
     * instead, a directory headed into its own tree stops the whole job.
     */
    private void moveFilesTo(List<String> fileList, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> tgtFiles = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            // Example: moving /sdcard/a into /sdcard/a/b tests
            // "/sdcard/a/b/".startsWith("/sdcard/a/"), which is true, so the move fails. The added
            // slashes keep a sibling target such as /sdcard/ab from matching /sdcard/a. A target
            // equal to the directory itself also matches.
            File file = FileUtils.getFileByPath(fileList.get(i));
            // A directory cannot move into itself or one of its own subfolders (can_not_move_there);
            // the move stops there.
            if (file.isDirectory() && (targetPath + "/").startsWith(file.getPath() + "/")) {
                emitter.onError(new ServerException(mView.getViewContext().getString(R.string.can_not_move_there)));
                // Entries moved earlier in the loop stay moved, and no path list is emitted.
                return;
            } else {
                String targetFilePath = targetPath + "/" + file.getName();
                if (file.isDirectory()) {
                    FileExistence.moveDirectory(fileList.get(i), targetPath);
                    tgtFiles.add(targetFilePath);
                } else {
                    FileUtils.move(fileList.get(i), targetFilePath);
                    tgtFiles.add(targetFilePath);
                }
            }
        }
        emitter.onNext(tgtFiles);
        emitter.onComplete();
    }

    @Override
    public void moveFiles(List<String> fileList, String targetPath) {
        // The loading dialog is dismissed in both onNext and onError, so each outcome of the
        // worker clears it.
        mView.showLoadingDialog();
        attachDisposable(
                Observable.<List<String>>create(emitter -> moveFilesTo(fileList, targetPath, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<String>>(mView) {

                            @Override
                            public void onNext(List<String> files) {
                                mView.dismissLoadingDialog();
                                mView.showToast(mView.getViewContext().getString(R.string.move_success));
                                mView.showMoveFiles(files);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // ApiObserver's own error handling runs first, and then the dialog
                                // closes.
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }
                        })
        );
    }

    @Override
    public void copyFiles(List<String> fileList, String targetPath) {
        mView.showLoadingDialog();
        attachDisposable(
                Observable.<List<String>>create(emitter -> copyFilesTo(fileList, targetPath, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<String>>(mView) {

                            @Override
                            public void onNext(List<String> files) {
                                mView.dismissLoadingDialog();
                                mView.showToast(mView.getViewContext().getString(R.string.copy_success));
                                // files holds the destination paths that copyFilesTo built, not
                                // the source paths.
                                mView.showCopyFiles(files);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialog();

                            }
                        })
        );
    }

    /**
     * Deletes each path in list order. Paths that AlertHelper.isDocumentPath accepts go through
     * FileOperations.deleteDocument with the application context, and all other paths go through
     * FileUtils.delete.
     */
    public static void deleteFiles(List<String> files, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            if (AlertHelper.isDocumentPath(files.get(i))) {
                FileOperations.deleteDocument(AppContext.getContext(), files.get(i));
            } else if (!FileUtils.delete(files.get(i))) {
                // Paths earlier in the list stay deleted, and this exception reaches the
                // subscriber's onError through Observable.create.
                throw new java.io.IOException("Could not delete " + files.get(i));
            }
        }
        // Emits true once every path has been handled. A path that FileUtils cannot delete ends
        // the loop with an error instead.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Overload the view calls; it runs the static worker above through the shared schedulers.
     */
    @Override
    public void deleteFiles(List<String> files) {
        mView.showLoadingDialog();
        attachDisposable(
                Observable.<Boolean>create(emitter -> deleteFiles(files, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<Boolean>(mView) {
                            @Override
                            public void onNext(Boolean isSuccess) {
                                mView.dismissLoadingDialog();
                                mView.showToast(mView.getViewContext().getString(R.string.del_success));
                                mView.showDelFile();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }
                        })
        );
    }

    @Override
    public void previewZip(final String zipPath) {
        // Same check-mode exit as openStorageDialogIfAllowed, taken before the loading dialog
        // appears, so nothing is shown at all.
        if (AppConfig.isCheckMode()) {
            String pkgName = mView.getViewContext().getPackageName();
            switch (pkgName) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
            }
        }
        mView.showLoadingDialog();

        attachDisposable(
                Observable.<String>create(emitter -> prepareZipPreview(zipPath, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<String>(mView) {

                            @Override
                            public void onNext(String unZipPath) {
                                mView.dismissLoadingDialog();
                                // Three outcomes from prepareZipPreview: "2" sends the view to
                                // showNeedPsd, any other non-empty value goes to showTmpUnZipSuc
                                // with false, and "" shows the zip_preview_fail toast.
                                if (!TextUtils.isEmpty(unZipPath) && !unZipPath.equals("2")) {
                                    mView.showTmpUnZipSuc(zipPath, unZipPath, false);
                                } else if (!TextUtils.isEmpty(unZipPath) && unZipPath.equals("2")) {
                                    mView.showNeedPsd(zipPath);
                                } else {
                                    mView.showToast(mView.getViewContext().getString(R.string.zip_preview_fail));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }
                        })
        );
    }

    /**
     * 根据系统bean 进行文件夹扫描
     *
     * @param dir 文件目录
     */
    @Override
    public void scanFileList(File dir) {
        scanFileList(dir, -1);
    }

    /**
     * 默认 -1 相当于 名称 A-Z
     *
     * @param dir
     * @param sortType 排序方式，见 sortFileList
     */
    public void scanFileList(final File dir, int sortType) {
        // When PermissionConfig reports no permission, the scan is skipped and the view gets no
        // callback.
        if (!PermissionConfig.isPermissionEnabled()) {
            return;
        }

        attachDisposable(
                Observable.<List<FileBean>>create(emitter -> scanFiles(dir, sortType, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<List<FileBean>>(mView) {

                            @Override
                            public void onNext(List<FileBean> list) {
                                mView.dismissLoadingDialog();
                                mView.showFileList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                mView.dismissLoadingDialog();
                                // Any failure in the worker ends here, with the scan_file_fail
                                // toast after the base error handling.
                                mView.showToast(mView.getViewContext().getString(R.string.scan_file_fail));
                            }
                        })
        );
    }

    /**
     * Loads the folder entries through FileBeanUtils and emits them sorted by sortType. If
     * getFileBeans returns null, sortFileList passes the null on, RxJava 2 turns a null onNext
     * into an error, and the view gets the scan_file_fail toast.
     */
    private void scanFiles(File dir, int sortType, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        final List<FileBean> fileList = FileBeanUtils.getFileBeans(dir.getAbsolutePath());
        final List<FileBean> sortList = sortFileList(fileList, sortType);
        emitter.onNext(sortList);
        emitter.onComplete();
    }

    /**
     * Reduces the helper's result to exactly one of three values: the returned path, "2", or ""
     * for null or empty. This keeps null out of onNext, which RxJava 2 would turn into an error
     * instead of the failure toast.
     */
    private void prepareZipPreview(String zipPath, ObservableEmitter<String> emitter) throws Exception {
        String unZipPath = ZipUnzipUtils.getZipPreviewResult((BaseActivity) mView.getViewContext(), zipPath);
        if (!TextUtils.isEmpty(unZipPath) && !unZipPath.equals("2")) {
            emitter.onNext(unZipPath);
        } else if (!TextUtils.isEmpty(unZipPath) && unZipPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    @Override
    public void previewZipWithPath(final String zipPath, final String json) {
        if (AppConfig.isCheckMode()) {
            String pkgName = mView.getViewContext().getPackageName();
            switch (pkgName) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
            }
        }
        mView.showLoadingDialog();

        attachDisposable(
                Observable.<String>create(emitter -> prepareZipPreviewWithPath(zipPath, json, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<String>(mView) {

                            @Override
                            public void onNext(String unZipPath) {
                                mView.dismissLoadingDialog();
                                // Unlike previewZip, success passes true to showTmpUnZipSuc, and
                                // "2" shows psd_error_can_not_preview instead of asking for a
                                // password again.
                                if (!TextUtils.isEmpty(unZipPath) && !unZipPath.equals("2")) {
                                    mView.showTmpUnZipSuc(zipPath, unZipPath, true);
                                } else if (!TextUtils.isEmpty(unZipPath) && unZipPath.equals("2")) {
                                    mView.showToast(mView.getViewContext().getString(R.string.psd_error_can_not_preview));
                                } else {
                                    mView.showToast(mView.getViewContext().getString(R.string.zip_preview_fail));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }
                        })
        );
    }

    /**
     * Same reduction as prepareZipPreview, with path carrying the json value from
     * previewZipWithPath.
     */
    private void prepareZipPreviewWithPath(String zipPath, String path, ObservableEmitter<String> emitter) throws Exception {
        String unZipPath = ZipUnzipUtils.getZipPreviewResultWithPath((BaseActivity) mView.getViewContext(), zipPath, path);
        if (!TextUtils.isEmpty(unZipPath) && !unZipPath.equals("2")) {
            emitter.onNext(unZipPath);
        } else if (!TextUtils.isEmpty(unZipPath) && unZipPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }
}
