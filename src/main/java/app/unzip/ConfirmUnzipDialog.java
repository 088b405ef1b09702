/*
 * Shows a confirmation dialog for one archive and drives its extraction from the unzip button
 * through to the result. The constructor inflates the view and fills in the file details. The
 * unzip click applies the membership, size and free-quota gates. proceedUnzip then checks login
 * and either shows an ad confirmation or calls handleUnzipAction, which obtains storage access
 * before startUnzip. Extraction runs in an RxJava Observable whose integer result code selects
 * success, password prompt, partial success, cancel or failure handling. ConfigManager preferences
 * hold shared state, such as the local free-use counter, the permission-refusal flag and passwords
 * remembered under each archive path.
 */
package app.unzip;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxHelpPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.d1;
import com.blankj.utilcode.util.z_2;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import app.dialog.UnzipErrorDialog;

import rxpermissions.PermissionRequester;
import rxpermissions.PermissionResult;

import java.io.File;
import java.util.ArrayList;

import app.files.RxTransformers;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastHelper;
import app.files.EventTracker;
import app.files.AlertHelper;
import app.files.PermissionHelper;
import app.files.ZipUnzipUtils;
import app.files.FileExistence;

import app.util.DateUtils;
import app.util.FileIconHelper;
import app.util.StringUtils;

import app.config.AppConfig;
import app.config.MemberHintDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import app.storage.StoragePaths;

import app.config2.ConfigManager;

import app.permission.PermissionGuideDialog;
import app.permission.PermissionConfig;

import app.base.ApiObserver;
import app.base.ClickListener;

import app.bus.RxBus;

import baseres.ResourceIds;

import appres.R2;

/**
 * 确认解压对话框
 */
public class ConfirmUnzipDialog {

    public static final String TAG = "ComfirUnzipDialog";

    /**
     * Host activity: it supplies context, strings, loading dialogs and toasts, and it is finished
     * once extraction succeeds.
     */
    public BaseActivity activity;
    public AlertDialog dialog;

    public ImageView zipIconView;
    public TextView fileNameView;
    public TextView timeView;
    public TextView helpView;
    public TextView unzipView;
    public TextView previewView;

    /**
     * Must be assigned before initViews runs, because initViews reads it for the icon, name and
     * modification time.
     */
    public String zipPath;/*压缩文件路径*/
    /**
     * Base output folder, assigned after initViews; only click handlers, which run later, read it,
     * so initViews must not use it.
     */
    public String unzipDir;

    public ConfirmDialog confirmPop;
    public BaseHitDialog existDialog;
    public UnzipErrorDialog progressDialog;
    public PermissionGuideDialog permissionDialog;
    public InputPasswordDialog passwordDialog;
    public BaseHitDialog hitDialog;
    /**
     * Set by the unzip click handler before proceedUnzip; it picks which login rule proceedUnzip
     * applies and whether onUnzipSuccess advances local_free_uncompress_zip_num.
     */
    public boolean freeQuotaMode = false;
    public SfxHelpPop helpPop;

    public PermissionRequester rxPermissions;
    public PermissionApplyHintPop permissionHintPop;

    /**
     * Builds the whole dialog eagerly but does not show it; callers must call showDialog
     * afterwards.
     */
    public ConfirmUnzipDialog(BaseActivity context, String fileName) {
        activity = context;
        zipPath = fileName;
        initViews();

        unzipDir = StoragePaths.UNZIP_DIR;
    }


    /**
     * 申请读写权限
     */
    public void requestStoragePermission(View view) {
        // A new requester is built on each call, and requestPermission uses this field, so this
        // method must run before requestPermission.
        rxPermissions = new PermissionRequester(activity);

        // If the read permission is still missing and an earlier request set the refusal flag,
        // only an explanatory alert is shown and no new system request is made.
        boolean is_refuse = (Boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse) {
            AlertHelper.showAlert(activity, activity.getResources().getString(ResourceIds.string.permission_refuse_write_and_read));
            return;
        }

        // The hint popup is created once and reused; requestPermission dismisses it when a result
        // arrives.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(activity, PermissionConfig.getPermissionHintConfig());
        }

        // The system request is subscribed first and the hint is shown next to it, so the hint
        // stays visible while the user decides.
        requestPermission(view);
        permissionHintPop.show();
    }

    private void showPraiseAndFinish() {
        // Asks the lists to refresh and switches to tab 1 before any praise popup, so the new
        // folder is visible when the activity closes.
        RxBus.getInstance().post(new UnzipListUpdataEvent(true));
        RxBus.getInstance().post(new ZipListUpdataEvent());
        RxBus.getInstance().post(new TabEvent(1));

        // Config is reloaded so that the VIP and praise flags reflect current values before the
        // popup decision.
        AppConfig.loadConfig();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationBean = AppConfig.findLocationConfig(1);
            new Gson().toJson(commentConfig);
            new Gson().toJson(locationBean);
            int min_num = commentConfig.getFunction_praise_config()
                    .getLaunch_app_config().getMin_num();
            int start_app_nums = (int) ConfigManager.getPref("start_app_nums", 0);
            int unzip_success_num = (int) ConfigManager.getPref("unzip_success_num", 0);
            boolean show_praise_close = (boolean) ConfigManager.getPref("is_show_praise_close_" + 1, true);
            // The praise-close event for location 1 is posted only when every flag allows it and
            // the counters reach their thresholds. For example, min_num 3, start_app_nums 5,
            // touch_num_popup 2 and unzip_success_num 2 post it.
            if (locationBean != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown() && commentConfig.getFunction_praise_close() == 1) {
                if (start_app_nums >= min_num && unzip_success_num >= locationBean.getTouch_num_popup() && show_praise_close) {
                    RxBus.getInstance().post(new ShowPraiseCloseEvent(1));
                    // The per-location pref is cleared after posting, so the popup appears at most
                    // once for location 1.
                    ConfigManager.put("is_show_praise_close_" + 1, false);
                }
            }
        }
        // The praise dialog request and finish run for VIP users as well; only the close-popup
        // check above is limited to non-VIP users.
        MemberHintDialog.showPraiseDialog(activity, 1);

        activity.finish();
    }


    /**
     * Emits exactly one result code and then completes. An exception thrown here is routed by
     * Observable.create to the observer's onError, which reports a failure.
     */
    private void unzipInBackground(String zippath, String unzipDir, ObservableEmitter<Integer> emitter) throws Exception {
        logZipInfo(zippath);

        // An empty password marks an archive that is not encrypted; the password variant passes
        // the user's input instead.
        int code = ZipUnzipUtils.unzip(activity, zippath, unzipDir, "");
        emitter.onNext(code);
        emitter.onComplete();
    }

    /*解压加密的压缩包*/
    private void unzipWithPasswordInBackground(String zippath, String unzipDir, String password, ObservableEmitter<Integer> emitter) throws Exception {
        // Same flow as unzipInBackground, except that the given password is passed to
        // ZipUnzipUtils.unzip.
        logZipInfo(zippath);

        int code = ZipUnzipUtils.unzip(activity, zippath, unzipDir, password);
        emitter.onNext(code);
        emitter.onComplete();
    }

    // 解压前记录压缩包信息
    private void logZipInfo(String zippath) {
        com.blankj.utilcode.util.t_2.e(z_2.K(zippath));
        z_2.S(zippath);
        z_2.G(zippath);
    }


    /**
     * 处理特殊包名的弹窗
     */
    public void dismissIfSpecialPackage() {
        // Only under two specific package names is this dialog closed before the login page opens;
        // elsewhere it stays open underneath.
        String packageName = activity.getPackageName();
        if (packageName.equals("cn.yunzhimi.zipfile.compress") || packageName.equals("cn.mashanghudong.zip.allround")) {
            dismissDialog();
        }
    }

    /**
     * 处理密码错误的情况
     */
    public void onPasswordRequired(String zippath, boolean z, String unzipDir) {
        // Reached when a result code of 2 comes back; it reopens the password prompt with the same
        // archive, flag and target folder.
        showPasswordDialog(zippath, z, unzipDir);
    }


    /**
     * 开始解压操作
     */
    public void startUnzip(View view) {
        EventTracker.logEvent(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");
        EventTracker.logEvent(activity, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", "不删除");

        // The target folder name comes from the archive's display name made safe for the file
        // system and appended to unzipDir, so unzipDir needs a trailing separator.
        String formatFileName = FileFormatUtils.toSafeFileName(FileFormatUtils.getDisplayName(zipPath));
        String dir = unzipDir + formatFileName;

        File file = new File(dir);
        // An existing folder with that name stops here and hands over to showExistDialog, which
        // can restart extraction from its confirm button.
        if (file.exists()) {
            showExistDialog(dir);
            return;
        }

        /*是否观看广告了*/
        ConfigManager.put("watchvideo_num", 0);

        int watchNums = (int) ConfigManager.getPref("watchvideo_num", 0);

        EventTracker.logEvent(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");
        EventTracker.logEvent(activity, "Um_Event_Unzip_Package", "Um_Key_Size", PermissionHelper.getFileSizeText(zipPath));
        // The output folder passed here is the base unzipDir, not the per-archive folder built
        // above.
        unzipAsync(zipPath, false, unzipDir);
    }

    public void showSfxHelpPop() {
        // Created lazily once and reused on later clicks.
        if (helpPop == null) {
            helpPop = new SfxHelpPop(activity);
        }
        helpPop.show();
    }

    /**
     * 执行解压操作
     */
    public void proceedUnzip() {
        // Two login rules apply. In free-quota mode login is required when the free-use login
        // strategy is on. Otherwise it is required when the normal login strategy is off. In both
        // cases an unlogged user is sent to the login page and nothing is extracted.
        if (freeQuotaMode) {
            // 免费解压前检查登录状态
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                dismissIfSpecialPackage();
                MemberHintDialog.showLoginPage(activity);
                EventTracker.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        } else {
            // 普通解压登录检查
            if (!AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                dismissIfSpecialPackage();
                MemberHintDialog.showLoginPage(activity);
                EventTracker.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        }

        // Non-VIP users with ad-free unzip enabled get the ad confirmation instead of extraction
        // here. VIP users, and users without that flag, go straight to the permission checks.
        if (!AppConfig.isVip() && AppConfig.isAdFreeUnzip()) {
            showConfirmDialog();
        } else {
            handleUnzipAction(unzipView);
        }
    }


    /**
     * 上报解压失败事件并显示错误弹窗
     */
    public void reportUnzipFailure(String zippath, String reason) {

        // Each builder receives a single utility-derived value with a trailing comma, which keeps
        // the failure string in a comma-separated form.
        StringBuilder name = new StringBuilder();
        StringBuilder ext = new StringBuilder();

        name.append(z_2.S(zipPath) + ",");
        ext.append(z_2.b0(zipPath) + ",");

        // The failure reason is followed by a bracketed block of values separated by full-width
        // bars, and the whole string is logged as one analytics value.
        String errNum = reason + "【" + com.blankj.utilcode.util.d_2.B() + "｜" + EventTracker.getChannel()
                + "｜" + name + "｜" + ext + " | " + AppConfig.getUserId() + "|" + d1.M() + "】";
        EventTracker.logEvent(activity, "Um_Event_StartUnzip", "Um_Key_Failure", errNum);

        // Despite its name, showProgressDialog shows the unzip error dialog for this archive.
        showProgressDialog(zippath, reason);

    }

    public void onUnzipSuccess() {
        // Both result codes 0 and 3 from either async method lead here, so partial extractions
        // also count toward the free-use counter and close the activity.
        EventTracker.logEvent(activity, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        activity.showToast("已解压成功");
        ToastHelper.showFileResult(activity, new File(zipPath), "压缩包解压:解压成功");

        // Advances the local free-use counter, which the unzip click compares with
        // free_uncompress_zip_num. For example, with 3 allowed and 2 used, this success makes it 3
        // and ends the free uses.
        if (freeQuotaMode) {
            int local_num = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0);
            ConfigManager.put("local_free_uncompress_zip_num", local_num + 1);
        }
        // Posting through the view runs the praise-and-finish step on the view's UI thread after
        // 200 ms, so it follows the toasts just shown.
        unzipView.postDelayed(() -> {
            showPraiseAndFinish();
        }, 200);
    }

    public void showProgressDialog(String zippath, String err_msg) {

        // The error dialog is created once and reused; each call updates its reason and file name
        // before showing it.
        if (progressDialog == null) {
            progressDialog = new UnzipErrorDialog(activity);
        }
        // A non-empty failReason stored statically in ZipUnzipUtils overrides the dialog's reason.
        // The err_msg argument is not shown.
        if (!TextUtils.isEmpty(ZipUnzipUtils.failReason)) {
            progressDialog.setFailReason(ZipUnzipUtils.failReason);
        }
        String zipName = FileFormatUtils.getDisplayName(zippath);
        progressDialog.setFileName(zipName);
        progressDialog.show();
    }


    public void unzipAsync(String zippath, boolean z, String unzipDir) {
        CompositeDisposable mDisposable = new CompositeDisposable();
        // Extraction runs inside Observable.create, and RxTransformers.applySchedulers chooses the
        // threads on which it runs and on which results are delivered.
        mDisposable.add(Observable.<Integer>create((emitter) -> unzipInBackground(zippath, unzipDir, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer integer) {
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();
                        // Handling of result codes: 0 is success; 2 prompts for a password; 3 is
                        // success plus an UnzipPartEvent; 5 only shows a cancel toast; any other
                        // code is reported as a failure.
                        if (integer == 0) {
                            onUnzipSuccess();
                        } else if (integer == 2) {
                            activity.closeWheelProgressDialog();
                            // 密码错误
                            onPasswordRequired(zippath, z, unzipDir);
                        } else if (integer == 3) {
                            onUnzipSuccess();
                            RxBus.getInstance().post(new UnzipPartEvent());
                        } else if (integer == 5) {
                            activity.showToast("取消解压");
                        } else {
                            reportUnzipFailure(zippath, activity.getString(ResourceIds.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown exceptions reach here. The loading dialogs are closed first, and
                        // then the exception message becomes the reported failure reason.
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();
                        reportUnzipFailure(zippath, e.getMessage());
                    }
                }));
    }

    public void unzipWithPasswordAsync(String zippath, boolean z, String unzipDir, String password) {
        CompositeDisposable mDisposable = new CompositeDisposable();
        // Same result handling as unzipAsync, except for the extra steps on codes 0 and 2 below.
        mDisposable.add(Observable.<Integer>create((emitter) -> unzipWithPasswordInBackground(zippath, unzipDir, password, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer integer) {
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();
                        if (integer == 0) {
                            onUnzipSuccess();
                            // The working password is stored under the archive path as key;
                            // showPasswordDialog reads it back to prefill the input for this
                            // archive.
                            ConfigManager.put(zippath, password);
                            activity.showToast("解压成功");
                        } else if (integer == 2) {
                            activity.showToast(activity.getString(ResourceIds.string.psd_error));
                            // A wrong password shows an error toast and reopens the prompt, so the
                            // user can retry until it succeeds or they cancel.
                            onPasswordRequired(zippath, z, unzipDir);
                        } else if (integer == 3) {
                            onUnzipSuccess();
                            RxBus.getInstance().post(new UnzipPartEvent());
                        } else if (integer == 5) {
                            activity.showToast("取消解压");
                        } else {
                            reportUnzipFailure(zippath, activity.getString(ResourceIds.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingCustomDialog();
                        activity.closeWheelProgressDialog();
                        reportUnzipFailure(zippath, e.getMessage());
                    }
                }));
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // The builder is given the inflated layout below and is turned into the dialog only at the
        // end of the method.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R2.layout.dialog_comfir_unzip, null);

        // The close icon only dismisses the dialog; no extraction state is changed.
        dialogView.findViewById(R2.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        //设置一些 View
        zipIconView = (ImageView) dialogView.findViewById(R2.id.iv_zip);
        fileNameView = (TextView) dialogView.findViewById(R2.id.tv_file_name);
        timeView = (TextView) dialogView.findViewById(R2.id.tv_time);
        helpView = (TextView) dialogView.findViewById(R2.id.tv_help);
        unzipView = (TextView) dialogView.findViewById(R2.id.tv_unzip);
        previewView = (TextView) dialogView.findViewById(R2.id.tv_preview);
        // Sets only the underline flag on the preview link's paint, replacing any other paint
        // flags.
        previewView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //设置文件信息
        FileIconHelper.setFileIcon(zipIconView, zipPath);
        fileNameView.setText(StringUtils.getFileName(zipPath));
        // A missing file gives a lastModified of 0, so the epoch time is formatted instead of
        // failing.
        timeView.setText(DateUtils.formatDate(new File(zipPath).lastModified()));

        helpView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissDialog();
                showSfxHelpPop();
            }
        });

        unzipView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The list always holds just this archive, so the batch-size checks below see a
                // count of 1.
                ArrayList<String> zipFilePaths = new ArrayList<>();
                zipFilePaths.add(zipPath);
                if (ListUtils.isNullOrEmpty(zipFilePaths)) {
                    activity.showToast("请先选择需要解压的文件");
                    return;
                }
                for (String file : zipFilePaths) {
                    // Format and name analytics are sent for each archive before any gate can stop
                    // the click.
                    EventTracker.logEvent(activity, "Um_Event_UnzipFormat", "Um_Key_FormatType",
                            z_2.G(file));
                    EventTracker.logEvent(activity, "Um_Event_ZipName", "Um_Key_ClickPosition",
                            z_2.S(file));
                }
                //计算总体大小
                long totalSize = FileExistence.getTotalSize(zipFilePaths);

                // jieya_maxsize is read as whole megabytes, and 0 disables this check. For
                // example, a value of 50 blocks non-VIP archives of 52,428,800 bytes or more.
                int maxSize = (int) ConfigManager.getPref("jieya_maxsize", 0);
                if (!AppConfig.isVip() && maxSize != 0 && totalSize >= maxSize * 1024 * 1024) {
                    if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                        dismissIfSpecialPackage();
                        MemberHintDialog.showLoginPage(activity);
                        EventTracker.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    } else {
                        MemberHintDialog.showMemberDialog(activity, activity.getString(R2.string.toast_unzip_over_free_size, ConfigManager.getPref("jieya_maxsize", 1)), "解压_文件大小超限");
                    }

                    return;
                }
                if (!AppConfig.isVip() && zipFilePaths.size() > 1) {

                    if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                        dismissIfSpecialPackage();
                        MemberHintDialog.showLoginPage(activity);
                        EventTracker.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    } else {
                        MemberHintDialog.showMemberDialog(activity, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                    }

                    return;
                }

                // The free quota is free_uncompress_zip_num allowed uses minus
                // local_free_uncompress_zip_num uses already spent.
                int total_num = (int) ConfigManager.getPref("free_uncompress_zip_num", 0);
                int local_num = (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0);

                int i = total_num - local_num;
                // With uses still left, free-quota mode is turned on and the remaining gates are
                // skipped. For example, 3 allowed and 1 used gives i = 2 and goes straight to
                // proceedUnzip.
                if (!AppConfig.isVip() && local_num < total_num) {
                    freeQuotaMode = true;
                    proceedUnzip();
                    return;
                }

                // A quota of zero or less sends the user to login when login is required,
                // otherwise to the membership offer.
                if (!AppConfig.isVip() && i <= 0) {
                    if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                        dismissIfSpecialPackage();
                        MemberHintDialog.showLoginPage(activity);
                        EventTracker.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    } else {
                        MemberHintDialog.showMemberDialog(activity, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                    }
                    return;
                }

                for (String f : zipFilePaths) {
                    File file = new File(f);
                    if (!AppConfig.isVip()) {
                        // This per-file limit is stored as a string in megabytes, defaulting to
                        // "1", and is compared with file.length() in bytes.
                        float maxSize_f = Float.valueOf((String) ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                        if (file.length() > maxSize_f * 1024 * 1024) {
                            if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                                dismissIfSpecialPackage();
                                MemberHintDialog.showLoginPage(activity);
                                EventTracker.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            } else {
                                String content = activity.getString(ResourceIds.string.toast_unzip_over_free_size, ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                                MemberHintDialog.showMemberDialog(activity, content, "解压_文件大小超限");
                            }
                            return;
                        }
                    }
                }

                // Only a VIP user can reach this point with the mode off; the flag is recomputed
                // so that proceedUnzip uses the right login rule.
                freeQuotaMode = !AppConfig.isVip();
                proceedUnzip();
                MobclickAgent.onEvent(activity, "unzip_submit");
            }
        });

        previewView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the preview screen for this archive. The extras name ComfirUnzipActivity
                // as the class to return to and label the source as the archive list.
                Intent intent = new Intent(activity, ZipPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", zipPath);
                bundle.putString("key_unzip_classname", ComfirUnzipActivity.class.getName());
                bundle.putBoolean("key_is_showtoast", false);
                bundle.putString("key_for_from", "压缩包列表");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });


        builder.setView(dialogView);
        dialog = builder.create();
        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置背景透明

    }

    public void handleUnzipAction(View view) {
        // Under scoped storage, all-files access is required and its absence opens the guide
        // dialog. Otherwise the legacy read and write permissions are checked and requested.
        if (FileOpenUtils.isScopedStorage()) {
            if (!PermissionHelper.hasAllFilesAccess()) {
                showPermissionDialog();
                return;
            } else {
                startUnzip(view);
            }
        } else {
            if (PermissionConfig.hasStorageAccess()) {
                startUnzip(view);
                return;
            } else {
                requestStoragePermission(view);
            }
        }
    }


    /**
     * 尝试解压
     */
    public void tryUnzip(View view) {
        // Like handleUnzipAction but without the scoped-storage branch; only the legacy storage
        // permissions are checked.
        if (PermissionConfig.hasStorageAccess()) {
            startUnzip(view);
        } else {
            requestStoragePermission(view);
        }
    }

    public void requestPermission(final View view) {
        CompositeDisposable mDisposable = new CompositeDisposable();
        // Both legacy storage permissions are requested together, and the observer receives one
        // combined result.
        mDisposable.add(rxPermissions.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(null) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        if (permissionHintPop != null) permissionHintPop.dismiss();
                        // A grant starts extraction and clears the refusal flag. A denial that can
                        // still show a rationale only sets the flag. A permanent denial shows the
                        // alert and sets the flag, so the next requestStoragePermission shows the
                        // alert directly.
                        if (permission.granted) {
                            startUnzip(view);

                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRationale) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            AlertHelper.showAlert(activity, activity.getResources().getString(ResourceIds.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {

        // The dialog is shown before its window attributes are changed, and the new width is
        // written back to the window afterwards.
        dialog.show();
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = displayMetrics.widthPixels;
        // The dialog takes 80% of the screen width; for example, 1080 px gives 864 px.
        params.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false); //点击外部不消失
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialog() {
        // The confirm dialog is created once, but its message and listener are set again on every
        // call.
        if (confirmPop == null) {
            confirmPop = new ConfirmDialog(activity);
        }
        confirmPop.setMessage("确认解压文件吗？");
        // Confirming only posts an insert-ad event with the activity and 4; this listener does not
        // start extraction itself.
        confirmPop.setListener(() -> {
            RxBus.getInstance().post(new ShowInsertAdEvent(activity, 4));
        });
        confirmPop.show();
    }

    /**
     * 显示解压已存在弹窗
     */
    public void showExistDialog(String path) {
        // The text is fixed when the dialog is first built; later calls reuse it and only replace
        // the click listener.
        if (existDialog == null) {
            existDialog = new BaseHitDialog(activity,
                    activity.getString(ResourceIds.string.toast_unzip_aleady_exist), null, null);
        }

        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirming resets the watch-video count and updates the existing folder's
                // modification time to the current time.
                ConfigManager.put("watchvideo_num", 0);
                File file = new File(path);
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                // Extraction then runs into the same base folder, so files are written next to the
                // existing output.
                unzipAsync(zipPath, false, unzipDir);
            }

            @Override
            public void onCancel() {
                existDialog.dismiss();
            }
        });
        existDialog.show();
    }

    public void showPasswordDialog(final String zippath, final boolean z, final String unzipDir) {
        // The prompt is reused, and its listener is replaced on every call, so the latest archive,
        // flag and target folder are used.
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(activity);
        }
        String zipName = FileFormatUtils.getDisplayName(zippath);
        passwordDialog.setZipName(zipName);
        passwordDialog.setSkipText("取消");
        // The password prefill comes from the pref keyed by the archive path, written after an
        // earlier successful password extraction; otherwise it is empty.
        String password = (String) ConfigManager.getPref(zippath, "");
        MyXeditText myEditText = passwordDialog.getPasswordInput();
        myEditText.setText(password);

        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            //取消
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The trimmed text of the input field is used rather than the callback argument;
                // empty input shows a toast and keeps the prompt open.
                String content = myEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    activity.showToast(activity.getString(ResourceIds.string.toast_password_empty));
                    return;
                } else {
                    passwordDialog.dismissDialog();
                    unzipWithPasswordAsync(zippath, z, unzipDir, content);
                }
            }
        });
        passwordDialog.show();
    }

    /**
     * 显示权限管理对话框
     */
    public void showPermissionDialog() {
        // The guide dialog is created once; its confirm opens the system all-files-access request,
        // and its cancel does nothing.
        if (permissionDialog == null) {
            permissionDialog = new PermissionGuideDialog(activity, PermissionConfig.getPermissionGuideConfig());
        }
        permissionDialog.setOnDialogClickListener(new PermissionGuideDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                PermissionHelper.requestAllFilesAccess(activity);
            }

            @Override
            public void onCancel() {

            }
        });
        permissionDialog.show();
    }
}
