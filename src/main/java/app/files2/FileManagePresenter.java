/*
 * Shows file lists in a view and runs filtering, sorting, copying, moving, deleting and permission
 * requests on them. Each of these is an RxJava chain whose result or failure goes back to the
 * view. A loaded list is passed to applyFilter, which stores the chosen criteria in fields and
 * then runs collectMatchingFiles. That method builds pathKeywords, keeps the files that pass
 * matchesFilter and sorts them. The match helpers read the fields and pathKeywords instead of
 * taking parameters, so the criteria must be stored before they run, and applyFilter does both
 * inside one synchronized block.
 */
package app.files2;

import android.Manifest;
import android.view.View;

import app.config2.ConfigManager;
import app.storage.StorageConstants;

import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import app.files.FileUtils;

import app.AppContext;
import cn.daltaro.zld.zipviewer.R;

import presenter.BasePresenter;

import permission.PermissionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import bus.RxBus;

import scan.ScanPathConfig;

import contract.FileRecoverContract;

import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileOperations;
import app.files.ListUtils;
import app.files.RxTransformers;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import observer.ApiObserver;

import permission.PermissionConfig;

public class FileManagePresenter extends BasePresenter<FileRecoverContract.FileRecoverContractView> implements FileRecoverContract.Presenter {

    /**
     * Orders by getSize, largest first. It returns -1, 1 or 0 from explicit comparisons, so no
     * difference of two longs has to fit in an int.
     */
    public Comparator<FileBean> sizeDescOrder = (s1, s2) -> {
        if (s1.getSize() > s2.getSize()) {
            return -1;
        } else if (s1.getSize() < s2.getSize()) {
            return 1;
        } else {
            return 0;
        }
    };

    /**
     * Orders by size, smallest first. Equal sizes return 0, and Collections.sort is stable, so
     * tied files keep their filter order.
     */
    public Comparator<FileBean> sizeAscOrder = (s1, s2) -> {
        if (s1.getSize() > s2.getSize()) {
            return 1;
        } else if (s1.getSize() < s2.getSize()) {
            return -1;
        } else {
            return 0;
        }
    };

    /**
     * Orders by getUpdataTime, largest value first, and is chosen by sort type 2 in
     * collectMatchingFiles.
     */
    public Comparator<FileBean> timeDescOrder = (s1, s2) -> {
        if (s1.getUpdataTime() > s2.getUpdataTime()) {
            return -1;
        } else if (s1.getUpdataTime() < s2.getUpdataTime()) {
            return 1;
        } else {
            return 0;
        }
    };

    /**
     * Orders by time, smallest value first, for sort type 3. The comparators sort on the bean's
     * stored values, while matchesSize and matchesModifiedTime read the file on disk.
     */
    public Comparator<FileBean> timeAscOrder = (s1, s2) -> {
        if (s1.getUpdataTime() > s2.getUpdataTime()) {
            return 1;
        } else if (s1.getUpdataTime() < s2.getUpdataTime()) {
            return -1;
        } else {
            return 0;
        }
    };
    /**
     * Format choice read by matchesSuffix. "全部" accepts every file, "其他" accepts all but four
     * archive extensions, a comma list accepts any of its entries, and any other value accepts one
     * exact extension. matchesSuffix calls equals on it, so it must be set first, as applyFilter
     * does.
     */
    public String fileFormat;
    /**
     * showPermissionHint creates it once and reuses it, and the permission observer dismisses it
     * on each result.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Exclusive lower bound on last-modified time in milliseconds.
     */
    public long minTime = 0;
    /**
     * Exclusive upper bound, which defaults to the clock reading when the presenter is built.
     * Files modified after that fail until applyFilter supplies a new bound.
     */
    public long maxTime = System.currentTimeMillis();
    /**
     * Inclusive lower size bound in bytes.
     */
    public long minSize = 0;
    /**
     * Exclusive upper size bound in bytes, where -1 means there is no upper bound.
     */
    public long maxSize = -1;
    /**
     * Checked by matchesScanType inside filter types 1 and 2. Values 1, 2 and 4 select their own
     * branches, and any other value takes the final else.
     */
    public int sourceType = 0;
    /**
     * Switch value for matchesScanType, copied from fromFilter by applyFilter. Values 0 to 10 have
     * branches, and any other value rejects every file.
     */
    public int filterType = 0;
    public boolean addTitle;


    /**
     * Path fragments shared by two methods. collectMatchingFiles rebuilds them on each filter run,
     * and matchesScanType reads, extends or replaces them for each file. Branches that assign
     * Arrays.asList leave a fixed-size list. matchesScanType adds to the list only in filter types
     * 1 and 2, and their branches in collectMatchingFiles keep a fresh ArrayList.
     */
    public List<String> pathKeywords = new ArrayList<>();

    @Override
    public void onStoragePermissionClick(View anchorView) {
        // If access is already granted, success is reported at once, with no hint popup and no new
        // request.
        if (PermissionConfig.hasReadWritePermission()) {
            view.showRegisteReadWritePermissionSucc(anchorView);
        } else {
            showPermissionHint(anchorView);
        }
    }

    public final void requestReadWritePermission(View anchorView) {

        // Asks for read and write storage together. onNext may run for each emitted result, and
        // each call dismisses the popup and rewrites the refusal flag.
        attachDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant clears "is_refuse_write_permission". A denial that still allows
                        // a rationale sets the flag silently, and a denial without one also shows
                        // the refusal toast. A true flag makes the next showPermissionHint stop
                        // early while read access is missing.
                        if (permissionResult.granted) {
                            view.showRegisteReadWritePermissionSucc(anchorView);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            AlertHelper.showToast(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the view gets the failure callback
                        // for the same anchor.
                        super.onError(e);
                        view.showRegisteReadWritePermissionErro(anchorView);
                    }
                })
        );
    }

    @Override
    public void showPermissionHint(View anchorView) {
        // The cast assumes the stored preference is a Boolean, which is what
        // requestReadWritePermission writes.
        boolean isRefuseWrittePermission = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        // Stops with a toast only when read access is missing and a refusal was recorded. If
        // either condition is false, the popup shows and a new request runs.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                isRefuseWrittePermission) {
            AlertHelper.showToast(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null)
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(),
                    PermissionConfig.getPermissionHint());

        // The popup is shown before the request starts, and the observer dismisses it when a
        // result arrives.
        permissionHintPop.showPopup();
        requestReadWritePermission(anchorView);
    }

    @Override
    public void reloadFiles(int diskheadindex) {
        // Same as loadFilesFromSource with isOnlySDfile set to false.
        loadFilesFromSource(diskheadindex, false);
    }

    @Override
    public void applyFilter(List<FileBean> waitFilterFileBeanList, int sorttype, long timemin, long timemax, long sizemin, long sizemax, String fileForamt, boolean addTitle, int sourceType, int fromFilter, String keyword) {
        // These fields are set inside the background map while holding the presenter lock, because
        // matchesFilter reads them instead of taking parameters.
        view.showProgress();
        // Inside the map lambda, this is the presenter itself, so every applyFilter run locks the
        // same object. fileBeans and waitFilterFileBeanList are the same list.
        attachDisposable(Observable.just(waitFilterFileBeanList)
                .map(fileBeans -> {
                    synchronized (this) {
                        minTime = timemin;
                        maxTime = timemax;
                        minSize = sizemin;
                        this.sourceType = sourceType;
                        filterType = fromFilter;
                        maxSize = sizemax;
                        this.fileFormat = fileForamt;
                        this.addTitle = addTitle;
                        // collectMatchingFiles runs while the lock is held, so another applyFilter
                        // cannot swap the criteria partway through one run's matching.
                        return collectMatchingFiles(fromFilter, sourceType, waitFilterFileBeanList, keyword, sorttype, fileBeans);
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> infos) {
                        // The progress indicator is dismissed in both the success and the error
                        // callback.
                        view.dismissProgress();
                        view.showFilterFiles(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgress();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    private List<FileBean> collectMatchingFiles(int fromFilter, int sourceType, List<FileBean> waitFilterFileBeanList, String keyword, int sorttype, List<FileBean> fileBeans) throws Exception {
        // Each run starts with a fresh result list and a fresh mutable pathKeywords. This discards
        // fragments from the previous run and any that matchesScanType added.
        List<FileBean> list = new ArrayList<>();
        pathKeywords = new ArrayList<>();
        // Filter types 0, 3, 4 and 5 add nothing and keep the empty list. Types 6 to 10 take
        // constant arrays, with type 7 depending on sourceType 4, and types 1 and 2 choose by
        // sourceType. For types 6 to 9, matchesScanType replaces the list again for each file.
        switch (fromFilter) {
            case 1:
                // For type 1, sourceType 1 seeds "/chatpic/", 2 seeds "/favorite/", and any other
                // value leaves the list empty.
                if (sourceType == 1) {//应用数据
                    pathKeywords.add("/chatpic/");
                } else if (sourceType == 2) {//收藏数据
                    pathKeywords.add("/favorite/");
                }
                break;
            case 6://QQ
                pathKeywords = Arrays.asList(StorageConstants.QQ_APP_DIRS);
                break;
            case 7://微信
                if (sourceType == 4) {
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WECHAT_PACKAGE_NAMES));
                } else {
                    pathKeywords = Arrays.asList(StorageConstants.WECHAT_WEWORK_DIRS);
                }
                break;
            case 8://录音
                pathKeywords = Arrays.asList(StorageConstants.RECORDING_DIRS);

                break;
            case 9://钉钉
                pathKeywords = Arrays.asList(StorageConstants.DINGTALK_DIRS);

                break;
            // Type 10 is the only filter whose matchesScanType branch reads this list without
            // replacing it first.
            case 10://百度网盘
                pathKeywords = Arrays.asList(StorageConstants.BAIDU_NETDISK_DIRS);

                break;
            // Type 2 lists fragments that matchesScanType treats as exclusions. sourceType 2 adds
            // none, because that branch rejects every file anyway.
            case 2:
                if (sourceType == 1) {//应用数据
                    pathKeywords.add("/chatpic/");
                    pathKeywords.add("/qzone/");
                } else if (sourceType == 2) {//收藏数据
                } else if (sourceType == 4) {//全盘
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WECHAT_PACKAGE_NAMES));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.DINGTALK_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.QQ_APP_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WEWORK_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.BAIDU_NETDISK_DIRS));

                }else {
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WECHAT_MEDIA_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.DINGTALK_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.QQ_APP_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WEWORK_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.RECORDING_DIRS));
                }
                break;
        }


        FileBean fileSelectBean;
        // Tests each candidate with matchesFilter, which rejects null entries instead of throwing
        // on them.
        for (int i = 0; i < waitFilterFileBeanList.size(); i++) {
            fileSelectBean = waitFilterFileBeanList.get(i);
            if (matchesFilter(keyword, fileSelectBean)) {
                list.add(waitFilterFileBeanList.get(i));
            }
        }
        // Sort 0 is size descending, 1 size ascending, 2 time descending and 3 time ascending. Any
        // other value keeps the order of waitFilterFileBeanList.
        switch (sorttype) {
            case 0:
                Collections.sort(list, sizeDescOrder);
                break;
            case 1:
                Collections.sort(list, sizeAscOrder);
                break;
            case 2:
                Collections.sort(list, timeDescOrder);
                break;
            case 3:
                Collections.sort(list, timeAscOrder);
                break;

        }
        return list;
    }

    /**
     * All four checks must pass, and && short-circuits them in the order suffix, size, time, path.
     * A file that fails the suffix check is therefore not read for size or time.
     */
    public final boolean matchesFilter(String keyword, FileBean fileSelectBean) {
        if (null == fileSelectBean) {
            return false;
        }
        // Size and time come from the file system at this path, not from the bean.
        File f = new File(fileSelectBean.getPath());
        return matchesSuffix(f) && matchesSize(f) && matchesModifiedTime(f) && matchesScanType(keyword, f);
    }

    /**
     * 是否符合文件后缀的
     */
    public final boolean matchesSuffix(File f) {
        // The extension is lowercased but fileFormat is not, so format strings must be lowercase
        // to match. For example, "A.PNG" with fileFormat "jpg,png" matches through the comma
        // branch.
        String ext = FileUtils.getFileExtension(f).toLowerCase();
        if (fileFormat.equals("全部")) {
            return true;
        }
        // "其他" rejects only zip, rar, 7z and tar, and every other extension passes.
        if (fileFormat.equals("其他")) {
            if ("zip".equals(ext) || "rar".equals(ext) || "7z".equals(ext) || "tar".equals(ext)) {
                return false;
            } else {
                return true;
            }
        }
        // The split does not trim entries, so "jpg, png" matches jpg but not png, because the
        // second entry is " png".
        if (fileFormat.contains(",")) {
            String[] split = fileFormat.split(",");
            for (int i = 0; i < split.length; i++) {
                if (ext.equals(split[i])) {
                    return true;
                }
            }
            return false;
        }
        if (ext.equals(fileFormat)) {
            return true;
        }
        return false;
    }

    public final boolean matchesSize(File f) {
        // File.length() returns 0 for a missing file, so with minSize 0 a missing file passes this
        // check.
        long size = f.length();
        // With minSize 1024 and maxSize 1048576, a 1024-byte file passes and a 1048576-byte file
        // fails. With maxSize -1, any size from 1024 up passes.
        if (maxSize == -1) {
            return size >= minSize;
        } else {
            return size >= minSize && size < maxSize;
        }
    }

    public final boolean matchesModifiedTime(File f) {
        // Both bounds are exclusive, so a file whose lastModified equals minTime fails. A missing
        // file gives 0 and fails whenever minTime is 0 or more.
        return f.lastModified() > minTime && f.lastModified() < maxTime;
    }

    // 按筛选类型和来源判断文件路径是否符合
    public final boolean matchesScanType(String keyword, File f) {
        // The result starts as accept. Each branch then either keeps only paths containing a
        // fragment (include) or drops paths containing one (exclude).
        boolean result = true;
        switch (filterType) {
            case 0://全部
                break;
            case 1:
                // Include test: the file is accepted only if its absolute path contains some
                // fragment. A later match overwrites false, and break keeps the true.
                if (sourceType == 1) {//应用数据
                    pathKeywords.add("/chatpic/");
                    for (String split : pathKeywords) {
                        if (f.getAbsolutePath().contains(split)) {
                            result = true;
                            break;
                        } else {
                            result = false;
                        }

                    }
                } else if (sourceType == 2) {//收藏数据
                    // Favorite data is an exclusion filter: any path containing one of these
                    // fragments is dropped. "/cache/" is also excluded only when excludesCache
                    // accepts the path.
                    pathKeywords.add("/favorite/");
                    if (app.files.FileUtils.excludesCache(f.getAbsolutePath()) && f.getAbsolutePath().contains("/cache/")) {
                        result = false;
                    }
                    // A hit on any fragment rejects the file, whatever the cache check above
                    // decided.
                    for (String split : pathKeywords) {
                        if (f.getAbsolutePath().contains(split)) {
                            result = false;
                            break;
                        }
                    }
                } else {
                    // Filter type 1 with a sourceType other than 1 or 2 rejects every file.
                    result = false;
                }

                break;
            case 3:
                // Types 3, 4 and 5 each test one fixed fragment and ignore pathKeywords.
                result = f.getAbsolutePath().contains("/cache/");
                break;
            case 4:
                result = f.getAbsolutePath().contains("/favorite/");
                break;
            case 5:
                result = f.getAbsolutePath().contains("/qzone/");
                break;
            case 6://qq
                // The fragments come from ScanPathConfig for the keyword and this scan key, and
                // they replace pathKeywords on every file. An empty result accepts every file;
                // otherwise the path must contain one entry. For entries "/a/" and "/b/" and path
                // "/x/b/c", the first test gives false, the second gives true and breaks.
                pathKeywords = ScanPathConfig.getPaths(keyword, "scan_qq");
                result = ListUtils.isNullOrEmpty(pathKeywords);
                for (String split : pathKeywords) {
                    if (f.getAbsolutePath().contains(split)) {
                        result = true;
                        break;
                    } else {
                        result = false;
                    }

                }
                break;
            case 7://微信

                // Same pattern as filter type 6, with its own scan key.
                pathKeywords = ScanPathConfig.getPaths(keyword, "scan_wx");
                result = ListUtils.isNullOrEmpty(pathKeywords);
                for (String split : pathKeywords) {
                    if (f.getAbsolutePath().contains(split)) {
                        result = true;
                        break;
                    } else {
                        result = false;
                    }

                }
                break;
            case 8://录音

                // Uses the constant array directly and starts at false. Unlike types 6, 7 and 9,
                // it has no accept-all case, so an empty array would accept nothing.
                pathKeywords = Arrays.asList(StorageConstants.RECORDING_DIRS);
                result = false;
                for (String split : pathKeywords) {
                    if (f.getAbsolutePath().contains(split)) {
                        result = true;
                        break;
                    } else {
                        result = false;
                    }

                }
                break;
            case 9://钉钉
                // Same pattern as types 6 and 7, with its own scan key.
                pathKeywords = ScanPathConfig.getPaths(keyword, "scan_dd");
                result = ListUtils.isNullOrEmpty(pathKeywords);
                for (String split : pathKeywords) {
                    if (f.getAbsolutePath().contains(split)) {
                        result = true;
                        break;
                    } else {
                        result = false;
                    }

                }
                break;

            case 2:
                // Exclude tests: the result stays true unless the path contains one of the
                // fragments.
                if (sourceType == 1) {//应用数据
                    pathKeywords.add("/chatpic/");
                    pathKeywords.add("/qzone/");
                    for (String split : pathKeywords) {
                        if (f.getAbsolutePath().contains(split)) {
                            result = false;
                            break;
                        }
                    }
                } else if (sourceType == 2) {//收藏数据
                    // Filter type 2 with sourceType 2 rejects every file.
                    result = false;
                } else if (sourceType == 4) {//全盘
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WECHAT_PACKAGE_NAMES));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.DINGTALK_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.QQ_APP_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WEWORK_DIRS));
                    for (String split : pathKeywords) {
                        if (f.getAbsolutePath().contains(split)) {
                            result = false;
                            break;
                        }
                    }
                } else {
                    // Recording directories join the exclusion list only when excludesRecordings
                    // returns true for this path. Only then is a path under them rejected.
                    result = true;
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WECHAT_MEDIA_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.DINGTALK_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.QQ_APP_DIRS));
                    pathKeywords.addAll(Arrays.asList(StorageConstants.WEWORK_DIRS));
                    if (app.files.FileUtils.excludesRecordings(f.getAbsolutePath())) {
                        pathKeywords.addAll(Arrays.asList(StorageConstants.RECORDING_DIRS));
                    }
                    for (String split : pathKeywords) {
                        if (f.getAbsolutePath().contains(split)) {
                            result = false;
                            break;
                        }
                    }
                }
                break;
            case 10://百度网盘
                // Reads pathKeywords as collectMatchingFiles set it for type 10, and accepts only
                // paths that contain one entry.
                result = false;
                for (String split : pathKeywords) {
                    if (f.getAbsolutePath().contains(split)) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                // Unknown filter types reject every file.
                result = false;
                break;
        }

        return result;
    }


    @Override
    public void loadFilesFromSource(int diskheadindex, boolean isOnlySDfile) {
        view.showProgress();
        // fetchFileBeans runs inside create, so any exception it throws reaches onError.
        attachDisposable(Observable.<List<FileBean>>create(emitter -> fetchFileBeans(diskheadindex, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.dismissProgress();
                        view.showGetFiles(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgress();
                        // The progress indicator is dismissed before the base error handling runs.
                        super.onError(e);
                    }
                }));
    }

    /**
     * 拷贝文件
     */
    @Override
    public void copyFiles(List<String> selecList, String filepath) {
        view.showLoadingDialog();
        // doCopyFiles emits one list after all items are done. An exception partway through ends
        // in onError, and the copies made so far stay on disk.
        attachDisposable(Observable.<List<String>>create(emitter -> doCopyFiles(selecList, filepath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> copypath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(copypath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    private static void doCopyFiles(List paths, String targetDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> targetpath = new ArrayList<>();
        File file;
        for (int i = 0; i < paths.size(); i++) {
            file = com.blankj.utilcode.util.FileUtils.getFileByPath((String) paths.get(i));
            // The destination is targetDir plus "/" plus the source name, so "/sdcard/a.txt"
            // copied into "/sdcard/out" gives "/sdcard/out/a.txt". A targetDir ending in "/"
            // produces a double slash.
            String copypath = targetDir + "/" + file.getName();
            if (file.isDirectory()) {
                // Directories go through FileExistence.copyDir with the target folder itself, but
                // the recorded path is still the computed copypath.
                FileExistence.copyDir((String) paths.get(i), targetDir);
                targetpath.add(copypath);
            } else {
                com.blankj.utilcode.util.FileUtils.copy((String) paths.get(i), copypath);
                targetpath.add(copypath);
            }
        }
        // Emits once, with the destinations in input order.
        emitter.onNext(targetpath);
        emitter.onComplete();

    }


    @Override
    public void updateSelectedCount(List<FileBean> fileBeanList) {
        // The count is computed in map. On error the result is only logged, so the view keeps its
        // previous count.
        attachDisposable(Observable.just(fileBeanList)
                .map(fileSelectBeen -> countSelectedItems(fileSelectBeen))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer count) {
                        view.showSelectedCount(count);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Null entries are skipped, so [selected, null, unselected, selected] counts 2.
     */
    private static Integer countSelectedItems(List<FileBean> fileSelectBeen) throws Exception {
        int selectFileCount = 0;
        for (int i = 0; i < fileSelectBeen.size(); i++) {
            if (null != fileSelectBeen.get(i) && fileSelectBeen.get(i).isSelect()) {
                selectFileCount++;
            }
        }
        return selectFileCount;
    }

    @Override
    public void removeSelectedFiles(List<FileBean> waitDeleteFileBeanList, int fileRecoverTab) {
        // Only picks the selected subset and hands it to the view; no file is deleted here.
        attachDisposable(Observable.just(waitDeleteFileBeanList)
                .map(flieBeans -> selectedItems(flieBeans))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> info) {
                        view.showSelectedFiles(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    private static List<FileBean> selectedItems(List<FileBean> waitDeleteFileBeanList) throws Exception {
        List<FileBean> list = new ArrayList<>();

        for (int i = 0; i < waitDeleteFileBeanList.size(); i++) {
            // Returns the same bean objects, skipping nulls and unselected entries.
            if (null != waitDeleteFileBeanList.get(i) && waitDeleteFileBeanList.get(i).isSelect()) {
                list.add(waitDeleteFileBeanList.get(i));
            }
        }
        return list;
    }

    @Override
    public void deleteFiles(List<String> selecList) {
        view.showLoadingDialog();
        attachDisposable(Observable.<Boolean>create(emitter -> doDeleteFiles(selecList, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissLoadingDialog();
                        view.showDelFile();
                        view.showToast(view.getViewContext().getString(R.string.del_success));


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    private static void doDeleteFiles(List paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            // Paths that AlertHelper.isDocumentPath accepts are deleted through
            // FileOperations.deleteDocument with the application context. Other paths use the
            // library delete.
            if (AlertHelper.isDocumentPath((String) paths.get(i))) {
                FileOperations.deleteDocument(AppContext.getContext(), (String) paths.get(i));
            } else {
                // Throwing stops the loop. Items already handled stay deleted, no PathDelEvent is
                // posted, and the observer gets onError.
                if (!com.blankj.utilcode.util.FileUtils.delete((String) paths.get(i))) {
                    throw new Exception("delete failed: " + paths.get(i));
                }
            }
        }
        // Posted once with the whole input list, and only after every item was handled without an
        // exception.
        RxBus.getDefault().post(new PathDelEvent(paths));
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void moveFiles(List<String> selecList, String filepath) {
        view.showLoadingDialog();
        attachDisposable(Observable.<List<String>>create(emitter -> doMoveFiles(selecList, filepath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<String>>(view) {

                    @Override
                    public void onNext(List<String> movepath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(movepath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * This is an instance method because it uses view for the toast. The toast is raised inside
     * the create lambda, on whichever thread applySchedulers subscribes on.
     */
    private void doMoveFiles(List input, String targetDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> movepath = new ArrayList<>();
        File file;
        for (int i = 0; i < input.size(); i++) {
            file = com.blankj.utilcode.util.FileUtils.getFileByPath((String) input.get(i));
            String copypath = targetDir + "/" + file.getName();
            // An item whose own path equals targetDir, for example "/sdcard/out" moved into
            // "/sdcard/out", is skipped with a toast and left out of the result. Later items still
            // move.
            if (file.getPath().equals(targetDir)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (file.isDirectory()) {
                // Directories go through FileExistence.moveDir with the target folder, and the
                // recorded path is targetDir, a slash and the name.
                FileExistence.moveDir((String) input.get(i), targetDir);
                movepath.add(copypath);
            } else {
                com.blankj.utilcode.util.FileUtils.move((String) input.get(i), copypath);
                movepath.add(copypath);
            }
        }
        // Emits once, with the moved destinations in input order.
        emitter.onNext(movepath);
        emitter.onComplete();
    }

    private static void fetchFileBeans(int type, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> list = new ArrayList<>();
        switch (type) {
            // Only type 1 loads through FileBeanUtils.getFileBeans, and any other type emits an
            // empty list.
            case 1:
                list = FileBeanUtils.getFileBeans();
                break;
        }

        // Copies into a new ArrayList, so the emitted list is a different object from the one
        // FileBeanUtils returned.
        List<FileBean> fileBeans = new ArrayList<>();
        fileBeans.addAll(list);
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }
}
