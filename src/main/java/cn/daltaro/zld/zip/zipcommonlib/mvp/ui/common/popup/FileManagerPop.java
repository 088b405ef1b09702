/*
 * Action menu popup for the files selected in a file list. It holds the selected paths, dims or
 * hides buttons to match the selection, and sends each button through its checks to an action.
 * Unzip has the most gates: onClick checks total size, batch membership, free uses and per-file
 * size; then come login, storage permission and a check for an existing output folder; then single
 * or batch extraction runs on an RxJava io thread and reports back on the main thread. Batch
 * extraction blocks its worker on passwordLock while the password dialog is shown on the UI
 * thread. Rename is done here; copy, move and delete are confirmed here, handed to
 * FileOperationListener, and RxBus events make lists reload.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;
import app.R;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import app.storage.FileExtensions;
import app.storage.StoragePaths;

import app.dialog.InputDialog;
import app.dialog.UnzipErrorDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

import app.config.AppConfig;
import app.config.MemberHintDialog;

import observer.ApiObserver;

import permission.PermissionConfig;
import permission.PermissionGuideDialog;

import app.config2.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import razerdp.basepopup.BasePopupWindow;

import permission.PermissionRequester;
import permission.PermissionResult;

import app.files.AlertHelper;
import app.files.EventTracker;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import app.files.ToastHelper;
import app.files.ToastUtils;
import app.files.ZipUnzipUtils;

/**
 * The public fields are state shared across a chain of dialogs and observers. A later step relies
 * on values an earlier one set, chiefly selectedPaths, localFreeMode and defaultUnzipPath, so
 * changing one of them mid-flow changes what the rest of the chain does.
 */
public class FileManagerPop extends BasePopupWindow implements View.OnClickListener {
    /**
     * Looked up in initViews from pop_file_manager; all of them share this class as click
     * listener, and onClick tells them apart by view id.
     */
    public TextView unzipButton, previewButton, shareButton, zipButton, detailButton,
            renameFormatButton, renameButton, copyButton, moveButton, deleteButton;

    /**
     * Current selection and the single input of every action. It is cleared and refilled by
     * updateMultiFileActions, showSingleFileActions and unzipSelectedFiles, and many steps read
     * index 0 as the file to name, report or unzip, so it must hold at least one path when an
     * action runs.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Caller-supplied label for how the menu was opened; unzipBatch sends it with the
     * batch-trigger analytics event.
     */
    public String triggerSource;
    public ImageView divider;
    /**
     * Replaced on every copy or move. showCopyMoveDialog dismisses it on confirm, so
     * showTargetFolderPopup must have run first.
     */
    public TargetFolderPopup targetFolderPopup;

    /**
     * Built in initViews after activity is set; used for the runtime read and write storage
     * request.
     */
    public PermissionRequester permissionRequester;
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Prompt for the single-archive path; created once and reused, with its listener replaced on
     * each showing.
     */
    public InputPasswordDialog passwordDialog;
    /**
     * Monitor that joins the batch worker thread and the batch password dialog: the worker waits
     * on it, and either dialog button notifies it after setting inputPassword.
     */
    public Object passwordLock = new Object();
    /**
     * Password for the archive the batch loop is on; null means none entered or the dialog was
     * cancelled. Reset to null at the start of each batch and after each archive that succeeds.
     */
    public String inputPassword = null;
    /**
     * Picks the analytics event name in onUnzipSuccess and reportUnzipFailure; set only by
     * startUnzipFromPreview and never set back to false in this class.
     */
    public boolean fromPreview = false;
    public BaseActivity activity;

    public FileOperationListener operationListener;        // 重命名、移动、删除等文件操作的回调监听器

    /**
     * activity is assigned before initViews because initViews builds the PermissionRequester from
     * it; defaultUnzipPath is set before any click can arrive, since every unzip target is built
     * from it.
     */
    public FileManagerPop(BaseActivity context) {
        super(context);
        this.activity = context;
        defaultUnzipPath = StoragePaths.UNZIP_DIR;
        setBackgroundColor(0);
        initViews();
    }

    /**
     * May be set at any time: dismiss, delete, copy, move and rename read the field when they
     * fire, and each call is skipped while it is null.
     */
    public void setListener(FileOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Callbacks to the host list. Delete, move and copy are carried out by the implementer after
     * the popup's confirm dialogs; rename is carried out by the popup and only reported. onDismiss
     * fires on every popup dismiss, including the dismiss at the start of the unzip flow.
     */
    public interface FileOperationListener {
        default void onDismiss() {
        }

        /**
         * Called only after the delete dialog is confirmed; the list handed over is the popup's
         * own selectedPaths list.
         */
        public void onDelete(List<String> pathList);        // 删除操作，接收要删除的文件/目录路径列表

        /**
         * Called after the target folder and the copy or move dialog are confirmed, and after any
         * name collisions in the target were removed through the overwrite dialog.
         */
        public void onMove(List<String> pathList, String targetPath);      // 移动操作，接收要移动的源路径列表和目标路径

        public void onCopy(List<String> pathList, String targetPath);      // 复制操作，接收要复制的源路径列表和目标路径

        /**
         * The default forwards to onOperationDone, so an implementer overriding only that method
         * still sees renames. The name is as typed, so from showNewFolderOrRenameDialog it lacks
         * the extension the popup re-appends.
         */
        default void onRename(String newName) {         // 重命名操作，接收新的文件/目录名称
            onOperationDone(newName);
        }

        /** The popup finished an operation itself (a rename): the list reloads. */
        default void onOperationDone(String path) {
        }
    }

    /** 最新操作文件信息 */
    public String currentFileInfo;

    // 默认解压路径
    public String defaultUnzipPath;
    // 本地免费解压模式标志（用于区分免费和VIP模式）
    public boolean localFreeMode = false;

    /**
     * Failure dialog, created on the first failure and reused; its reason and file name are set
     * again before each showing.
     */
    public UnzipErrorDialog unzipResultPopup;

    /**
     * Created once; its click listener is replaced each time showAllFilesPermissionDialog runs.
     */
    public PermissionGuideDialog allFilesPermissionDialog;
    public FileDetailPopup fileDetailPopup;


    public BaseHitDialog spareDialog;
    /**
     * Created once; its listener is rebound on each call so the confirm works with that call's
     * folder.
     */
    public BaseHitDialog overwriteDialog;
    /**
     * Rebuilt on each delete request so its count text matches the current list.
     */
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog confirmDialog;
    /**
     * Created once for Android 11 and later; its listener is rebound on each showing.
     */
    public BaseHitDialog manageStorageDialog;
    public InputDialog renameDialog;
    public InputDialog newFolderDialog;
    /**
     * Batch password prompt, separate from passwordDialog; created once, with its text, input type
     * and listener reset before each showing.
     */
    public InputPasswordDialog unzipPasswordDialog;

    /**
     * BasePopupWindow uses the returned view as the popup content, which initViews then searches
     * by id.
     */
    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_file_manager);

        return view;
    }


    /**
     * Wires every action button to onClick and forwards dismiss to the listener. The dismiss
     * listener reads operationListener when it fires, so a listener set later through setListener
     * is still reached.
     */
    public final void initViews() {
        unzipButton = (TextView) findViewById(R.id.tv_unzip);
        previewButton = (TextView) findViewById(R.id.tv_preview);
        shareButton = (TextView) findViewById(R.id.tv_share);
        zipButton = (TextView) findViewById(R.id.tv_zip);
        detailButton = (TextView) findViewById(R.id.tv_detail);
        renameFormatButton = (TextView) findViewById(R.id.tv_rename_format);
        renameButton = (TextView) findViewById(R.id.tv_rename);
        copyButton = (TextView) findViewById(R.id.tv_copy);
        moveButton = (TextView) findViewById(R.id.tv_move);
        deleteButton = (TextView) findViewById(R.id.tv_del);
        divider = (ImageView) findViewById(R.id.iv_line1);

        unzipButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        zipButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        renameFormatButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        permissionRequester = new PermissionRequester(activity);
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (operationListener != null) {
                    operationListener.onDismiss();
                }
            }
        });
    }

    /**
     * Meant to run with the anchor before showing. Measuring with UNSPECIFIED specs gives the
     * content's natural height even before layout; when that height is zero the offset is left as
     * it was.
     */
    public void adjustPopupOffset(View anchorView) {
        // 手动计算弹窗高度
        View popContentView = getContentView();
        if (popContentView == null) return;

        // 强制测量弹窗尺寸（动态适配不同内容）
        popContentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int popupHeight = popContentView.getMeasuredHeight();

        if (popupHeight > 0) {
            // 获取屏幕高度 & 锚点控件位置
            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            int screenHeight = screenSize.y;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Treats the popup as starting at the anchor's top edge. Example: screen height 2000
            // and ConvertUtils.dp2px(54f) of 150 give a limit of 1850. An anchor top at 1600 with a popup 400
            // tall has its bottom at 2000, so the offset is -150.
            int anchorBottomY = location[1] + popupHeight;          // 弹窗底部Y坐标
            int maxAllowedY = screenHeight - ConvertUtils.dp2px(54f);             // 安全边界

            // 计算并设置偏移量
            if (anchorBottomY > maxAllowedY) {
                setOffsetY(-(anchorBottomY - maxAllowedY));              // 向上平移
            } else {
                setOffsetY(0);                                         // 回到原位
            }

        }
    }

    /**
     * The list must hold at least one item, since the single-item branch reads index 0. With more
     * than one item, preview, zip, suffix change, rename and share are dimmed to 0.3 alpha;
     * dimming does not disable them, so onClick's own checks still decide. Unlike
     * showSingleFileActions, the visibility of unzip and preview is left as it was.
     */
    public void updateMultiFileActions(List<FileBean> pathList, String type) {
        selectedPaths.clear();
        if (pathList.size() > 1) {
            for (FileBean fileBean : pathList) {
                selectedPaths.add(fileBean.getPath());
            }
            previewButton.setAlpha(0.3f);
            zipButton.setAlpha(0.3f);
            renameFormatButton.setAlpha(0.3f);
            renameButton.setAlpha(0.3f);
            shareButton.setAlpha(0.3f);
        } else {
            selectedPaths.add(pathList.get(0).getPath());
            previewButton.setAlpha(1f);
            zipButton.setAlpha(1f);
            renameFormatButton.setAlpha(1f);
            renameButton.setAlpha(1f);
            shareButton.setAlpha(1f);
        }
        this.triggerSource = type;
    }

    /**
     * First shows unzip, preview and the divider and restores full alpha, since an earlier call
     * may have hidden or dimmed them, then hides the three again below for items that are not
     * archives.
     */
    public void showSingleFileActions(FileBean file, String type) {
        unzipButton.setVisibility(View.VISIBLE);
        previewButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        selectedPaths.clear();
        selectedPaths.add(file.getPath());
        previewButton.setAlpha(1f);
        zipButton.setAlpha(1f);
        renameFormatButton.setAlpha(1f);
        renameButton.setAlpha(1f);
        shareButton.setAlpha(1f);

        // 不是压缩包时隐藏解压和预览按钮
        boolean isDirectory = new File(file.getPath()).isDirectory();
        boolean isArchive = Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(FileFormatUtils.getExtension(file.getPath()));
        boolean isArchiveName = ZipUnzipUtils.isArchive(file.getName());
        // The controls stay only when the item is not a directory, its extension is in
        // ARCHIVE_EXTENSIONS or ZipUnzipUtils.isArchive accepts its name, and its type is not
        // "other". Example: "notes.txt" whose extension is not listed and whose name is not
        // accepted hides all three; any directory hides them too.
        if (isDirectory || !isArchive && !isArchiveName || file.getFileType() == "other") {
            unzipButton.setVisibility(View.GONE);       // 不可见且不占位
            previewButton.setVisibility(View.GONE);       // 不可见且不占位
            divider.setVisibility(View.GONE);       // 不可见且不占位
        }

        this.triggerSource = type;
    }

    /** 从预览页触发解压 */
    public void startUnzipFromPreview() {
        // performClick runs onClick at once, so the unzip gates and any dialogs start before
        // fromPreview is set. The flag is read only later, when the background unzip reports back
        // through the main-thread observer.
        unzipButton.performClick();
        fromPreview = true;
    }

    /**
     * Replaces the selection and runs the same click path as the unzip button, so every size,
     * membership, login and permission gate applies; an empty list leaves the selection unchanged.
     */
    public void unzipSelectedFiles(List<FileBean> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        selectedPaths.clear();
        for (FileBean fileBean : list) {
            selectedPaths.add(fileBean.getPath());
        }
        unzipButton.performClick();
    }

    public void checkStoragePermission(View clickedButton) {
        boolean isRefused = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        // The stored refusal flag is written by requestStoragePermission. While it is true and
        // read access is still missing, only the settings dialog is shown and no request is made.
        if (!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefused) {
            AlertHelper.showPermissionSettingsDialog(activity, activity.getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // 显示权限说明弹窗
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(activity, PermissionConfig.storageTips());
        }
        permissionHintPop.showPopupWindow();
        requestStoragePermission(clickedButton);
    }

    /**
     * requestEach emits one result per permission, so this observer can run twice for one request.
     * The started flag makes onUnzipClicked run once even when both permissions are granted. Each
     * result dismisses the explanation popup and updates the refusal flag that
     * checkStoragePermission reads next time.
     */
    public final void requestStoragePermission(View clickedButton) {
        CompositeDisposable disposable = new CompositeDisposable();

        disposable.add(permissionRequester
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioMain())
                .subscribeWith(new ApiObserver<PermissionResult>(null) {
                    private boolean started = false;

                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }

                        if (permissionResult.granted) {
                            // 权限被全部允许
                            if (!started) {
                                started = true;
                                onUnzipClicked(clickedButton);
                            }
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            // 权限被拒绝，但允许再次询问
                            ConfigManager.put("permission_readwrite_granted", 1);
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            // 权限被拒绝，且不再询问
                            AlertHelper.showPermissionSettingsDialog(activity, activity.getResources()
                                    .getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /** 检查存储权限并处理解压逻辑 */
    public void checkStorageAndHandle(View unzip) {
        // Unlike checkPermissionThenAction, this skips the all-files access branch and checks only
        // the runtime storage permission.
        if (PermissionConfig.hasStoragePermission()) {
            onUnzipClicked(unzip);            // 已有权限，直接开始解压
        } else {
            checkStoragePermission(unzip);        // 无权限，先申请
        }
    }

    /**
     * Confirm only opens the all-files access settings page; nothing in this class resumes the
     * pending action when the user comes back.
     */
    public final void showAllFilesPermissionDialog() {
        if (allFilesPermissionDialog == null) {
            allFilesPermissionDialog = new PermissionGuideDialog(activity, PermissionConfig.allFilesAccessTips());
        }
        allFilesPermissionDialog.setOnDialogClickListener(new PermissionGuideDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                PermissionHelper.openAllFilesAccessSettings(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        allFilesPermissionDialog.showDialog();
    }

    /**
     * Permission gate for unzip, and for copy, move and delete on older systems. The button passed
     * in is carried through: once permission is present, onUnzipClicked unzips for the unzip
     * button and sends any other button back to onClick, which re-runs that action now that its
     * check passes. When FileOpenUtils.useAllFilesAccess is true, only all-files access is
     * checked.
     */
    public void checkPermissionThenAction(View clickedButton) {
        if (FileOpenUtils.useAllFilesAccess()) {
            if (!PermissionHelper.hasAllFilesAccess()) {
                showAllFilesPermissionDialog();
            } else {
                onUnzipClicked(clickedButton);
            }
            return;
        }
        if (PermissionConfig.hasStoragePermission()) {
            onUnzipClicked(clickedButton);
        } else {
            checkStoragePermission(clickedButton);
        }
    }

    /**
     * Opens the system page for this app's all-files access, addressed by a package: URI built
     * from the app's package name.
     */
    public final void openManageAllFilesSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * A new detail popup is built per request and bound to the path with the folder icon and the
     * icon chosen for this file's type.
     */
    public final void showFileDetail(String filePath) {
        // 创建详情弹窗实例
        fileDetailPopup = new FileDetailPopup(this.activity);
        fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        fileDetailPopup.bindFile(filePath, R.drawable.common_folder, FileIcons.getFileIconRes(filePath));
        // 显示弹窗
        fileDetailPopup.showPopupWindow();
    }

    /**
     * Runs on the main thread with the batch loop's counts. Example: 1 and 0 shows the plain
     * success toast; 3 and 0 shows a count; 2 and 1 reports under the success key; 0 and 2 reports
     * under the failure key, dismisses and returns, so no list refresh, success counter or praise
     * check happens.
     */
    public void onBatchUnzipFinished(int onSuccess, int onFailure) {
        // 根据解压状态更新使用次数
        if (localFreeMode) {
            int now_free_count = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0);
            ConfigManager.put("local_free_uncompress_zip_num", now_free_count + 1);
        }

        String msg = "";
        if (onSuccess == 1 && onFailure == 0) {
            msg = "已解压成功";
            activity.showToast(msg);
            EventTracker.trackEvent(activity, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
            EventTracker.trackEvent(activity, "Um_Event_StartFromBatch", "Um_Key_Sucess", "解压成功");
        } else {
            if (onFailure == 0) {
                msg = "已解压成功" + onSuccess + "个文件";
                activity.showToast(msg);
                EventTracker.trackEvent(activity, "Um_Event_StartUnzip", "Um_Key_Sucess", msg);
                EventTracker.trackEvent(activity, "Um_Event_StartFromBatch", "Um_Key_Sucess", msg);
            } else {
                msg = "已解压成功" + onSuccess + "个文件，失败" + onFailure + "个文件";
                activity.showToast(msg);
                String resultKey = onSuccess == 0 ? "Um_Key_Failure" : "Um_Key_Sucess";
                EventTracker.trackEvent(activity, "Um_Event_StartUnzip", resultKey, msg);
                EventTracker.trackEvent(activity, "Um_Event_StartFromBatch", resultKey, msg);
                if (onSuccess == 0) {
                    dismiss();
                    return;
                }
            }
        }

        // 发送解压成功通知
        boolean isZipUpdata = selectedPaths.get(0).contains(StoragePaths.UNZIP_DIR);
        RxBus.get().post(new UnzipListUpdataEvent(isZipUpdata));
        RxBus.get().post(new ZipListUpdataEvent());
        RxBus.get().post(new TabEvent(1));
        AppConfig.incrementUnzipSuccess();

        // 非VIP用户才检查是否显示好评弹窗
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean praiseCloseConfigBean = AppConfig.getCommentConfig();
            // 查好评触点 location=1
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean praise1 = AppConfig.findLocationConfig(1);
            // 启动次数下限（最低启动多少次才显示好评/关闭弹窗）
            int minLaunchCount = praiseCloseConfigBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startAppNums = (int) ConfigManager.getPref("start_app_nums", 0);
            int unzipSuccessNums = (int) ConfigManager.getPref("unzip_success_num", 0);
            boolean isShowKey = (boolean) ConfigManager.getPref("is_show_praise_close_1", true);
            if (praise1 != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode()
                    && !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown()
                    && praiseCloseConfigBean.getFunction_praise_close() == 1
                    && startAppNums >= minLaunchCount
                    && unzipSuccessNums >= praise1.getTouch_num_popup() && isShowKey) {
                RxBus.get().post(new ShowPraiseCloseEvent(1));
                ConfigManager.put("is_show_praise_close_1", false);
            }
        }

        MemberHintDialog.afterBatchUnzip(activity);
        dismiss();
    }

    /**
     * 检查登录状态并决定是否执行解压操作
     * <p>
     * 本方法用于在解压操作前检查用户是否已登录，以便根据登录状态决定是否允许继续进行解压操作。
     * 根据不同的解压模式（本地免费模式或VIP模式），采用不同的登录策略来验证用户。
     */
    public final void checkLoginAndUnzip() {
        boolean needShowDialog = false;

        // In free mode a login hint is needed only when the free-use login strategy is on and the
        // user is not logged in; outside free mode it is needed when isLoginStrategy is false and
        // the user is not logged in.
        if (localFreeMode) {
            // 本地免费模式：检查是否开启需要登录的免费策略
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                needShowDialog = true;
            }
        } else {
            // VIP模式：未开启登录策略且未登录时提示登录
            if (!AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                needShowDialog = true;
            }
        }

        if (needShowDialog) {
            // 用户未登录，显示登录提示对话框
            MemberHintDialog.showLoginHint(activity);
            // 记录点击登录页面事件
            EventTracker.trackEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
        } else {
            // 用户已登录或无需登录，检查权限后继续执行解压操作
            checkPermissionThenAction(unzipButton);
        }
    }


    /**
     * Reached after every gate has passed. For the unzip button the target is defaultUnzipPath
     * joined to the first selected file name after removeExtension, with no separator added, so
     * defaultUnzipPath must end in one. Example: "/u/" and a name that becomes "photos" give
     * "/u/photos".
     */
    public final void onUnzipClicked(View unzip) {
        if (unzip.getId() == R.id.tv_unzip) {
            // 记录操作行为
            EventTracker.trackEvent(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");
            EventTracker.trackEvent(activity, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", "不删除");

            String filePathe = defaultUnzipPath + FileFormatUtils.removeExtension(FileFormatUtils.getFileName(selectedPaths.get(0)));
            File fileUnzip = new File(filePathe);
            // Only the first selection's target folder is tested; when it exists the overwrite
            // dialog takes over and repeats the single-or-batch dispatch below on confirm.
            if (fileUnzip.exists()) { // 已经存在
                showUnzipExistDialog(filePathe);
                return;
            }
            ConfigManager.put("watchvideo_num", 0);
            ((Integer) ConfigManager.getPref("watchvideo_num", 0)).intValue();

            // 记录操作行为
            EventTracker.trackEvent(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");
            // 获取文件大小并记录
            String zipSize = PermissionHelper.getFileSizeText(selectedPaths.get(0));
            EventTracker.trackEvent(activity, "Um_Event_Unzip_Package", "Um_Key_Size", zipSize);

            // One path goes to unzipSingleFile and several go to unzipBatch; both extract into
            // defaultUnzipPath, and an empty selection starts nothing.
            if (!ListUtils.isEmpty(selectedPaths) && selectedPaths.size() == 1) {
                unzipSingleFile(selectedPaths.get(0), false, defaultUnzipPath);
            } else {
                if (!ListUtils.isEmpty(selectedPaths)) {
                    unzipBatch(selectedPaths, false, defaultUnzipPath);
                }
            }
        } else {
            // Copy, move and delete arrive here from the permission chain and are replayed through
            // onClick.
            onClick(unzip);
        }
    }

    /**
     * 单个压缩包解压
     */
    public void unzipSingleFile(final String path, final boolean isJieyaVip, final String jieyaDir) {
        // Extracts on an io thread without a password and handles the code on the main thread.
        // Codes as handled here: 0 success; 2 opens the password prompt; 3 counts as success and
        // also posts UnzipPartEvent; 5 shows a cancel toast; any other code, or an exception,
        // opens the failure report. isJieyaVip is only passed on to the password path.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Observable
                .create((ObservableOnSubscribe<Integer>) emitter -> {
                    unzipInBackground(path, jieyaDir, emitter);
                })
                .compose(RxTransformers.ioMain())
                .subscribeWith(new ApiObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer value) {
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();        // 关闭进度框
                        if (value == 0) {
                            onUnzipSuccess();
                        } else if (value == 2) {
                            activity.closeWheelProgressDialog();
                            promptPasswordForUnzip(path, isJieyaVip, jieyaDir); // 弹出密码输入框
                        } else if (value == 3) {            // 部分成功
                            onUnzipSuccess();
                            RxBus.get().post(new UnzipPartEvent());
                        } else if (value == 5) {
                            activity.showToast("取消解压");
                        } else {
                            reportUnzipFailure(path, activity.getString(R.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();
                        reportUnzipFailure(path, e.getMessage());
                    }
                }));
    }


    /**
     * Both the first password request and each wrong-password retry go through here into
     * showPasswordInputDialog.
     */
    public void promptPasswordForUnzip(String path, boolean isJieyaVip, String jieyaDir) {
        showPasswordInputDialog(path, isJieyaVip, jieyaDir);
    }

    /**
     * 弹出密码输入对话框，输入密码后开始解压，如果密码错误，还是显示密码输入框
     */
    public final void showPasswordInputDialog(final String path, final boolean isJieyaVip, final String jieyaDir) {
        // The dialog is kept across calls; its name, skip text, prefilled password and listener
        // are set again each time. The prefill is the password cached under this archive's path by
        // an earlier successful unzipWithPassword, or empty.
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(activity);
        }
        passwordDialog.setZipName(FileFormatUtils.getFileName(path));
        passwordDialog.setSkipText("取消");
        String password = (String) ConfigManager.getPref(path, "");        // 从缓存拿密码
        MyXeditText inputView = passwordDialog.getPasswordInput();
        inputView.setText(password);        // 再获取EditText设置
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String pwd) {
                // The text is read from the input view, not from the callback argument, and
                // trimmed; an empty result keeps the dialog open with a toast.
                String password = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                unzipWithPassword(path, isJieyaVip, jieyaDir, password);
            }
        });

        passwordDialog.show();
    }

    /**
     * Code 2 shows a wrong-password toast and reopens the prompt, so the user can loop until
     * success, cancel or another code. Only code 0 stores the password, keyed by the archive path,
     * for later prefill; partial success (3) does not store it.
     */
    public void unzipWithPassword(final String zipPath, final boolean vip, final String jieyaDir,
                                  final String pawVal) {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    String speedSize = ConvertUtils.byte2FitMemorySize(FileUtils.getLength(zipPath));
                    String speedTime = FileUtils.getFileName(zipPath);
                    String speedType = FileUtils.getFileExtension(zipPath);

                    int code = ZipUnzipUtils.unzip(activity, zipPath, jieyaDir, pawVal);
                    emitter.onNext(code);
                    emitter.onComplete();
                })
                .compose(RxTransformers.ioMain())
                .subscribeWith(new ApiObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer value) {
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog(); // 关闭进度框

                        if (value == 0) {
                            onUnzipSuccess();
                            ConfigManager.put(zipPath, pawVal);
                        } else if (value == 2) {
                            activity.showToast(activity.getString(R.string.psd_error));
                            promptPasswordForUnzip(zipPath, vip, jieyaDir); // 弹出密码输入框
                        } else if (value == 3) {  // 部分成功
                            onUnzipSuccess();
                            RxBus.get().post(new UnzipPartEvent());
                        } else if (value == 5) {  // 取消
                            activity.showToast("取消解压");
                        } else { // 解压失败
                            reportUnzipFailure(zipPath, activity.getString(R.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();
                        reportUnzipFailure(zipPath, e.getMessage());
                    }
                }));
    }


    /**
     * All steps share one try block: an exception is printed and the remaining steps, including
     * dismiss, are skipped. The toast record uses selectedPaths index 0 as the archive.
     */
    public void onUnzipSuccess() {
        try {
            if (fromPreview) {
                EventTracker.trackEvent(activity, "Um_Event_StartFromPreview", "Um_Key_Sucess", "解压成功");
            } else {
                EventTracker.trackEvent(activity, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
            }

            activity.showToast("已解压成功");
            ToastHelper.recordEvent(activity, new File(selectedPaths.get(0)), "压缩包解压:" + "解压成功");
            // In free mode each successful single extraction adds one to the used free count that
            // onClick compares with free_uncompress_zip_num.
            if (localFreeMode) {
                // 根据解压状态更新使用次数
                int now_free_count = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0);
                ConfigManager.put("local_free_uncompress_zip_num", now_free_count + 1);
            }

            // 发送解压成功通知
            RxBus.get().post(new UnzipListUpdataEvent(true));
            RxBus.get().post(new ZipListUpdataEvent());
            RxBus.get().post(new TabEvent(1));
            AppConfig.incrementUnzipSuccess();

            // 非VIP用户才检查是否显示好评弹窗
            if (!AppConfig.isVip()) {
                PraiseCloseConfigBean praiseCloseConfigBean = AppConfig.getCommentConfig();
                // 查好评触点 location=1
                PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean praise1 = AppConfig.findLocationConfig(1);
                // 启动次数下限（最低启动多少次才显示好评/关闭弹窗）
                // The praise config is absent until the server sent it.
                int minLaunchCount = praiseCloseConfigBean == null ? 0 : praiseCloseConfigBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
                int startAppNums = (int) ConfigManager.getPref("start_app_nums", 0);
                int unzipSuccessNums = (int) ConfigManager.getPref("unzip_success_num", 0);
                boolean isShowKey = (boolean) ConfigManager.getPref("is_show_praise_close_1", true);
                // Every condition must hold. Example: min launch count 3, 5 launches, a touch
                // count of 2 on location 1 and 2 successful unzips pass the count checks; the
                // prompt is then posted once and its flag turned off.
                if (praise1 != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode()
                        && !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown()
                        && praiseCloseConfigBean.getFunction_praise_close() == 1
                        && startAppNums >= minLaunchCount
                        && unzipSuccessNums >= praise1.getTouch_num_popup() && isShowKey) {
                    RxBus.get().post(new ShowPraiseCloseEvent(1));
                    ConfigManager.put("is_show_praise_close_1", false);
                }
            }

            MemberHintDialog.afterUnzip(activity, 1);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 记录解压失败信息并显示失败弹窗 */
    public void reportUnzipFailure(String zipPath, String msg) {
        // The report text is built from the first selected path, not zipPath: the message, then in
        // brackets app version, system info, name, size, device id and model. zipPath only names
        // the file in the failure dialog.
        String zipName = FileUtils.getFileName(selectedPaths.get(0)) + ",";
        String fileSize = FileUtils.getSize(selectedPaths.get(0)) + ",";
        String failureInfo = msg + "【" + AppUtils.getAppVersionName() + "｜" + EventTracker.getSystemInfo() + "｜" + zipName + "｜" + fileSize + " | "
                + AppConfig.getDeviceId() + "|" + DeviceUtils.getModel() + "】";

        if (fromPreview) {
            EventTracker.trackEvent(activity, "Um_Event_StartFromPreview", "Um_Key_Failure", failureInfo);
        } else {
            EventTracker.trackEvent(activity, "Um_Event_StartUnzip", "Um_Key_Failure", failureInfo);
        }
        showUnzipFailPopup(zipPath, msg);
    }

    /** 批量解压 */
    public void unzipBatch(List<String> pathList, boolean isJieyaVip, final String jieyaDir) {

        // Runs unzipBatchInBackground on an io thread. The counters and the current-path reference
        // are shared with that worker; the observer reads the counters on the main thread once the
        // loop ends and does not use the emitted code. An exception that escapes the loop reports
        // a failure for the archive being processed at that moment.
        EventTracker.trackEvent(activity, "Um_Event_Unzip_BatchTrigger", "Um_Key_Frequency", triggerSource);

        // 用于批量解压过程中记录解压成功和失败的文件数量
        AtomicInteger failureCount = new AtomicInteger();
        AtomicInteger successCount = new AtomicInteger();
        // Clears any password left from an earlier batch so the first archive is tried without
        // one.
        inputPassword = null;
        // 使用AtomicReference来保存当前操作的压缩包路径
        final AtomicReference<String> currentZipPathRef = new AtomicReference<>("");
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    unzipBatchInBackground(pathList, currentZipPathRef, jieyaDir, failureCount, successCount, emitter);
                })
                .compose(RxTransformers.ioMain())
                .subscribeWith(new ApiObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer result) {
                        activity.closeWheelProgressDialog(); // 关闭进度弹窗

                        onBatchUnzipFinished(successCount.get(), failureCount.get());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog(); // 关闭进度弹窗

                        // 显示解压失败弹窗并上报埋点
                        reportUnzipFailure(currentZipPathRef.get(), throwable.getMessage());

                        String fileManager = throwable.getMessage() + "【" + AppUtils.getAppVersionName()
                                + "｜" + EventTracker.getSystemInfo() + " | " + AppConfig.getDeviceId() + "|" + DeviceUtils.getModel() + "】";
                        EventTracker.trackEvent(activity, "Um_Event_StartFromBatch", "Um_Key_Failure", "解压失败" + fileManager);

                    }
                }));
    }

    /**
     * Worker loop, run off the main thread. For each archive it records the path and a size | name
     * | extension summary, then extracts with inputPassword. An exception from unzip counts one
     * failure and moves on. Codes 2 and 4 need a password, 0 and 3 count as success, anything else
     * as failure. At the end it emits 0 when at least one archive succeeded, otherwise -1, then
     * completes.
     */
    private void unzipBatchInBackground(List<String> pathList,
                                        AtomicReference<String> currentZipPathRef,
                                        String jieyaDir,
                                        AtomicInteger failureCount,
                                        AtomicInteger successCount,
                                        ObservableEmitter<Integer> emitter) throws Exception {

        boolean isSuccess = false;
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            currentZipPathRef.set(path);

            // 记录当前操作的文件信息
            String speedSize = ConvertUtils.byte2FitMemorySize(FileUtils.getLength(path));
            String speedTime = FileUtils.getFileName(path);
            String speedType = FileUtils.getFileExtension(path);
            currentFileInfo = speedSize + " | " + speedTime + " | " + speedType;

            int code = 1;
            try {
                code = ZipUnzipUtils.unzip(activity, path, jieyaDir, inputPassword);
            } catch (Exception e) {
                e.printStackTrace();
                failureCount.getAndIncrement();
                ToastHelper.showMessage(AppContext.get(), e.getMessage());
                continue;
            }

            // A non-null inputPassword here means the last entered password did not work. The
            // dialog must be shown on the UI thread, so it is posted there, and this worker then
            // blocks on passwordLock until a dialog button notifies it.
            if (code == 2 || code == 4) {
                if (inputPassword != null) {
                    activity.showToast("输入密码错误");
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 弹密码输入框
                        showUnzipPasswordDialog(activity, FileFormatUtils.getFileName(path), path);
                    }
                });

                // 等待密码输入框关闭
                synchronized (passwordLock) {
                    try {
                        passwordLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Cancel leaves inputPassword null, so the archive counts as failed. Confirm sets
                // it, and i-- retries the same archive with that password. Example: archive 1
                // needs a password, the user enters one, i drops to 0 and the loop's i++ returns
                // to 1.
                if (inputPassword == null) {
                    failureCount.getAndIncrement();
                    continue;
                } else {
                    i--;
                }
            } else if (code == 0 || code == 3) {
                if (inputPassword != null) {
                    ConfigManager.put(path, inputPassword);
                }
                isSuccess = true;
                String inPath = pathList.get(i);
                successCount.getAndIncrement();
                inputPassword = null;
            } else {
                // On other failure codes inputPassword is kept, so the next archive is tried with
                // it.
                failureCount.getAndIncrement();
            }
        }

        // 发送完成结果
        if (isSuccess) {
            emitter.onNext(0);  // 存在至少一个压缩包成功
        } else {
            emitter.onNext(-1); // 全部失败
        }
        emitter.onComplete();
    }


    /**
     * Both buttons set inputPassword before notifying passwordLock, and the worker reads it after
     * waking. Empty input keeps the dialog open and does not notify, so the worker keeps waiting.
     */
    public final void showUnzipPasswordDialog(BaseActivity activity, String fileName, String path) {
        if (unzipPasswordDialog == null) {
            unzipPasswordDialog = new InputPasswordDialog(activity);
        }
        unzipPasswordDialog.setZipName(fileName);

        String password = (String) ConfigManager.getPref(path, "");        // 从缓存拿密码

        MyXeditText inputView = unzipPasswordDialog.getPasswordInput();
        inputView.setText(password);
        // The field is reset to a password input on every showing, with the show-password toggle
        // enabled.
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputView.setShowPwd(true);
        unzipPasswordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onCancel() {
                inputPassword = null;
                synchronized (passwordLock) {
                    passwordLock.notifyAll();
                }
                unzipPasswordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                inputPassword = password;
                synchronized (passwordLock) {
                    passwordLock.notifyAll();
                }
                unzipPasswordDialog.dismissDialog();
            }
        });

        unzipPasswordDialog.show();
    }

    public final void showUnzipFailPopup(String zipPath, String msg) {
        if (unzipResultPopup == null) {
            unzipResultPopup = new UnzipErrorDialog(activity);
        }

        // The shared error text is passed when it is non-empty; otherwise msg is passed.
        if (!TextUtils.isEmpty(ZipUnzipUtils.errorMessage)) {
            unzipResultPopup.setFailReason(ZipUnzipUtils.errorMessage);              // 有异常信息 显示异常信息
        } else {
            unzipResultPopup.setFailReason(msg);
        }
        String name = FileFormatUtils.getFileName(zipPath);
        unzipResultPopup.setFileName(name);

        unzipResultPopup.show();
    }

    /**
     * 单文件解压，子线程任务
     */
    private void unzipInBackground(final String path, final String jieyaDir, ObservableEmitter<Integer> emitter) throws Exception {
        String speedSize = ConvertUtils.byte2FitMemorySize(FileUtils.getLength(path));
        String speedTime = FileUtils.getFileName(path);
        String speedType = FileUtils.getFileExtension(path);

        // The first attempt always passes an empty password; code 2 then opens the password prompt
        // in unzipSingleFile's observer.
        int code = ZipUnzipUtils.unzip(activity, path, jieyaDir, "");
        emitter.onNext(code);
        emitter.onComplete();
    }

    /** 解压已存在 */
    public final void showUnzipExistDialog(String jieyaDir) {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_unzip_aleady_exist), null, null);
        }

        // 重复解压处理
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirm does not delete the existing folder: it refreshes the folder's
                // modification time, then extracts again into defaultUnzipPath with the same
                // single-or-batch choice as onUnzipClicked.
                ConfigManager.put("watchvideo_num", 0);

                File dir = new File(jieyaDir);
                if (dir.exists()) {
                    dir.setLastModified(System.currentTimeMillis());
                }

                // 关闭弹窗
                overwriteDialog.dismiss();
                // 执行解压操作
                if (!ListUtils.isEmpty(selectedPaths) && selectedPaths.size() == 1) {
                    unzipSingleFile(selectedPaths.get(0), false, defaultUnzipPath);
                } else {
                    if (!ListUtils.isEmpty(selectedPaths)) {
                        unzipBatch(selectedPaths, false, defaultUnzipPath);
                    }
                }
            }

            @Override
            public void onCancel() {
                overwriteDialog.dismiss();
            }
        });
        overwriteDialog.show();
    }

    /** 处理各操作按钮的点击 */
    @Override
    public void onClick(View view) {
        // Unzip gate chain, in order: copy the selection, report each format and name, dismiss the
        // menu, then check total size, batch membership, free uses and per-file size, and only
        // then login and permission in checkLoginAndUnzip. Each rejection shows a login hint when
        // the login strategy is on and the user is logged out, otherwise a member hint.
        if (view.getId() == R.id.tv_unzip) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "解压");
            EventTracker.trackClick(getContext(), "Zhtj_Unzip_EntryClick");// 分析记录：点击解压

            List<String> tmpSelecList = new ArrayList<>();
            tmpSelecList.addAll(selectedPaths);
            if (ListUtils.isEmpty(tmpSelecList)) {
                activity.showToast("请先选择需要解压的文件");
                return;
            }

            // 上报压缩包格式和名称
            for (String path : tmpSelecList) {
                String speedTime = FileUtils.getFileName(path);
                String speedType = FileUtils.getFileExtension(path);
                EventTracker.trackEvent(activity, "Um_Event_UnzipFormat", "Um_Key_FormatType", speedType);
                EventTracker.trackEvent(activity, "Um_Event_ZipName", "Um_Key_ClickPosition", speedTime);
            }
            // The menu closes before any gate runs, so every rejection below shows its hint with
            // the menu already gone.
            dismiss();

            long inputFileSize = FileExistence.getTotalLength(tmpSelecList);
            int vipFileSize = (int) ConfigManager.getPref("jieya_maxsize", 0);

            // Example: jieya_maxsize 100 means 100 × 1024 × 1024 = 104,857,600 bytes for the total
            // of all selected files; a stored 0 turns the check off, and VIP users skip it.
            if (!AppConfig.isVip() && vipFileSize != 0 && inputFileSize >= vipFileSize * 1024 * 1024) {               // 非VIP用户尝试解压大文件
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(activity);
                    EventTracker.trackEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    return;
                }
                String tips = activity.getString(R.string.toast_unzip_over_free_size, ConfigManager.getPref("jieya_maxsize", 1));
                MemberHintDialog.showVipHint(activity, tips, "解压_文件大小超限");
                return;
            }

            // Batch unzip is VIP-only: a non-VIP selection of two or more gets a login hint or a
            // member hint.
            if (!AppConfig.isVip() && tmpSelecList.size() > 1) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(activity);
                    EventTracker.trackEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    return;
                }
                MemberHintDialog.showVipHint(activity, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                return;
            }

            // 查看本地免费解压次数和免费次数
            int freeMaxCount = (int) ConfigManager.getPref("free_uncompress_zip_num", 0);    // 免费次数
            int localFreeCount = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0); // 本地已使用次数
            // Example: an allowance of 3 with 1 used leaves 2, and a non-VIP user enters free mode
            // below; with 3 of 3 used the next check shows the used-up hint.
            int remainingFreeTimes = freeMaxCount - localFreeCount; // 剩余免费次数

            // Setting localFreeMode here makes checkLoginAndUnzip use the free-use login rule and
            // makes a successful unzip add one to the used count.
            if (!AppConfig.isVip() && localFreeCount < freeMaxCount) {         // 免费次数可以使用
                localFreeMode = true;                              // 任何状态下还有免费次数就可以使用
                checkLoginAndUnzip();
                return;
            }

            // 检查是否超过免费解压次数
            if (!AppConfig.isVip() && remainingFreeTimes <= 0) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(activity);
                    EventTracker.trackEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    return;
                }

                MemberHintDialog.showVipHint(activity, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                return;
            }

            // 通用免费解压单文件限制检查
            for (String path : tmpSelecList) {
                File file = new File(path);
                if (!AppConfig.isVip()) {
                    // jieya_yasuo_maxsize is stored as a string of megabytes; the default "1"
                    // gives a limit of 1,048,576 bytes per file.
                    float freeMaxSize = Float.valueOf((String) ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                    // 检查单文件大小是否超限
                    if (file.length() > freeMaxSize * 1024 * 1024) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.showLoginHint(activity);
                            EventTracker.trackEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            return;
                        }
                        String formattedTips = activity.getString(R.string.toast_unzip_over_free_size,
                                ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                        MemberHintDialog.showVipHint(activity, formattedTips, "解压_文件大小超限");
                        return;
                    }
                }
            }

            // 添加免费模式标识：如果是VIP用户，localFreeMode为false；否则为true
            localFreeMode = !AppConfig.isVip();
            checkLoginAndUnzip();
            MobclickAgent.onEvent(activity, "unzip_submit"); // 友盟统计
        } else if (view.getId() == R.id.tv_preview) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "预览查看并解压");
            // Preview works on exactly one path; the path and this activity's class name are
            // handed to the preview screen.
            if(selectedPaths.size() > 1){
                activity.showToast("不支持多个文件预览");
                return;
            }
            //跳转到压缩包预览页
            Intent intent = new Intent(activity.getViewContext(), ZipPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_unzip_path", selectedPaths.get(0));
            bundle.putString("key_unzip_classname", activity.getClass().getName());
            bundle.putBoolean("key_is_showtoast", false);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            dismiss();
        } else if (view.getId() == R.id.tv_share) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "分享");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_select_file_share));
                return;
            }

            // Every file must be a regular, non-empty file; the first directory or zero-length
            // file stops the whole share with a toast.
            ArrayList<File> mFilesList = new ArrayList<>();
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                if (file.isDirectory()) {
                    activity.showToast(activity.getString(R.string.toast_no_is_file));
                    return;
                }
                if (file.length() == 0) {
                    activity.showToast("文件大小为0,不能分享");
                    return;
                }
                mFilesList.add(new File(selectedPaths.get(i)));
            }
            // 触发文件分享事件
            RxBus.get().post(new ShareFileEvent(activity, mFilesList));
            dismiss();
        } else if (view.getId() == R.id.tv_zip) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "压缩");
            EventTracker.trackClick(getContext(), "Zhtj_Compress_EntryClick");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_select_file_zip));
                return;
            }

            Bundle bundle = new Bundle();
            // The selection goes to the compress screen as one JSON array string.
            bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
            activity.startActivityWithBundle(ComfirZipActivity.class, bundle);
            dismiss();
        } else if (view.getId() == R.id.tv_detail) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "查看路径");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_select_file_detail));
                return;
            }

            if (selectedPaths.size() > 1) {
                activity.showToast(activity.getString(R.string.detail_only_one_file));
                return;
            }
            // The menu is dismissed before the member check, so a blocked request still closes it.
            dismiss();

            // 检查普通收费会员权限并提示
            if (!AppConfig.isVip() && AppConfig.isFilePathVip()) {
                MemberHintDialog.showVipHint(activity, "该操作属于会员权限", "分享_免费个数不足");
                return;
            }

            showFileDetail(selectedPaths.get(0));
        } else if (view.getId() == R.id.tv_rename_format) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "修改后缀");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_select_file_rename));
                return;
            }

            if (selectedPaths.size() > 1) {
                activity.showToast("不支持多个文件修改后缀");
                return;
            }

            // Suffix change edits the whole file name including its extension, while the plain
            // rename below edits the name without it.
            showRenameDialog(selectedPaths.get(0));
            dismiss();
        } else if (view.getId() == R.id.tv_rename) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "重命名");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_select_file_rename));
                return;
            }

            if (selectedPaths.size() > 1) {
                activity.showToast(activity.getString(R.string.rename_only_one_file));
                return;
            }

            showNewFolderOrRenameDialog(false, selectedPaths.get(0));
            dismiss();
        } else if (view.getId() == R.id.tv_copy) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "复制");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_copy_file));
                return;
            }

            // Copy, move and delete need all-files access on Android 11 (API 30) and later. Below
            // that they need the runtime storage permission, and the button is handed to the
            // permission chain, which replays this click once access is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showManageStorageDialog();
                    return;
                }
            } else if (!PermissionConfig.hasStoragePermission()) {
                checkPermissionThenAction(copyButton);
                return;
            }
            showTargetFolderPopup(activity, false);
            dismiss();
        } else if (view.getId() == R.id.tv_move) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "移动");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_move_file));
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showManageStorageDialog();
                    return;
                }
            } else if (!PermissionConfig.hasStoragePermission()) {
                checkPermissionThenAction(moveButton);
                return;
            }

            showTargetFolderPopup(activity, true);
            dismiss();
        } else if (view.getId() == R.id.tv_del) {
            EventTracker.trackEvent(getContext(), "Um_Event_EditButton_Click", "Um_Key_type", "删除");

            if (ListUtils.isEmpty(selectedPaths)) {
                activity.showToast(activity.getString(R.string.toast_hit_del));
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showManageStorageDialog();
                    return;
                }
            } else if (!PermissionConfig.hasStoragePermission()) {
                checkPermissionThenAction(deleteButton);
                return;
            }
            // Only the confirmation happens here; the deletion itself is left to the listener.
            showDeleteDialog(selectedPaths);
            dismiss();
        }
    }

    /**
     * Built anew each call. On confirm it closes the folder picker and checks each selected name
     * in the target; the first collision hands over to showOverwriteDialog and nothing is copied
     * or moved yet. With no collision the listener gets the selection and target.
     */
    public final void showCopyMoveDialog(boolean isMove, String selectFolderPath) {
        copyMoveDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_copy_or_move,
                activity.getString(isMove ? R.string.move : R.string.copy)), null, null);
        copyMoveDialog.setDialogType(1);
        copyMoveDialog.setContent(activity.getString(R.string.toast_copy_or_move,
                activity.getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // 检查文件是否已存在，如果存在则弹出提示框
                for (String path : selectedPaths) {
                    if (FileExistence.exists(selectFolderPath + File.separator + FileFormatUtils.getFileName(path))) {
                        showOverwriteDialog(isMove, selectFolderPath);
                        return;
                    }
                }
                // 根据操作类型执行移动或复制
                if (isMove) {
                    if (operationListener != null) {
                        operationListener.onMove(selectedPaths, selectFolderPath);
                    }
                } else {
                    if (operationListener != null) {
                        operationListener.onCopy(selectedPaths, selectFolderPath);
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

    /**
     * The confirm opens the all-files access settings page for this app through
     * openManageAllFilesSettings.
     */
    public final void showManageStorageDialog() {
        if (manageStorageDialog == null) {
            manageStorageDialog = new BaseHitDialog(activity,
                    "由于Android 11及以上系统限制， 文件编辑需要授予文件管理权限!请前往设置。",
                    "取消", "去设置");
        }
        manageStorageDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                manageStorageDialog.dismiss();
                openManageAllFilesSettings();
            }

            @Override
            public void onCancel() {
                manageStorageDialog.dismiss();
            }
        });
        manageStorageDialog.show();
    }

    /**
     * Confirm deletes each existing destination file that is not the source itself, then hands the
     * whole selection to the listener. Glide's memory cache is cleared on this thread and its disk
     * cache on a new thread, since Glide requires disk clearing off the main thread.
     */
    public final void showOverwriteDialog(boolean isMove, String selectFolderPath) {
        final BaseHitDialog coverDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_covert),
                activity.getString(R.string.cancel), activity.getString(R.string.sure));

        // 设置点击事件监听器
        coverDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                coverDialog.dismiss();
                for (String path : selectedPaths) {
                    String destinationPath = selectFolderPath + File.separator + FileFormatUtils.getFileName(path);
                    // Example: moving /a/x.txt into /a gives the destination /a/x.txt, equal to
                    // the source, so it is kept rather than deleted.
                    if (FileExistence.exists(destinationPath) && !new File(destinationPath).equals(new File(path))) {
                        FileBeanUtils.deleteFile(destinationPath);
                        // 清理glide缓存
                        com.bumptech.glide.Glide.get(activity).clearMemory();
                        new Thread(() -> clearImageCache()).start();
                    }
                }
                if (isMove) {
                    if (operationListener != null) {
                        operationListener.onMove(selectedPaths, selectFolderPath);
                    }
                } else {
                    if (operationListener != null) {
                        operationListener.onCopy(selectedPaths, selectFolderPath);
                    }
                }
            }

            private void clearImageCache() {
                com.bumptech.glide.Glide.get(activity).clearDiskCache();
            }

            @Override
            public void onCancel() {
                coverDialog.dismiss();
            }
        });
        coverDialog.show();
    }

    /**
     * Rebuilt each call so the content shows the size of this list, for example 3 for three
     * selected paths.
     */
    public final void showDeleteDialog(List<String> list) {
        deleteDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_del_file), null, null);
        deleteDialog.setDialogType(1);
        deleteDialog.setContent(activity.getString(R.string.toast_del_file_length, "" + list.size()));

        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                if (operationListener != null) {
                    operationListener.onDelete(list);
                }
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Suffix-change dialog: the input holds the full current name and the typed text becomes the
     * whole new name, extension included.
     */
    public final void showRenameDialog(String path) {
        renameDialog = new InputDialog(activity, activity.getString(R.string.rename),
                null, null);
        MyXeditText input = renameDialog.getInput();

        // 设置对话框基本信息
        renameDialog.setTitle(activity.getString(R.string.dialog_title_rename));
        input.setText(FileFormatUtils.getFileName(new File(path).getName()));
        // 设置文件过滤规则，禁止特殊字符
        input.setFilters(AlertHelper.getNameFilters());
        // 设置确认按钮监听器
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }

                // With more than one selected path the confirm does nothing and the dialog stays
                // open.
                if (selectedPaths.size() > 1) {
                    return;
                }

                File destinationFile1 = new File(path);
                File parentDir = destinationFile1.getParentFile();
                if (parentDir == null || parentDir.listFiles() == null) {
                    // 显示重命名成功提示
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    return;
                }

                if (parentDir.listFiles() != null) {
                    List<File> files = Arrays.asList(parentDir.listFiles());
                    for (int i = 0; i < files.size(); i++) {
                        // A sibling with exactly the typed name blocks the rename unless that
                        // sibling is the file itself, so re-entering the current name passes the
                        // check.
                        if (files.get(i).getName().equals(name) && !path.equals(files.get(i).getPath())) {
                            ToastUtils.showShort(
                                    activity.getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }
                // Dismiss comes only after validation, so a rejected name leaves the dialog open
                // for correction.
                renameDialog.dismiss();

                if (new File(path).isDirectory()) {
                    FileUtils.rename(path, name);
                } else {
                    // Both branches rename to the typed name and then ask the media scanner to
                    // index the new path; directories are renamed without a scan.
                    if (TextUtils.isEmpty(FileFormatUtils.getExtension(path))) { //原文件没有后缀
                        String newFileName = parentDir.getAbsolutePath() + File.separator + name;
                        FileUtils.rename(path, name);
                        // 重命名完毕，发送广播通知媒体库刷新
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFileName))));
                    } else {
                        String newFileName = parentDir.getAbsolutePath() + File.separator + name;
                        new StringBuilder().append("rename:").append(newFileName);
                        FileUtils.rename(path, name);
                        // 重命名完毕，发送广播通知媒体库刷新
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFileName))));
                    }
                }

                // 显示重命名成功提示
                activity.showToast(activity.getString(R.string.toast_rename_suc));
                if (operationListener != null) {
                    operationListener.onRename(name);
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
     * With isNewFolder it creates a folder named by the input in the parent of path; otherwise it
     * renames. For rename the input shows the name without its extension, and files get the old
     * extension appended back. Example: "report.pdf" shows "report"; typing "summary" checks for a
     * sibling "summary.pdf" and renames to it.
     */
    public final void showNewFolderOrRenameDialog(boolean isNewFolder, String path) {
        newFolderDialog = new InputDialog(activity, activity.getString(R.string.dialog_title_newfolder),
                null, null);
        MyXeditText input = newFolderDialog.getInput();
        if (isNewFolder) {
            newFolderDialog.setTitle(activity.getString(R.string.dialog_title_newfolder));
            input.setHint(activity.getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(activity.getString(R.string.dialog_title_rename));
            File sourceFile = new File(path);
            String fileName = sourceFile.getName();
            input.setText(FileFormatUtils.removeExtension(fileName));
        }

        input.setFilters(AlertHelper.getNameFilters()); // 设置文件过滤规则，防止特殊字符输入
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showToast(activity.getString(R.string.toast_edit_empty));
                    return;
                }

                if (selectedPaths.size() > 1) {
                    return;
                }

                File destinationFile1 = new File(path);
                File parentDir = destinationFile1.getParentFile();
                if (parentDir == null || parentDir.listFiles() == null) {
                    // 显示重命名成功提示
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                    return;
                }

                if (parentDir.listFiles() != null) {
                    List<File> files = Arrays.asList(parentDir.listFiles());
                    for (int i = 0; i < files.size(); i++) {
                        // For files the old extension is added before comparing, so the test is
                        // against the name the file would actually get; directories compare the
                        // bare name.
                        if (files.get(i).getName().equals(name + (new File(path).isDirectory() ? "" : ("." + FileFormatUtils.getExtension(path)))) && !path.equals(files.get(i).getPath())) {
                            ToastUtils.showShort(
                                    activity.getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }
                newFolderDialog.dismiss(); // 关闭弹窗

                // 新建文件夹
                if (isNewFolder) {
                    // The new folder goes next to path, in its parent directory, not inside it.
                    FileUtils.createOrExistsDir(parentDir.getPath() + File.separator + name);
                    activity.showToast(activity.getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) { // 文件夹不会有后缀增加
                        FileUtils.rename(path, name);
                    } else {
                        String newName;
                        String newFileName;
                        if (TextUtils.isEmpty(FileFormatUtils.getExtension(path))) {       // 原文件没有后缀
                            newFileName = parentDir.getAbsolutePath() + File.separator + name;
                            newName = name;
                        } else {        // 原文件有后缀
                            newFileName = parentDir.getAbsolutePath() + File.separator + name + "." + FileFormatUtils.getExtension(path);
                            newName = name + "." + FileFormatUtils.getExtension(path);
                        }
                        FileUtils.rename(path, newName);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFileName))));
                    }
                    activity.showToast(activity.getString(R.string.toast_rename_suc));
                }

                // Also fires after a new folder is created, with the folder name.
                if (operationListener != null) {
                    operationListener.onRename(name);
                }
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });

        newFolderDialog.show();
    }

    /**
     * Each copy or move gets a fresh picker, reset to its start path and labelled for move or
     * copy; the chosen folder goes to showCopyMoveDialog, which needs the targetFolderPopup set
     * here.
     */
    public final void showTargetFolderPopup(BaseActivity context, boolean isMove) {
        targetFolderPopup = new TargetFolderPopup(context);
        targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setPathSelectListener(targetPath -> onTargetFolderSelected(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

}
