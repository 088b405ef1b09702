/*
 * Drives a file list's bottom operation bar. bind stores the host activity, the bar view, the live
 * selection list and a FileOpListener, then wires each bar button to a selection check, an
 * all-files-access check where files change, and a chain of dialogs or popups. Delete, export,
 * move and copy end in listener calls, zip and unzip open a confirmation screen with the paths as
 * JSON, and the new-folder and rename dialogs change storage directly before notifying the
 * listener. Each dialog is kept in a field that its click handlers read back through static
 * getters. Two bus subscriptions refresh the bar after login or user-info events and are cleared
 * when the bound activity is destroyed.
 */
package app.fileops;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.documentfile.provider.DocumentFile;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;

import app.config.AppConfig;
import app.config.MemberHintDialog;
import app.AppContext;
import app.dialog.InputDialog;
import app.files.AlertHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.FileUtils;
import app.files.ListUtils;
import app.files.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tools.SafFileHelper;

/**
 * 文件操作控制器
 */
public class FileOpController {
    /**
     * Bottom operation bar, assigned in bind; refreshOpView checks it for null because bus events
     * can arrive before any bind.
     */
    public FileManagerOpView opView;
    /**
     * Host activity used for strings, toasts, dialogs and launching screens; every show method
     * dereferences it, so bind must run first.
     */
    public BaseActivity activity;
    /**
     * Created on first use and then reused; only its click listener is replaced on each
     * showPermissionDialog call.
     */
    public BaseHitDialog permissionDialog;
    /**
     * The same list object passed to bind, not a copy, so handlers see the caller's current
     * selection at click time. Elements are resolved to a path by type: a String is the path
     * itself, a FileSelectBean gives its file's path and an ImageInfo gives getImgPath; any other
     * type leaves the path empty.
     */
    public List<?> selectedItems;
    //文件夹的输入框
    public InputDialog folderInputDialog;
    //修改文件名的输入框
    public InputDialog renameInputDialog;
    /**
     * May be null; most call sites test it before use.
     */
    public FileOpListener listener;
    /**
     * This dialog and the popup fields below are recreated on each show call, so the field always
     * holds the instance currently on screen and its handlers dismiss that one through the static
     * getters.
     */
    public BaseHitDialog deleteDialog;
    public BaseHitDialog recoverDialog;
    public BaseHitDialog copyMoveDialog;
    /**
     * Kept so the copy/move confirm handler can close the folder picker together with the confirm
     * dialog.
     */
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog convertDialog;
    public OpMorePopup opMorePopup;
    public FileDetailPopup detailPopup;
    /**
     * Holds the two bus subscriptions; subscribeEvents clears it before adding, so repeated binds
     * do not stack duplicate handlers.
     */
    private final io.reactivex.disposables.CompositeDisposable eventDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Last instance made by createInstance; each call replaces it.
     */
    public static FileOpController instance;

    public static FileOpController createInstance() {
        instance = new FileOpController();
        return instance;
    }

    /** 文件操作回调 */
    public interface FileOpListener {
        /**
         * Receives the exact list the delete dialog was opened with.
         */
        void onDelete(List<?> items);
        /**
         * Called from the export confirmation dialog, or straight from the more popup when
         * FileOpenUtils.isScopedStorage is false.
         */
        void onExport(List<?> items);
        /**
         * target is the folder chosen in the target popup; same-named files there were either
         * absent or already deleted through the overwrite dialog.
         */
        void onMove(List<?> items, String target);
        void onCopy(List<?> items, String target);
        /**
         * Receives the trimmed typed name. From showNewFolderOrRenameDialog it has no extension
         * and also arrives after a folder is created; from showRenameDialog it is the full typed
         * name.
         */
        void onRename(String newName);
    }

    /**
     * Clearing first makes repeated calls idempotent: after any number of calls there is exactly
     * one subscription per event type.
     */
    public final void subscribeEvents() {
        eventDisposables.clear();
        // Results are observed on the main thread because the handlers change the bar view.
        eventDisposables.add(RxBus.getInstance().toObservable(
                UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserInfoUpdated));

        eventDisposables.add(RxBus.getInstance().toObservable(
                LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLoginEvent));
    }

    /**
     * Adds a lifecycle observer on the owner activity. On its destroy the subscriptions are
     * cleared only if this controller is still bound to that same activity, so a controller
     * rebound to a newer activity keeps its subscriptions when the old one is destroyed.
     */
    private void releaseEventsOnDestroy(BaseActivity owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && activity == owner) {
                eventDisposables.clear();
            }
        });
    }

    /**
     * Login and user-info updates both just refresh the bar.
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        refreshOpView();
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        refreshOpView();
    }

    /**
     * Hides the VIP badge on the bar; does nothing before bind sets opView.
     */
    public final void refreshOpView() {
        if (opView != null) {
            opView.hideVipBadge();
        }
    }

    /**
     * 绑定
     *
     * @param activity    宿主 Activity，用于弹窗与权限跳转
     * @param opView      底部操作条
     * @param items       当前选中项列表，将由控制器内部持有
     * @param listener    文件操作回调
     */
    public void bind(BaseActivity activity,
                     FileManagerOpView opView,
                     List<?> items,
                     FileOpListener listener) {
        // Keep the reference so later dialogs, such as the copy/move and rename confirms, read the
        // same selection the bar buttons use.
        this.selectedItems = items;
        this.activity = activity;
        this.opView = opView;
        this.listener = listener;

        // Share is hidden whenever check mode is on.
        opView.setShareVisible(!AppConfig.isCheckMode());
        // In check mode the bar scheme is chosen from the package name; a package not listed keeps
        // whatever scheme the bar already had.
        if (AppConfig.isCheckMode()) {
            switch (activity.getPackageName()) {
                case "com.example.archiver.one":
                case "com.example.archiver.five":
                case "com.example.archiver.six":
                case "com.example.archiver.eight":
                    // The first group of packages gets scheme 2.
                    opView.setScheme(2);
                    break;
                case "com.example.archiver.two":
                case "com.example.archiver.three":
                case "com.example.archiver.four":
                case "com.example.archiver.seven":
                    // The second group gets scheme 3.
                    opView.setScheme(3);
                    break;
                default:
                    break;
            }
        }

        // 注册底部按钮回调
        opView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.FileManagerOpClickListener() {
            @Override
            public void onUnzip() {
                if (ListUtils.isNullOrEmpty(items)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_unzip));
                    return;
                }

                // Collects file beans, not raw paths, for the unzip confirmation screen.
                List unZipPath = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Object itemObj = items.get(i);
                    String itemPath = "";
                    if(itemObj instanceof String){
                        itemPath = (String) itemObj;
                    }else if (itemObj instanceof FileSelectBean) {
                        FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                        itemPath = fileSelectBean.getFile().getPath();
                    }else  if(itemObj instanceof ImageInfo){
                        ImageInfo imageInfo = (ImageInfo) itemObj;
                        itemPath = imageInfo.getImgPath();
                    }
                    String exName = FileFormatUtils.getFileExtension(itemPath);
                    boolean splitArchivePart = FileUtils.isSplitArchivePart(exName);
                    if(!splitArchivePart) {
                        activity.showToast(activity.getString(R.string.toast_no_is_zip));
                        return;
                    }
                    String fileName = FileFormatUtils.getFileName(itemPath);
                    // For multi-volume RAR only the first volume may start extraction. Example:
                    // "data.part2.rar" contains ".part" and ends with ".rar" but matches none of
                    // part1, part01 or part001, so it is rejected; "data.part001.rar" passes;
                    // "data.rar" has no ".part" and skips this check.
                    if(fileName.endsWith(".rar")&&fileName.contains(".part")){
                        boolean b = fileName.endsWith(".part1.rar") || fileName.endsWith(".part01.rar") || fileName.endsWith(".part001.rar");
                        if(!b){
                            activity.showToast(activity.getString(R.string.toast_no_is_zip));
                            return;
                        }
                    }

                    unZipPath.add(FileBeanUtils.toFileBean(new File(itemPath)));
                }

                Bundle bundle = new Bundle();
                // The whole list is serialized to one JSON string under "key_unzip_path" for the
                // confirmation screen.
                bundle.putString("key_unzip_path", GsonUtils.toJson(unZipPath));
                activity.startActivityWithBundle(ComfirUnzipActivity.class, bundle);
            }

            @Override
            public void onZip() {
                if (ListUtils.isNullOrEmpty(items)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_zip));
                    return;
                }

                List<String> zipFilePaths = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Object itemObj = items.get(i);
                    String itemPath = "";
                    if(itemObj instanceof String){
                        itemPath = (String) itemObj;
                    }else if (itemObj instanceof FileSelectBean) {
                        FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                        itemPath = fileSelectBean.getFile().getPath();
                    }else  if(itemObj instanceof ImageInfo){
                        ImageInfo imageInfo = (ImageInfo) itemObj;
                        itemPath = imageInfo.getImgPath();
                    }
                    zipFilePaths.add(itemPath);
                }

                Bundle bundle = new Bundle();
                // Sent as a JSON array of path strings under "key_zip_path".
                bundle.putString("key_zip_path", GsonUtils.toJson(zipFilePaths));
                activity.startActivityWithBundle(ComfirZipActivity.class, bundle);
            }

            @Override
            public void onShare() {
                if (ListUtils.isNullOrEmpty(items)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                    return;
                }
                ArrayList<File> shareList = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Object itemObj = items.get(i);
                    String itemPath = "";
                    if(itemObj instanceof String){
                        itemPath = (String) itemObj;
                    }else if (itemObj instanceof FileSelectBean) {
                        FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                        itemPath = fileSelectBean.getFile().getPath();
                    }else  if(itemObj instanceof ImageInfo){
                        ImageInfo imageInfo = (ImageInfo) itemObj;
                        itemPath = imageInfo.getImgPath();
                    }
                    File file = new File(itemPath);
                    if(file.isDirectory()){
                        activity.showToast(activity.getString(R.string.toast_no_is_file));
                        return;
                    }
                    shareList.add(file);
                }
                // Sharing is done by whatever handles ShareFileEvent on the bus, not by this
                // controller.
                RxBus.getInstance().post(new ShareFileEvent(activity, shareList));
            }

            @Override
            public void onMove() {
                if(ListUtils.isNullOrEmpty(items)){
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager()) {
                    requestPermission(FileOpController.this);
                    return;
                }
                // true selects move mode for the target popup and the later confirm dialog.
                showTargetFolderFor(FileOpController.this, activity, true);
            }

            @Override
            public void onDelete() {
                if (ListUtils.isNullOrEmpty(items)) {
                    activity.showToast(activity.getString(R.string.toast_hit_del));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager()) {
                    requestPermission(FileOpController.this);
                    return;
                }

                showDeleteDialogFor(FileOpController.this, items);
            }

            @Override
            public void onCopy() {
                if(ListUtils.isNullOrEmpty(items)){
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager()) {
                    requestPermission(FileOpController.this);
                    return;
                }
                showTargetFolderFor(FileOpController.this, activity, false);
            }

            @Override
            public void onMore() {
                showMorePopupFor(FileOpController.this);
            }
        });
        //订阅刷新
        subscribeEvents();
        // Adds another destroy observer for the activity passed to this bind.
        releaseEventsOnDestroy(activity);
    }

    // 1) 转换冲突弹窗
    public final void showConvertDialog(boolean isMove, String targetPath) {
        convertDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_covert), activity.getString(R.string.cancel), activity.getString(R.string.sure));
        convertDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                getConvertDialog(FileOpController.this).dismiss();
                for (int i = 0; i < selectedItems.size(); i++) {
                    Object itemObj = selectedItems.get(i);
                    String lsitPath = "";
                    if(itemObj instanceof String){
                        lsitPath = (String) itemObj;
                    }else if (itemObj instanceof FileSelectBean) {
                        FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                        lsitPath = fileSelectBean.getFile().getPath();
                    }else  if(itemObj instanceof ImageInfo){
                        ImageInfo imageInfo = (ImageInfo) itemObj;
                        lsitPath = imageInfo.getImgPath();
                    }
                    String path = targetPath + File.separator + FileFormatUtils.getFileName(lsitPath);
                    // The absolute-path check skips deletion when the target is the source itself,
                    // such as moving a file into the folder it is already in, so the source is not
                    // removed.
                    if (FileExistence.exists(path) && !new File(path).getAbsolutePath().equals(new File(lsitPath).getAbsolutePath())) {
                        FileBeanUtils.deleteFile(path);
                        // Glide's memory cache is cleared on the calling main thread, while its
                        // disk cache is cleared on a new thread because Glide requires that call
                        // off the main thread; this stops stale thumbnails of the replaced file.
                        com.bumptech.glide.Glide.get(activity).clearMemory();
                        new Thread(() -> com.bumptech.glide.Glide.get(activity).clearDiskCache()).start();
                    }
                }
                if (isMove) {
                    if (getListener(FileOpController.this) != null) getListener(FileOpController.this).onMove(selectedItems, targetPath);
                } else {
                    if (getListener(FileOpController.this) != null) getListener(FileOpController.this).onCopy(selectedItems, targetPath);
                }
            }

            @Override
            public void onCancel() {
                getConvertDialog(FileOpController.this).dismiss();
            }
        });
        convertDialog.show();
    }

    // 2) 删除确认弹窗
    public final void showDeleteDialog(List<?> items) {
        deleteDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_del_file), null, null);
        deleteDialog.setDialogType(1);
        deleteDialog.setContent(activity.getString(R.string.toast_del_file_length, "" + items.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                getDeleteDialog(FileOpController.this).dismiss();
                if (getListener(FileOpController.this) != null) {
                    // Passes the list given to this method, captured by the handler.
                    getListener(FileOpController.this).onDelete(items);
                }
            }

            @Override
            public void onCancel() {
                getDeleteDialog(FileOpController.this).dismiss();
            }
        });
        deleteDialog.show();
    }

    // 3) 新建/重命名弹窗
    public final void showNewFolderOrRenameDialog(boolean isNewFolder, final String path) {
        folderInputDialog = new InputDialog(activity, activity.getString(R.string.dialog_title_newfolder), null, null);
        final MyXeditText input = folderInputDialog.getInput();
        if (isNewFolder) {
            folderInputDialog.setTitle(activity.getString(R.string.dialog_title_newfolder));
            input.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            folderInputDialog.setTitle(activity.getString(R.string.dialog_title_rename));
            File oldFile = new File(path);
            // Only the base name is pre-filled; the original extension is appended again on
            // confirm.
            input.setText(FileFormatUtils.getBaseName(oldFile.getName()));
        }
        // AlertHelper's name filters restrict what can be typed into the name field.
        input.setFilters(AlertHelper.getNameFilters());
        folderInputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // With more than one item selected, confirm returns silently and the dialog stays
                // open.
                if(selectedItems.size() > 1){
                    return;
                }
                // Document paths are renamed through the Storage Access Framework. The original
                // extension is re-added, so typing "photo" for ".../a.jpg" renames it to
                // "photo.jpg". If the rename throws, the stack trace is printed and the dialog
                // stays open.
                if(AlertHelper.isDocumentPath(path)){
                    DocumentFile documentFile = SafFileHelper.getDocumentFile(AppContext.getContext(), path);
                    ContentResolver contentResolver = AppContext.getContext().getContentResolver();
                    try {
                        DocumentsContract.renameDocument(contentResolver, documentFile.getUri(),  TextUtils.isEmpty(FileFormatUtils.getFileExtension(path)) ? name : name + "." + FileFormatUtils.getFileExtension(path));
                    }catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    getFolderInputDialog(FileOpController.this).dismiss();
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                }else{
                    File parentFile = new File(path).getParentFile();
                    File[] siblings = parentFile.listFiles();
                    // listFiles returns null when the parent cannot be listed; the dialog then
                    // stays open and nothing changes.
                    if (siblings == null) {
                        return;
                    }
                    List list = Arrays.asList(siblings);
                    for (int i = 0; i < list.size(); i++) {
                        // Files with an extension are compared with it appended, while folders and
                        // extensionless files compare the bare name. Example: renaming /s/a.txt to
                        // "b" is refused if /s/b.txt exists; typing "a" matches only the file
                        // itself and passes.
                        if (((File) list.get(i)).getName().equals(name + (new File(path).isDirectory() || TextUtils.isEmpty(FileFormatUtils.getFileExtension(path)) ? "" : "." + FileFormatUtils.getFileExtension(path)))) {
                            if (!path.equals(((File) list.get(i)).getPath())) {
                                ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }
                    // The dialog is dismissed only after the name is non-empty, the selection
                    // holds one item and no sibling clashes.
                    getFolderInputDialog(FileOpController.this).dismiss();
                    if (isNewFolder) {
                        // createOrExistsDir also succeeds when the folder already exists.
                        com.blankj.utilcode.util.FileUtils.createOrExistsDir(parentFile.getPath() + File.separator + name);
                        activity.showToast(activity.getString(R.string.toast_new_folder));
                    } else {
                        if(new File(path).isDirectory()){
                            // Folders are renamed to the bare typed name.
                            if (!com.blankj.utilcode.util.FileUtils.rename(path, name)) {
                                activity.showToast(activity.getString(R.string.toast_rename_fail));
                                return;
                            }
                        }else{
                            // Files keep their extension: typing "b" for "/s/a.txt" gives "b.txt"
                            // and a new full path of "/s/b.txt" for the scanner.
                            String newName = TextUtils.isEmpty(FileFormatUtils.getFileExtension(path)) ? name : name + "." + FileFormatUtils.getFileExtension(path);
                            String newFullPath = parentFile.getAbsolutePath() + File.separator + newName;
                            if (!com.blankj.utilcode.util.FileUtils.rename(path, newName)) {
                                activity.showToast(activity.getString(R.string.toast_rename_fail));
                                return;
                            }
                            try {
                                // Any SecurityException from this broadcast is swallowed so the
                                // scan request below still goes out.
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(newFullPath))));
                            } catch (SecurityException ignored) {
                            }
                            // Asks the media scanner to index the file under its new path.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFullPath))));
                        }
                        activity.showToast(activity.getString(R.string.toast_rename_suc));
                    }
                }
                // Reached after any successful branch, including a document-path rename and a new
                // folder, so the listener can refresh its list.
                if (getListener(FileOpController.this) != null) {
                    getListener(FileOpController.this).onRename(name);
                }
            }

            @Override
            public void onCancel() {
                getFolderInputDialog(FileOpController.this).dismiss();
            }
        });
        folderInputDialog.show();
    }

    /**
     * Passes both the folder icon and the type icon from FileIcons; the popup receives the path
     * and both icons.
     */
    public final void showDetailPopup(String selectedItem) {
        detailPopup = new FileDetailPopup(activity);
        detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        detailPopup.bindFile(
                selectedItem,
                R.drawable.common_folder,
                FileIcons.getFileIconRes(selectedItem)
        );
        detailPopup.showPopupWindow();
    }

    /**
     * The prompt says that on Android 11 and later, editing files needs the all-files access
     * permission, and offers to open settings.
     */
    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(activity, "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。", "取消", "去设置");
        }
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                getPermissionDialog(FileOpController.this).dismiss();
                // Confirm closes this dialog, then opens the system all-files access screen for
                // this app.
                openAllFilesSettingsFor(FileOpController.this);
            }

            @Override
            public void onCancel() {
                getPermissionDialog(FileOpController.this).dismiss();
            }
        });
        permissionDialog.show();
    }

    /**
     * Title and content use the same string, formatted with the word for move or copy.
     */
    public final void showCopyMoveDialog(boolean isMove, String targetPath) {
        copyMoveDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_copy_or_move, activity.getString(isMove ? R.string.move : R.string.copy)), null, null);
        copyMoveDialog.setDialogType(1);
        copyMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move,
                activity.getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Dismissing the folder picker here closes both layers once the user confirms.
                getTargetFolderPopup(FileOpController.this).dismiss();
                getCopyMoveDialog(FileOpController.this).dismiss();
                //下面在判断是否有重复项判断
                for (int i = 0; i < selectedItems.size(); i++) {
                    Object itemObj = selectedItems.get(i);
                    String lsitPath = "";
                    if(itemObj instanceof String){
                        lsitPath = (String) itemObj;
                    }else if (itemObj instanceof FileSelectBean) {
                        FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                        lsitPath = fileSelectBean.getFile().getPath();
                    }else  if(itemObj instanceof ImageInfo){
                        ImageInfo imageInfo = (ImageInfo) itemObj;
                        lsitPath = imageInfo.getImgPath();
                    }
                    String path = targetPath + File.separator + FileFormatUtils.getFileName(lsitPath);
                    boolean exists = FileExistence.exists(path);
                    if (exists) {
                        FileOpController.showConvertDialogFor(FileOpController.this, isMove, targetPath);
                        return;
                    }
                }
                // Reached only when no target name clashed.
                if (isMove) {
                    if (getListener(FileOpController.this) != null) getListener(FileOpController.this).onMove(selectedItems, targetPath);
                } else {
                    if (getListener(FileOpController.this) != null) getListener(FileOpController.this).onCopy(selectedItems, targetPath);
                }
            }

            @Override
            public void onCancel() {
                getCopyMoveDialog(FileOpController.this).dismiss();
            }
        });
        copyMoveDialog.show();
    }

    // 4) 目标文件夹选择弹窗
    public final void showTargetFolderPopup(BaseActivity activity, boolean isMove) {
        targetFolderPopup = new TargetFolderPopup(activity);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        // isMove is captured here so the chosen mode survives until the final listener call.
        targetFolderPopup.setPathSelectListener(targetPath -> onMoveTargetPicked(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    // 目标选定后，弹出复制/移动确认框
    private void onMoveTargetPicked(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    /**
     * Opens the per-app all-files access settings screen, addressed by a "package:" URI with this
     * app's package name.
     */
    public final void openAllFilesSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Export confirmation; the content shows the item count and confirm calls onExport with the
     * same list.
     */
    public final void showRecoverDialog(List<?> items) {
        recoverDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_recover_file), null, null);
        recoverDialog.setDialogType(1);
        recoverDialog.setContent(activity.getString(R.string.toast_recover_file_length, "" + items.size()));
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                getRecoverDialog(FileOpController.this).dismiss();
                if (getListener(FileOpController.this) != null) {
                    getListener(FileOpController.this).onExport(items);
                }
            }

            @Override
            public void onCancel() {
                getRecoverDialog(FileOpController.this).dismiss();
            }
        });
        recoverDialog.show();
    }

    /** 重命名 */
    public final void showRenameDialog(final String path) {
        renameInputDialog = new InputDialog(activity, activity.getString(R.string.rename), null, null);
        final MyXeditText input = renameInputDialog.getInput();
        renameInputDialog.setTitle(activity.getString(R.string.dialog_title_rename));
        input.setText(FileFormatUtils.getFileName(new File(path).getName()));
        input.setFilters(AlertHelper.getNameFilters());
        renameInputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }
                // As in the other rename dialog, more than one selected item makes confirm return
                // silently.
                if(selectedItems.size() > 1){
                    return;
                }
                File parentFile = new File(path).getParentFile();
                if (null != parentFile && null != parentFile.listFiles()) {
                    List list = null;
                    if (parentFile.listFiles() != null) {
                        list = Arrays.asList(parentFile.listFiles());
                        for (int i = 0; i < list.size(); i++) {
                            // The typed name is compared exactly, with no extension added, because
                            // here the user types the full name.
                            if (((File) list.get(i)).getName().equals(name)) {
                                if (!path.equals(((File) list.get(i)).getPath())) {
                                    ToastUtils.showToast(activity.getString(R.string.toast_filename_repetition));
                                    return;
                                }
                            }
                        }
                    }
                    // The dialog closes only after the empty, multi-select and duplicate checks
                    // pass.
                    getRenameInputDialog(FileOpController.this).dismiss();
                    if (new File(path).isDirectory()) {
                        // Folders are renamed to exactly the typed text.
                        if (!com.blankj.utilcode.util.FileUtils.rename(path, name)) {
                            activity.showToast(activity.getString(R.string.toast_rename_fail));
                            return;
                        }
                    } else {
                        String newFullPath = "";
                        // newFullPath is used only for the scanner broadcasts. With parent
                        // "/sdcard/a" and typed "b.txt" it is "/sdcard/a/b.txt", the typed name
                        // taken as is.
                        if (TextUtils.isEmpty(FileFormatUtils.getFileExtension(path))) {
                            newFullPath = parentFile.getAbsolutePath() + File.separator + name;

                        } else {
                            newFullPath = parentFile.getAbsolutePath() + File.separator + name;
                        }
                        // Files are also renamed to exactly the typed text, extension included.
                        if (!com.blankj.utilcode.util.FileUtils.rename(path, name )) {
                            activity.showToast(activity.getString(R.string.toast_rename_fail));
                            return;
                        }
                        try {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(newFullPath))));
                        } catch (SecurityException ignored) {
                        }
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFullPath))));
                    }
                    activity.showToast(activity.getString(R.string.toast_rename_suc));

                    // The listener gets the full typed name, extension included.
                    if (getListener(FileOpController.this) != null) {
                        getListener(FileOpController.this).onRename(name);
                    }
                }else{
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                }
            }

            @Override
            public void onCancel() {
                getRenameInputDialog(FileOpController.this).dismiss();
            }
        });
        renameInputDialog.show();
    }

    /**
     * Builds a new overflow popup each time; its edit items are enabled only when exactly one item
     * is selected, and its mode follows the bar's current scheme.
     */
    public final void showMorePopup() {
        opMorePopup = new OpMorePopup(activity);
        opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
        if (null != selectedItems && selectedItems.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }
        // Reads the scheme that bind may have set from the package name.
        opMorePopup.setMode(opView.getScheme());
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onRename() {
                if(ListUtils.isNullOrEmpty(selectedItems)){
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }

                if(selectedItems.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }

                Object itemObj = selectedItems.get(0);

                String itemPath = "";
                if(itemObj instanceof String){
                    itemPath = (String) itemObj;
                }else if (itemObj instanceof FileSelectBean) {
                    FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                    itemPath = fileSelectBean.getFile().getPath();
                }else  if(itemObj instanceof ImageInfo){
                    ImageInfo imageInfo = (ImageInfo) itemObj;
                    itemPath = imageInfo.getImgPath();
                }

                showNewFolderOrRenameFor(FileOpController.this, false, itemPath);
            }

            @Override
            public void onRenameSuffix() {
                if(ListUtils.isNullOrEmpty(selectedItems)){
                    activity.showToast(activity.getString(R.string.toast_select_file_rename));
                    return;
                }

                if(selectedItems.size() > 1) {
                    activity.showToast(activity.getString(R.string.rename_only_one_file));
                    return;
                }

                Object itemObj = selectedItems.get(0);
                String itemPath = "";
                if(itemObj instanceof String){
                    itemPath = (String) itemObj;
                }else if (itemObj instanceof FileSelectBean) {
                    FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                    itemPath = fileSelectBean.getFile().getPath();
                }else  if(itemObj instanceof ImageInfo){
                    ImageInfo imageInfo = (ImageInfo) itemObj;
                    itemPath = imageInfo.getImgPath();
                }

                showRenameDialogFor(FileOpController.this, itemPath);
            }

            @Override
            public void onExport() {
                if(ListUtils.isNullOrEmpty(selectedItems)){
                    activity.showToast(activity.getString(R.string.toast_select_file_save));
                    return;
                }
                if(!AppConfig.isVip()&& AppConfig.isSaveAlbumVip()) {
                    MemberHintDialog.showHint(activity,"该操作属于会员权限", "导出_免费个数不足");
                    return;
                }
                if(FileOpenUtils.isScopedStorage()){
                    showExportFor(FileOpController.this, selectedItems);
                }else{
                    getListener(FileOpController.this).onExport(selectedItems);
                }
            }

            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onCopy() {
                if(ListUtils.isNullOrEmpty(selectedItems)){
                    activity.showToast(activity.getString(R.string.toast_copy_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager()) {
                    requestPermission(FileOpController.this);
                    return;
                }
                showTargetFolderFor(FileOpController.this, activity, false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isNullOrEmpty(selectedItems)) {
                    activity.showToast(activity.getString(R.string.toast_move_file));
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager()) {
                    requestPermission(FileOpController.this);
                    return;
                }
                showTargetFolderFor(FileOpController.this, activity, true);
            }

            @Override
            public void onPathView() {
                if(ListUtils.isNullOrEmpty(selectedItems)){
                    activity.showToast(activity.getString(R.string.toast_select_file_detail));
                    return;
                }

                if(selectedItems.size() > 1) {
                    activity.showToast(activity.getString(R.string.detail_only_one_file));
                    return;
                }
                if(!AppConfig.isVip()&& AppConfig.isFilePathVip()) {
                    MemberHintDialog.showHint(activity,"该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                Object itemObj = selectedItems.get(0);

                String itemPath = "";
                if(itemObj instanceof String){
                    itemPath = (String) itemObj;
                }else if (itemObj instanceof FileSelectBean) {
                    FileSelectBean fileSelectBean = (FileSelectBean) itemObj;
                    itemPath = fileSelectBean.getFile().getPath();
                }else  if(itemObj instanceof ImageInfo){
                    ImageInfo imageInfo = (ImageInfo) itemObj;
                    itemPath = imageInfo.getImgPath();
                }

                showDetailPopupFor(FileOpController.this, itemPath);
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    // =====================
    // 获取 listener/dialog
    // =====================
    public static FileOpListener getListener(FileOpController controller) {
        return controller.listener;
    }

    public static BaseHitDialog getDeleteDialog(FileOpController controller) {
        return controller.deleteDialog;
    }

    public static BaseHitDialog getRecoverDialog(FileOpController controller) {
        return controller.recoverDialog;
    }

    public static BaseHitDialog getCopyMoveDialog(FileOpController controller) {
        return controller.copyMoveDialog;
    }

    public static TargetFolderPopup getTargetFolderPopup(FileOpController controller) {
        return controller.targetFolderPopup;
    }

    public static BaseHitDialog getConvertDialog(FileOpController controller) {
        return controller.convertDialog;
    }

    public static InputDialog getFolderInputDialog(FileOpController controller) {
        return controller.folderInputDialog;
    }

    public static InputDialog getRenameInputDialog(FileOpController controller) {
        return controller.renameInputDialog;
    }

    public static BaseHitDialog getPermissionDialog(FileOpController controller) {
        return controller.permissionDialog;
    }

    // =====================
    // 静态包装
    // =====================
    public static void requestPermission(FileOpController c) {
        c.showPermissionDialog();
    }

    public static void showDeleteDialogFor(FileOpController c, List<?> items) {
        c.showDeleteDialog(items);
    }

    public static void showExportFor(FileOpController c, List<?> items) {
        c.showRecoverDialog(items);
    }

    public static void showConvertDialogFor(FileOpController c, boolean isMove, String targetPath) {
        c.showConvertDialog(isMove, targetPath);
    }

    public static void showRenameDialogFor(FileOpController c, String path) {
        c.showRenameDialog(path);
    }

    public static void showNewFolderOrRenameFor(FileOpController c, boolean isNewFolder, String path) {
        c.showNewFolderOrRenameDialog(isNewFolder, path);
    }

    public static void showDetailPopupFor(FileOpController c, String itemPath) {
        c.showDetailPopup(itemPath);
    }

    public static void showTargetFolderFor(FileOpController c, BaseActivity activity, boolean isMove) {
        c.showTargetFolderPopup(activity, isMove);
    }

    public static void showMorePopupFor(FileOpController c) {
        c.showMorePopup();
    }

    public static void openAllFilesSettingsFor(FileOpController c) {
        c.openAllFilesSettings();
    }
}
