/*
 * Shows a confirmation dialog for one archive and, when the user asks to unzip it, runs it through
 * free-tier limits, login and VIP rules, storage permission and an output-folder check before
 * extracting it off the UI thread. showDialog must run first: it stores zipPath and calls
 * initDialog, which builds the dialog and wires the help, unzip and preview buttons; show then
 * displays it. The unzip button leads to checkVipAndUnzipFlow, then either showConfirmDialog or
 * onUnzipClicked, then the permission path, then startUnzip and finally unzip. unzip turns the
 * integer code from ZipUnzipUtils into success, a password retry, partial success, cancel or
 * failure handling. Fields such as zipPath, unzipDir, localFreeMode and finishOnUnzip are shared
 * across these steps, and each popup is built on first use and kept for reuse.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxHelpPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import app.dialog.UnzipErrorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.RxTransformers;
import app.files.ZipUnzipUtils;
import app.files.DateFormatter;
import app.files.FileIcons;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileExistence;
import app.files.ListUtils;
import app.files.ToastHelper;
import app.files.EventTracker;
import app.files.AlertHelper;
import app.files.PermissionHelper;

import app.config.AppConfig;
import app.config.MemberHintDialog;
import app.config2.ConfigManager;
import app.storage.StoragePaths;

import res.R;

import permission.PermissionRequester;
import permission.PermissionResult;

import bus.RxBus;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import observer.ApiObserver;
import listener.ClickListener;

import permission.PermissionGuideDialog;
import permission.PermissionConfig;

/**
 * 解压对话框
 */
public class ComfirUnzipDialog {
    public static final String TAG = "ComfirUnzipDialog";

    /**
     * Host screen: it shows toasts, closes the loading indicators after extraction, starts the
     * preview activity, and is finished after a successful unzip when finishOnUnzip is set.
     */
    public BaseActivity activity;

    /**
     * Null until initDialog runs through showDialog, so show and dismissDialog need showDialog to
     * have been called first; each initDialog call replaces it with a new dialog.
     */
    public AlertDialog dialog;

    public ImageView zipIcon;
    public TextView fileNameText;
    public TextView timeText;
    public TextView helpText;
    /**
     * Besides being the unzip button, it is passed as the view to onUnzipClicked and supplies the
     * handler used by onUnzipSuccess to post the delayed wrap-up.
     */
    public TextView unzipText;
    public TextView previewText;

    /**
     * Set by showDialog and read when buttons are clicked, by startUnzip, by the exist-dialog
     * confirm, by onUnzipFailed's report and by onUnzipSuccess.
     */
    public String zipPath;
    /**
     * Sent to analytics in showDialog and passed to the preview screen as key_for_from.
     */
    public String frequency = "";
    /**
     * When true, finishAfterUnzip finishes the host activity; the one-argument constructor leaves
     * it true.
     */
    public boolean finishOnUnzip = true;
    /**
     * Set by the unzip button before checkVipAndUnzipFlow. It chooses which login rule applies
     * there, and when it is true onUnzipSuccess counts the unzip against the local free quota.
     */
    public boolean localFreeMode = false;
    /**
     * startUnzip appends the archive's base name to this path with plain string concatenation, so
     * whether this value ends in a separator decides which folder the existence check looks at.
     */
    public String unzipDir;
    /**
     * Replaced in every checkPermission call; requestStoragePermission uses it, so it must run
     * after checkPermission has set it.
     */
    public PermissionRequester permissions;
    /**
     * Shows unzip failures with a reason and a file name (see showProgressDialog). It is created
     * on first failure and reused.
     */
    public UnzipErrorDialog progressDialog;
    /**
     * helpPop, confirmDialog, passwordDialog, existDialog, permissionHintPop and tipDialog are
     * each created on first use and reused on later calls.
     */
    public SfxHelpPop helpPop;
    public ConfirmDialog confirmDialog;
    public InputPasswordDialog passwordDialog;
    public BaseHitDialog existDialog;
    public BaseHitDialog hitDialog;
    public PermissionApplyHintPop permissionHintPop;
    public PermissionGuideDialog tipDialog;

    /**
     * The host activity is finished after success only when finishOnUnzip is true; the output root
     * always starts as StoragePaths.UNZIP_DIR.
     */
    public ComfirUnzipDialog(BaseActivity activity, boolean finishOnUnzip) {
        this.activity = activity;
        this.finishOnUnzip = finishOnUnzip;
        unzipDir = StoragePaths.UNZIP_DIR;
    }

    /**
     * Keeps finishOnUnzip at its default of true, so a successful unzip finishes the host.
     */
    public ComfirUnzipDialog(BaseActivity activity) {
        this.activity = activity;
        unzipDir = StoragePaths.UNZIP_DIR;
    }

    /**
     * 已有权限时直接解压，否则先申请存储权限
     */
    public void adBackUnzip(View view) {
        // Takes the same permission branch as the non-scoped-storage case of onUnzipClicked, but
        // skips the scoped-storage check and all free-tier checks.
        if(PermissionConfig.isPermissionGranted()){
            startUnzip(view);
        }else{
            checkPermission(view);
        }
    }

    /**
     * 显示权限引导对话框
     * 作用：当没有存储权限时，提示用户前往设置授权
     */
    public final void showAdDialog() {
        // The listener is reassigned on every call. Confirming opens the app's system permission
        // settings and cancelling does nothing, so this dialog never requests a permission at
        // runtime.
        if(tipDialog==null){
            tipDialog =   new PermissionGuideDialog(activity, PermissionConfig.getPermissionGuideConfig());
        }
        tipDialog.setOnDialogClickListener(new PermissionGuideDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        PermissionHelper.openPermissionSettings(activity);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        tipDialog.show();
    }

    /**
     * 执行解压前的埋点统计，解压目录已存在时先弹出提示，否则开始解压
     *
     * @param view 触发操作的视图
     */
    public final void startUnzip(View view) {
        // These two events fire before the folder check, so they are logged even when the exist
        // dialog then appears and the user cancels.
        EventTracker.logEventWithKey(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");

        EventTracker.logEventWithKey(activity, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", "不删除");

        //解压文件夹重名检查
        // 获取解压后文件夹的完整路径
        String zipFileName = FileFormatUtils.getFileName(zipPath);
        // The folder checked is unzipDir plus the archive name without its suffix; note that unzip
        // itself is given unzipDir, not this folder.
        String name_without_suffix = FileFormatUtils.getNameWithoutSuffix(zipFileName);
        String concat = unzipDir + name_without_suffix;
        boolean b = new File(concat).exists();
        // If the folder exists, the exist dialog takes over and extraction only starts from its
        // confirm button; otherwise extraction starts at once.
        if (b){
            showExistDialog(concat);
        }else {
            // Resets the watch-video counter before each fresh unzip, as the exist-dialog confirm
            // path also does.
            ConfigManager.put("watchvideo_num", 0);

            int watchNums = (int) ConfigManager.getPref("watchvideo_num", 0);

            // 统计解压包大小
            EventTracker.logEventWithKey(activity, "Um_Event_Unzip_Package", "Um_Key_Size",
                    PermissionHelper.getFileSize(zipPath));

            // Always starts with replace false and the root unzipDir as the destination; the
            // replace flag is only carried through to the password retries.
            unzip(zipPath, false, unzipDir);
        }
    }

    /**
     * 检查存储权限，已拒绝过时只给出提示，否则申请权限后解压
     */
    public void checkPermission(View view) {
        // isRefuse is a persisted flag that requestStoragePermission sets after any denial and
        // clears after a grant.
        this.permissions = new PermissionRequester(activity);
        boolean isRefuse = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        // Only when read permission is still missing and an earlier request was denied does this
        // show an alert and stop. Otherwise it requests the permissions again and shows the hint
        // popup.
        if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuse) {
            AlertHelper.showAlert(this.activity, (this.activity.getResources().getString(R.string.permission_refuse_write_and_read)));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(activity, PermissionConfig.getPermissionApplyHintConfig());
            }
            // The request is subscribed before the hint popup is shown; onNext dismisses the popup
            // whatever the outcome.
            requestStoragePermission(view);
            permissionHintPop.showPopupWindow();
        }
    }


    /**
     * 显示帮助浮层
     */
    public final void showHelpPop() {
        // Built once and reused; initDialog's help button dismisses the main dialog before calling
        // this.
        if (helpPop == null) {
            helpPop = new SfxHelpPop(activity);
        }
        helpPop.showPopupWindow();
    }

    /**
     * 检查VIP状态和登录状态，决定是否显示确认对话框或直接解压
     */
    public final void checkVipAndUnzipFlow() {
        // In local free mode, users who are not logged in are blocked only when the free-use login
        // strategy is on. Otherwise they are blocked when the login strategy is off. Either block
        // shows the member hint, logs the touch and returns without unzipping.
        if (localFreeMode) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.show(activity);
                EventTracker.logEventWithKey(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        } else if (!AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
            MemberHintDialog.show(activity);
            EventTracker.logEventWithKey(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
            return;
        }

        // A non-VIP user with the ad-free-unzip flag set gets the confirm dialog, whose confirm
        // posts an insert-ad event and does not call unzip itself. Everyone else goes straight to
        // the permission path.
        if (!AppConfig.isVip() && AppConfig.isAdFreeUnzip()) {
            showConfirmDialog();
        } else {
            onUnzipClicked(unzipText);
        }

    }

    /**
     * 申请存储权限
     * 请求读写外部存储权限，处理权限结果
     */
    public final void requestStoragePermission(final View view) {
        CompositeDisposable disposables = new CompositeDisposable();
        // Asks for read and write storage together and handles the combined result after the
        // RxTransformers.ioToMain transformer.
        final ApiObserver<PermissionResult> disposable = permissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain()).subscribeWith(new ApiObserver<PermissionResult>(null) {

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        // The hint popup shown by checkPermission is closed on every result,
                        // whether the permission was granted or denied.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // On a grant, extraction starts and the refusal flag is cleared, so a
                        // later checkPermission will request again instead of only showing an
                        // alert.
                        if (permissionResult.granted) {
                            startUnzip(view);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else {

                            // Every denial sets the refusal flag. When Android would not show a
                            // rationale (the user chose not to be asked again), the refusal alert
                            // is also shown now.
                            if (permissionResult.shouldShowRequestPermissionRationale) {
                                ConfigManager.put("is_refuse_write_permission", true);
                            } else {
                                AlertHelper.showAlert(activity, (activity.getResources().getString(R.string.permission_refuse_write_and_read)));
                                ConfigManager.put("is_refuse_write_permission", true);
                            }
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 展示解压界面对话框，并初始化视图
     *
     * @param zipPath   压缩包路径
     * @param frequency 触发频率
     */
    public void showDialog(String zipPath, String frequency) {
        // zipPath must be assigned before initDialog, which reads it to fill in the icon, name and
        // modified time. frequency is only read when the preview button is clicked, so setting it
        // afterwards is fine.
        this.zipPath = zipPath;
        initDialog();
        this.frequency = frequency;

        EventTracker.logEventWithKey(activity, "Um_Event_Unzip_PopupTrigger", "Um_Key_Frequency", frequency);
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The width is changed after show(). For example, a 1080 px wide screen gives a dialog 864
        // px wide (80%). Touches outside the dialog do not close it.
        dialog.show();

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Needs initDialog to have created the dialog; it is called from the close, help and
        // preview buttons and from finishAfterUnzip.
        dialog.dismiss();
    }


    /**
     * 初始化对话框和视图组件
     */
    public final void initDialog() {
        // Each call inflates a new layout and overwrites the view fields and dialog, so handlers
        // set up on earlier dialogs stop being reachable through these fields.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // 加载布局
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zip_click_select, null);

        // 初始化控件
        View ivClose = view.findViewById(R.id.iv_close);
        // The close icon only dismisses; it does not clear zipPath or any other state.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        zipIcon = view.findViewById(R.id.iv_zip);
        fileNameText = view.findViewById(R.id.tv_file_name);
        timeText = view.findViewById(R.id.tv_time);

        helpText = view.findViewById(R.id.tv_help);
        unzipText = view.findViewById(R.id.tv_unzip);
        previewText = view.findViewById(R.id.tv_preview);

        // 为预览文字添加下划线效果
        previewText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The header comes from zipPath. File.lastModified returns 0 for a missing file, so the
        // time shown then comes from timestamp 0.
        FileIcons.setFileIcon(zipIcon, zipPath);
        fileNameText.setText(FileFormatUtils.getFileName(zipPath));
        timeText.setText(DateFormatter.format(new File(zipPath).lastModified()));
        // 设置点击事件
        helpText.setOnClickListener(new ClickListener() {
            // Help hides this dialog before opening the help popup, which is built on first use.
            @Override
            public void onViewClick(View v) {
                dismissDialog();
                showHelpPop();
            }
        });
        // Gates run in this order: tracking, total-size limit, batch limit, free-quota count, then
        // a per-file size limit. Only after all of them does checkVipAndUnzipFlow run. Whenever
        // the login strategy is on and the user is not logged in, a gate shows the login hint
        // instead of the membership message.
        unzipText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.logEvent(activity, "Zhtj_Unzip_EntryClick");

                // Wraps the single archive path in a list so the selection-based checks below can
                // run on it.
                List<String> selPaPaths = new ArrayList<>();
                selPaPaths.add(zipPath);
                if (ListUtils.isNullOrEmpty(selPaPaths)) {
                    activity.showToast("请先选择需要解压的文件");
                } else {
                    //埋点 解压类型
                    for (String path_temp : selPaPaths) {
                        EventTracker.logEventWithKey(activity, "Um_Event_UnzipFormat", "Um_Key_FormatType", FileUtils.getFileExtension(path_temp));
                        EventTracker.logEventWithKey(activity, "Um_Event_ZipName", "Um_Key_ClickPosition", FileUtils.getFileName(path_temp));
                    }

                    //验证文件总大小是否超限
                    long totalSize = FileExistence.getTotalSize(selPaPaths);

                    // The limit is in megabytes and 0 disables it. For example, 100 becomes
                    // 104,857,600 bytes, so a non-VIP 150 MB archive is stopped here with the
                    // over-size membership message.
                    int jieya_maxsize = (int) ConfigManager.getPref("jieya_maxsize", 0);
                    if (!AppConfig.isVip() && jieya_maxsize != 0 && totalSize >= jieya_maxsize * 1024 * 1024) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.show(activity);
                            EventTracker.logEventWithKey(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            return;
                        }
                        MemberHintDialog.showWithMessage(activity,
                                activity.getString(R.string.toast_unzip_over_free_size,
                                        ConfigManager.getPref("jieya_maxsize", 1)), "解压_文件大小超限");
                        return;
                    }
                    //非会员解压的压缩包文件数超1个时，不允许解压，提示开通会员功能
                    if (!AppConfig.isVip() && selPaPaths.size() > 1) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.show(activity);
                            EventTracker.logEventWithKey(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            return;
                        }
                        MemberHintDialog.showWithMessage(activity,
                                "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                        return;
                    }

                    // free_num is the allowed number of free unzips and local_num is the number
                    // already used on this device. With 3 allowed and 1 used, free mode applies;
                    // with 3 and 3, remainingNum is 0 and the exhausted message shows. Since
                    // remainingNum <= 0 exactly when local_num >= free_num, the final branch is
                    // taken when isVip() returns true here.
                    int free_num = (int) ConfigManager.getPref("free_uncompress_zip_num", 0);
                    int local_num = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0);
                    int remainingNum = free_num - local_num;

                    if (!AppConfig.isVip() && local_num < free_num) {
                        localFreeMode = true;
                        checkVipAndUnzipFlow();
                    } else if (!AppConfig.isVip() && remainingNum <= 0) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.show(activity);
                            EventTracker.logEventWithKey(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            return;
                        }

                        //非会员解压次数用完
                        MemberHintDialog.showWithMessage(activity,
                                "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                    } else {
                        for (String path_temp : selPaPaths) {
                            File unzip = new File(path_temp);
                            if (!AppConfig.isVip()) {
                                // This limit is stored as a string and parsed as megabytes, with
                                // "1" as the default. For example, "2.5" allows up to 2,621,440
                                // bytes, and a value that is not a number makes Float.valueOf
                                // throw NumberFormatException.
                                float apk_zip_maxsize = Float.valueOf((String) ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                                long unzip_length = unzip.length();
                                if (unzip_length > apk_zip_maxsize * 1024 * 1024) {
                                    if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                                        MemberHintDialog.show(activity);
                                        EventTracker.logEventWithKey(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                                        return;
                                    }

                                    String msg = activity.getString(R.string.toast_unzip_over_free_size, ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                                    //所选文件大小超过免费上限
                                    MemberHintDialog.showWithMessage(activity, msg, "解压_文件大小超限");
                                    return;
                                }
                            }
                        }
                        // Records whether this unzip counts against the local free quota before
                        // the flow continues.
                        localFreeMode = !AppConfig.isVip();
                        checkVipAndUnzipFlow();
                        // Logged after checkVipAndUnzipFlow returns, including when that flow
                        // stopped at a login prompt or the confirm dialog.
                        MobclickAgent.onEvent(activity, "unzip_submit");
                    }
                }
            }
        });
        // Preview hides this dialog and opens ZipPreviewActivity with the archive path,
        // ComfirUnzipActivity's class name, toast display off and the trigger frequency.
        previewText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissDialog();
                Intent intent = new Intent(activity, ZipPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", zipPath);
                bundle.putString("key_unzip_classname", ComfirUnzipActivity.class.getName());
                bundle.putBoolean("key_is_showtoast", false);
                bundle.putString("key_for_from", frequency);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // 设置对话框内容
        dialogBuilder.setView(view);
        // The dialog is only built here; show() must be called to display it.
        dialog = dialogBuilder.create();

        // 设置窗口背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 检查存储权限后进行解压操作
     * @param view 触发解压的视图
     */
    public void onUnzipClicked(View view) {
        // On scoped storage, a missing permission only opens the guide dialog to settings, with no
        // runtime request. On older storage the flow is the same as adBackUnzip.
        if (FileOpenUtils.isScopedStorage()) {
            if (!PermissionHelper.hasStoragePermission()) {
                showAdDialog();
            } else {
                startUnzip(view);

            }

        } else {
            if(PermissionConfig.isPermissionGranted()){
                startUnzip(view);
            }else{
                checkPermission(view);
            }
        }
    }

    /**
     * 异步执行解压操作，并处理解压结果
     * @param zipFilePath 压缩包路径
     * @param replace 是否替换同名文件
     * @param unzip_again 解压目录
     */
    public void unzip(String zipFilePath, boolean replace, String unzip_again) {
        CompositeDisposable disposables = new CompositeDisposable();
        // Runs unzipFile inside Observable.create, which emits one result code and completes. An
        // exception thrown there reaches onError instead of onNext.
        final ApiObserver<Integer> disposable = Observable.<Integer>create(emitter -> {
            unzipFile(zipFilePath, unzip_again, emitter);
        }).compose(RxTransformers.ioToMain()).subscribeWith(new ApiObserver<Integer>(null) {
            @Override
            public void onNext(Integer code) {

                // Both loading indicators are closed before the code is handled, so every branch
                // starts with no progress shown.
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();

                // Codes: 0 means success; 2 means a password is needed and opens the password
                // dialog; 3 is handled as success and also posts UnzipPartEvent; 5 means
                // cancelled; any other code is a failure.
                if (code == 0) {
                    onUnzipSuccess();
                } else if (code == 2) {
                    activity.closeWheelProgressDialog();
                    showPasswordDialog(zipFilePath, replace, unzip_again);
                } else if (code == 3) {
                    onUnzipSuccess();
                    RxBus.getInstance().post(new UnzipPartEvent());
                } else if (code == 5) {
                    activity.showToast("取消解压");
                } else {
                    onUnzipFailed(zipFilePath, activity.getString(R.string.unzip_fail));
                }
            }

            @Override
            public void onError(Throwable t) {
                // The throwable's message may be null, in which case onUnzipFailed's report starts
                // with the text "null".
                super.onError(t);
                t.printStackTrace();
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();
                onUnzipFailed(zipFilePath, t.getMessage());
            }
        });
        disposables.add(disposable);
    }

    /**
     * 异步执行带密码的解压操作
     * @param zipFilePath 压缩包路径
     * @param replace 是否替换同名文件
     * @param unzip_again 解压目录
     * @param pwd 解压密码
     */
    public void unzipWithPwd(String zipFilePath, boolean replace, String unzip_again, String pwd) {
        CompositeDisposable disposables = new CompositeDisposable();
        // Uses the same code handling as unzip, with two differences. On success the password is
        // remembered, and code 2 here means the password was wrong, so a toast shows and the
        // password dialog reopens, repeating until success, skip or another code.
        final ApiObserver<Integer> disposable = Observable.<Integer>create(emitter -> {
            unzipFileWithPwd(zipFilePath, unzip_again, pwd, emitter);
        }).compose(RxTransformers.ioToMain()).subscribeWith(new ApiObserver<Integer>(null) {
            @Override
            public void onNext(Integer integer) {
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();

                if (integer == 0) {
                    onUnzipSuccess();
                    // Stores the password under the archive path as its key; showPasswordInput
                    // reads that key to pre-fill the field next time.
                    ConfigManager.put(zipFilePath, pwd);
                    activity.showToast("解压成功");
                } else if (integer == 2) {
                    activity.showToast(activity.getString(R.string.psd_error));
                    showPasswordDialog(zipFilePath, replace, unzip_again);
                } else if (integer == 3) {
                    onUnzipSuccess();
                    RxBus.getInstance().post(new UnzipPartEvent());
                } else if (integer == 5) {
                    activity.showToast("取消解压");
                } else {
                    onUnzipFailed(zipFilePath, activity.getString(R.string.unzip_fail));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();

                onUnzipFailed(zipFilePath, t.getMessage());
            }
        });
        disposables.add(disposable);
    }

    private void unzipFile(String zipFile, String desDir, ObservableEmitter<Integer> emitter) throws Exception {
        ConvertUtils.byte2FitMemorySize(FileUtils.getLength(zipFile));
        FileUtils.getFileName(zipFile);
        FileUtils.getFileExtension(zipFile);
        // The first attempt passes an empty password; the library's code is passed on unchanged,
        // and exceptions leave through the throws clause to become onError.
        int code = ZipUnzipUtils.unzip(activity, zipFile, desDir, "");
        emitter.onNext(code);
        emitter.onComplete();
    }

    private void unzipFileWithPwd(String zipFile, String desDir, String pwd , ObservableEmitter<Integer> emitter) throws Exception {
        ConvertUtils.byte2FitMemorySize(FileUtils.getLength(zipFile));
        FileUtils.getFileName(zipFile);
        FileUtils.getFileExtension(zipFile);

        // Same as unzipFile except the user's password is passed to ZipUnzipUtils.
        int code = ZipUnzipUtils.unzip(activity, zipFile, desDir, pwd);
        emitter.onNext(code);
        emitter.onComplete();
    }

    /**
     * 展示确认解压对话框
     */
    public final void showConfirmDialog() {
        // The message and listener are set again on every call. Confirming posts ShowInsertAdEvent
        // with 4, and no cancel handling is attached here.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity);
        }
        confirmDialog.setMessage("确认解压文件吗？");
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getInstance().post(new ShowInsertAdEvent(activity, 4));
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示解压目录已存在的提示对话框
     * @param unzipPath 解压路径
     */
    public final void showExistDialog(String unzipPath) {
        // The dialog keeps the message it was built with, but the listener is replaced on every
        // call so it captures the current unzipPath.
        if (existDialog == null) {
            existDialog = new BaseHitDialog(activity,activity.getString(R.string.toast_unzip_aleady_exist), null, null);
        }
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Resets the watch-video counter, as startUnzip does before a fresh unzip.
                ConfigManager.put("watchvideo_num", 0);

                File unzipPathFile = new File(unzipPath);
                if (unzipPathFile.exists()) {
                    // Sets the existing folder's modified time to now before extracting again, and
                    // only when the folder still exists.
                    unzipPathFile.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                unzip(zipPath, false, unzipDir);
            }

            @Override
            public void onCancel() {
                existDialog.dismiss();
            }
        });
        existDialog.show();
    }

    /**
     * 解压失败后处理
     * @param zipPath 压缩包路径
     * @param msg 失败原因
     */
    public void onUnzipFailed(String zipPath,String msg) {
        // Builds a failure report for analytics from the zipPath field, not from the parameter, in
        // the form msg【version｜version｜name,｜size, | user id|model】.
        StringBuilder nameList = new StringBuilder();
        StringBuilder typeList = new StringBuilder();
        nameList.append(FileUtils.getFileName(this.zipPath) + ",");
        typeList.append(FileUtils.getSize(this.zipPath) + ",");
        String msg_temp = msg + "【" + AppUtils.getAppVersionName() + "｜" + AppUtils.getAppVersionName() + "｜" + nameList.toString() + "｜" + typeList.toString() + " | " + AppConfig.getUserId() + "|" + DeviceUtils.getModel() + "】";
        EventTracker.logEventWithKey(activity, "Um_Event_StartFromPopupUnzip", "Um_Key_Failure", msg_temp);

        // The dialog gets the parameter path and the plain message, not the report string.
        showProgressDialog(zipPath, msg);
    }

    /**
     * 显示解压失败对话框
     * @param zipPath 压缩包路径
     * @param message 失败原因
     */
    public final void showProgressDialog(String zipPath, String message) {
        if (progressDialog == null) {
            progressDialog = new UnzipErrorDialog(activity);
        }

        // The dialog is reused. A non-empty lastErrorMessage is shown as its reason, otherwise the
        // message passed in.
        if (!TextUtils.isEmpty(ZipUnzipUtils.lastErrorMessage)) {
            progressDialog.setFailReason(ZipUnzipUtils.lastErrorMessage);
        } else {
            progressDialog.setFailReason(message);
        }
        // The file name shown comes from the path passed in, which unzip and unzipWithPwd set to
        // the archive they were working on.
        progressDialog.setFileName(FileFormatUtils.getFileName(zipPath));
        progressDialog.show();
    }

    /**
     * 解压成功后处理
     */
    public void onUnzipSuccess() {
        // Every success path calls this: codes 0 and 3 from both the plain and the password
        // extraction.
        EventTracker.logEventWithKey(activity, "Um_Event_StartFromPopupUnzip", "Um_Key_Sucess", "解压成功");
        activity.showToast("已解压成功");
        ToastHelper.logFileEvent(activity, new File(zipPath),"压缩包解压:解压成功");
        // The counter is read fresh from preferences and incremented, for example from 1 to 2. The
        // unzip button's quota check compares it with free_uncompress_zip_num.
        if (localFreeMode) {
            int realFreeNum = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0) + 1;
            ConfigManager.put("local_free_uncompress_zip_num", realFreeNum);
        }

        // The wrap-up runs 200 ms later through unzipText's handler, so initDialog must have run
        // for this call to work.
        unzipText.postDelayed(() -> finishAfterUnzip(), 200);
    }

    /**
     * 解压完成后的善后动作
     */
    private void finishAfterUnzip() {
        // Hides the dialog, then posts events to refresh the unzip and zip lists and select tab 1.
        dismissDialog();
        RxBus.getInstance().post(new UnzipListUpdataEvent(true));
        RxBus.getInstance().post(new ZipListUpdataEvent());
        RxBus.getInstance().post(new TabEvent(1));

        // Called before the praise check below reads unzip_success_num.
        AppConfig.incrementUnzipSuccess();

        //判断是否是会员，如果不是，满足条件时展示评分对话框
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean unzipSuccessConfig = AppConfig.findLocationConfig(1);

            // The praise config is absent until the server sent it.
            int launch_num = commentConfig == null ? 0 : commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            // Launch count, successful unzip count and a one-time flag, all read from local
            // preferences.
            int start_num = (int) ConfigManager.getPref("start_app_nums", 0);
            int success_num = (int) ConfigManager.getPref("unzip_success_num", 0);
            boolean show_num = (boolean) ConfigManager.getPref("is_show_praise_close_1", true);

            // Every condition must hold. For example, with a minimum of 3 launches, 5 recorded
            // starts, a touch threshold of 2 and 2 successes, the praise event fires once.
            if (unzipSuccessConfig != null
                    && !AppConfig.isPraiseClosed()
                    && !AppConfig.isCheckMode()
                    && !AppConfig.isTryFiveStartEnabled()
                    && !AppConfig.isFiveStarShown()
                    && commentConfig.getFunction_praise_close() == 1
                    && start_num >= launch_num   // 本地启动次数达到配置的次数
                    && success_num >= unzipSuccessConfig.getTouch_num_popup()    // 本地解压成功次数达到配置的次数
                    && show_num
            ) {
                RxBus.getInstance().post(new ShowPraiseCloseEvent(1));

                // Clearing the flag keeps the praise popup from appearing after any later unzip.
                ConfigManager.put("is_show_praise_close_1", false);
            }
        }

        // Runs for VIP and non-VIP users alike after every successful unzip.
        MemberHintDialog.showHint(activity, 1);

        // Finishing the host comes last, after all events are posted and hints shown.
        if (finishOnUnzip) {
            activity.finish();
        }
    }


    /**
     * 展示密码输入对话框
     * @param zipPath 压缩包路径
     * @param replace 是否替换同名文件
     * @param unzip_again 解压目录
     */
    public final void showPasswordInput(String zipPath, boolean replace, String unzip_again) {
        // Built once; the archive name, skip text and listener are reapplied on every call so the
        // callbacks capture the current path, replace flag and destination.
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(activity);
        }
        passwordDialog.setZipName(FileFormatUtils.getFileName(zipPath));
        passwordDialog.setSkipText("取消");

        // Pre-fills any password that worked before for this path; the default is an empty string.
        String pwd = (String) ConfigManager.getPref(zipPath, "");
        MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText(pwd);

        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The callback argument is replaced by the field's trimmed text. For example, "
                // abc " becomes "abc", while input that is only spaces shows the empty-password
                // toast and leaves the dialog open.
                password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    // The dialog closes before the retry; a wrong password brings it back through
                    // unzipWithPwd's handling of code 2.
                    unzipWithPwd(zipPath, replace, unzip_again, password);
                }
            }
        });
        passwordDialog.show();
    }

    /**
     * 展示密码对话框
     * @param zipFilePath 压缩包路径
     * @param replace 是否替换同名文件
     * @param unzip_again 解压目录
     */
    public void showPasswordDialog(String zipFilePath, boolean replace, String unzip_again) {
        // Both unzip and unzipWithPwd reach the password dialog through this method when the
        // result code is 2.
        showPasswordInput(zipFilePath, replace, unzip_again);
    }

}
