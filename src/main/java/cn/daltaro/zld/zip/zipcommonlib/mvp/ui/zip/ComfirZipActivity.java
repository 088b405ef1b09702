/*
 * Screen that confirms compressing a list of file paths: it turns the JSON-encoded paths from its
 * intent into selectable FileBean rows, then lets the user set the archive name, format, level
 * preset, password and split-volume size. Pressing the zip button hands off to the presenter. The
 * view callback showRegisteReadWritePermissionSucc then runs a chain of checks and membership,
 * login and free-limit gates. Passing that chain leads to startZip, which may detour through an ad
 * confirm dialog (resumed in onConfirmResult) or an overwrite dialog before calling
 * zipWithPassword or zipWithoutPassword. Results come back through onZipSucceeded and onZipError.
 * formatIndex, zipName, outputPath, usePassword, useFreeQuota and pendingView are shared mutable
 * state that these steps read and write on the UI thread.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.ZipPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ZipFileSelectAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpSfxActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.adapter.ZipFormatAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import d.R;

import app.dialog.InputDialog;
import app.dialog.MessageDialog;
import app.dialog.ZipErrorDialog;

import app.storage.FileExtensions;
import app.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import bus.RxBus;

import app.files.DateFormatter;
import app.files.EventTracker;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.PermissionHelper;
import app.files.ZipUnzipUtils;

import razerdp.basepopup.BasePopupWindow;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config.MemberHintDialog;

import contract.ZipContract;

import app.config2.ConfigManager;

public class ComfirZipActivity extends BaseActivity<ZipPresenter> implements ZipContract.ZipView, View.OnClickListener {
    /**
     * Intent-extra key holding the JSON array of paths; createArgs writes it and loadFileBeans
     * reads it back, so both must use this key.
     */
    public static final String EXTRA_ZIP_PATH = "key_zip_path";

    /**
     * Turned on and off only through setPasswordVisible, or recomputed from the password field in
     * onRewardEarned; decides which presenter zip call is made.
     */
    public boolean usePassword = false;
    /**
     * Index into FileExtensions.COMPRESSED_EXTENSIONS used for the output extension and the button
     * label; showRegisteReadWritePermissionSucc treats -1 as no format chosen.
     */
    public int formatIndex = 0;
    public List<FileBean> fileBeans = new ArrayList<>();
    /**
     * Passed unchanged to both presenter zip calls; findViews resets it to 1, and no other shown
     * code changes it after that.
     */
    public int compressLevel = 5;
    public boolean detailVisible = true;
    public BaseHitDialog compressHitDialog;
    public ZipFormatAdapter formatAdapter;
    public InputDialog renameDialog;
    public String zipName;
    public ConfirmDialog confirmDialog;
    public MessageDialog cancelDialog;
    public BaseHitDialog overwriteDialog;
    /**
     * Remembers which control led to a reward prompt, so onRewardEarned can resume that action:
     * the password row, the zip button, or the format grid for the paid-format case.
     */
    public View pendingView;
    /**
     * Set once a rewarded video is consumed; while true, showRegisteReadWritePermissionSucc skips
     * the free size, count and quota limits for the rest of this screen's life.
     */
    public boolean passwordConfirmed;
    public String pendingPassword;
    public boolean pendingWithPassword;
    /**
     * Full path of the archive being written; the cancel dialog deletes this path, so it must be
     * set before any zip call starts.
     */
    public String outputPath;
    public ZipFileListPopup fileListPopup;
    public SfxSizeSelectPop sfxSizePopup;
    /**
     * Split-volume size in MB from the size popup; 0 means one unsplit archive.
     */
    public int sfxVolumeSize = 0;
    public ZipFileSelectAdapter fileSelectAdapter;
    public ZipErrorDialog dialog2;
    /**
     * True when this run counts against the free compress quota; onZipSucceeded then bumps
     * local_free_compress_zip_num by one.
     */
    public boolean useFreeQuota;

    /**
     * Builds the extras for launching this screen, Gson-encoding the path list under
     * EXTRA_ZIP_PATH, e.g. ["/a.txt","/b.jpg"] becomes one JSON string.
     */
    public static Bundle createArgs(List<String> paths) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ZIP_PATH, new Gson().toJson(paths));
        return args;
    }

    @Override
    public void inject() {
        presenter = new ZipPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comfirzip;
    }

    /**
     * setupAdapters reads views assigned in findViews and the list filled by loadFileBeans, both
     * called from setupData, so this only works once setupData has run.
     */
    @Override
    public void setupViews() {
        setupAdapters();
    }

    public RecyclerView recyclerViewFormat, rv_file;
    public TextView rb_level1, rb_level3, rb_customer_format, zipNumsText, sfxText, zipButton, zipNameText, pathText, titleText;
    public ImageView iv_sfx, iv_level1_vip, backButton, iv_un_password, psdVipIcon, solidVipIcon, iv_password, iv_detail_visible;
    public LinearLayout sfxLayout, detailLayout, formatLevelGroup;
    public MyXeditText ed_input_password;

    /**
     * Wires the format grid and the file list. The grid holds every compressed extension, and a
     * tap on a paid format is refused for non-VIP users. The file list shares the fileBeans list
     * itself, so toggling a row changes what getSelectedPaths returns.
     */
    public final void setupAdapters() {
        List<String> formats = Arrays.asList(FileExtensions.COMPRESSED_EXTENSIONS);
        formatAdapter = new ZipFormatAdapter();
        formatAdapter.setNewInstance(formats);
        // Six columns by default; the package check below swaps in a five-column manager before
        // the adapter is attached.
        recyclerViewFormat.setLayoutManager(new GridLayoutManager(hostActivity, 6));
        // This app flavour shows five formats per row
        if (getPackageName().equals("com.example.zip.allround")) {
            recyclerViewFormat.setLayoutManager(new GridLayoutManager(hostActivity, 5));
        }
        recyclerViewFormat.setAdapter(formatAdapter);
        formatAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the already selected format does nothing, which avoids redundant label
            // updates.
            if (formatAdapter.getSelectedPosition() == position) return;
            String item = formatAdapter.getItem(position);
            // A paid format for a non-VIP user shows the login hint when the login strategy
            // applies and the user is logged out, or the VIP hint otherwise, and leaves the
            // selection unchanged.
            if (AppConfig.getPayFormats().contains(item) && !AppConfig.isVip()) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_自定义格式_vip格式");
                } else {
                    MemberHintDialog.showVipHint(this, "该功能属于会员权限，开通会员可无限制使用", "压缩_自定义格式_vip格式");
                }
                return;
            }
            formatAdapter.setSelectedPosition(position);
            // formatIndex is read back from the adapter so it matches the adapter's own notion of
            // selection.
            formatIndex = formatAdapter.getSelectedPosition();
            zipButton.setText("立即压缩（" + FileExtensions.COMPRESSED_EXTENSIONS[formatIndex] + "）");
        });
        fileSelectAdapter = new ZipFileSelectAdapter();
        rv_file.setLayoutManager(new LinearLayoutManager(hostActivity));
        rv_file.setAdapter(fileSelectAdapter);
        fileSelectAdapter.setNewInstance(fileBeans);
        updateZipButtonText();
        // Each tap flips one bean's select flag in place; the title count is refreshed right after
        // so it tracks getSelectedPaths.
        fileSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean bean = fileSelectAdapter.getItem(position);
            bean.setSelect(!bean.isSelect());
            fileSelectAdapter.notifyItemChanged(position);
            updateZipButtonText();
        });
    }

    /**
     * Reports the failure with the app version, network type, and comma-joined file names and
     * sizes of every loaded bean, selected or not, each list ending in a trailing comma. It then
     * shows the error dialog with the message.
     */
    @Override
    public void onZipError(String errorMsg) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder fileSize = new StringBuilder();
        for (FileBean bean : fileBeans) {
            stringBuilder.append(FileUtils.getFileName(bean.getPath()) + ",");
            fileSize.append(FileUtils.getSize(bean.getPath()) + ",");
        }
        EventTracker.onEvent(this, "Um_Event_StartZip", "Um_Key_Failure", errorMsg + "【" + AppUtils.getAppVersionName() + "｜" + EventTracker.getNetworkType() + "｜" + stringBuilder + "｜" + fileSize + "】");

        showLoadingDialog3(errorMsg);
    }

    /**
     * Order matters: fileBeans must be loaded before the default name is derived from them, and
     * findViews must run before any view field such as titleText is used.
     */
    @Override
    public void setupData() {
        loadFileBeans();
        findViews();
        setImmersiveMode(true);
        titleText.setText(R.string.zip_sure);
        if (fileBeans.size() > 1) {
            // The time's ':' may not stand in a file name.
            zipName = FileFormatUtils.toSafeFileName(getResources().getString(R.string.app_name) + "_" + DateFormatter.format(new Date().getTime()));
        } else {
            // With one file, the default archive name is that file's name passed through
            // removeExtension; this branch reads index 0, so at least one path must have been
            // passed in.
            zipName = FileFormatUtils.removeExtension(FileFormatUtils.getFileName(fileBeans.get(0).getPath()));
        }
        zipNameText.setText(zipName);
        // Shows the total number of loaded files, not the selected count.
        zipNumsText.setText(fileBeans.size() + "个");
    }

    /**
     * Binds views and click handlers, then puts the screen in its initial state: the rb_level3
     * preset, format index 0, compression level 1, and VIP badges shown only where the user lacks
     * the right.
     */
    public final void findViews() {
        backButton = findViewById(R.id.iv_nav_back);
        titleText = findViewById(R.id.tv_navigation_bar_title);
        zipNameText = findViewById(R.id.tv_zip_name);
        pathText = findViewById(R.id.tv_path);
        zipNumsText = findViewById(R.id.tv_zip_nums);
        recyclerViewFormat = findViewById(R.id.recycler_view_format);
        iv_un_password = findViewById(R.id.iv_un_password);
        iv_password = findViewById(R.id.iv_password);
        ed_input_password = findViewById(R.id.ed_input_password);
        psdVipIcon = findViewById(R.id.iv_psd_vip);
        formatLevelGroup = findViewById(R.id.rg_level);
        rb_level1 = findViewById(R.id.rb_level1);
        rb_level3 = findViewById(R.id.rb_level3);
        rb_customer_format = findViewById(R.id.rb_customer_format);
        sfxLayout = findViewById(R.id.ll_sfx);
        sfxText = findViewById(R.id.tv_sfx);
        iv_sfx = findViewById(R.id.iv_sfx);
        iv_level1_vip = findViewById(R.id.iv_level1_vip);
        solidVipIcon = findViewById(R.id.iv_solid_vip);
        rv_file = findViewById(R.id.rv_file);
        iv_detail_visible = findViewById(R.id.iv_detail_visible);
        detailLayout = findViewById(R.id.ll_detail);
        zipButton = findViewById(R.id.btn_zip);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_edit_name).setOnClickListener(this);
        findViewById(R.id.tv_zip_name).setOnClickListener(this);
        findViewById(R.id.ll_un_password).setOnClickListener(this);
        findViewById(R.id.ll_password).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_zip_nums).setOnClickListener(this);
        findViewById(R.id.iv_files).setOnClickListener(this);
        findViewById(R.id.ll_sfx).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        iv_detail_visible.setOnClickListener(this);
        // The password badge hides for VIP users and when free encryption is enabled, matching the
        // password-row gate in onClick.
        psdVipIcon.setVisibility(AppConfig.isVip() || AppConfig.isFreeEncryptFile() ? View.GONE : View.VISIBLE);
        iv_level1_vip.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
        rb_level3.setSelected(true);
        this.formatIndex = 0;
        zipButton.setText("立即压缩（" + FileExtensions.COMPRESSED_EXTENSIONS[this.formatIndex] + "）");
        // Overrides the field's default of 5, so every zip from this screen uses level 1.
        this.compressLevel = 1;
        rb_level1.setOnClickListener(this);
        rb_level3.setOnClickListener(this);
        rb_customer_format.setOnClickListener(this);
        ed_input_password.setOnClickListener(this);
        // A stored pay_back_success flag of 1 for a user who is still not VIP asks the presenter
        // to handle the pending purchase result.
        if (((Integer) ConfigManager.getPref("pay_back_success", Integer.valueOf(0))).intValue() == 1 && !AppConfig.isVip()) {
            presenter.onPayBackSuccess();
        }
        solidVipIcon.setVisibility(!AppConfig.isVip() && AppConfig.isCompressVip() ? View.VISIBLE : View.GONE);
    }

    /**
     * Deselects all three preset buttons so the caller can mark exactly one.
     */
    public final void clearLevelSelection() {
        rb_level1.setSelected(false);
        rb_level3.setSelected(false);
        rb_customer_format.setSelected(false);
    }

    /**
     * Keeps the two check icons, the password field's visibility and usePassword in step.
     */
    public final void setPasswordVisible(boolean visible) {
        if (visible) {
            iv_un_password.setImageResource(R.mipmap.check_un);
            iv_password.setImageResource(R.mipmap.check_s);
            ed_input_password.setVisibility(View.VISIBLE);
            ed_input_password.setShowPwd(true);
            usePassword = true;
        } else {
            iv_un_password.setImageResource(R.mipmap.check_s);
            iv_password.setImageResource(R.mipmap.check_un);
            ed_input_password.setVisibility(View.GONE);
            // Clearing the text matters because onRewardEarned derives usePassword from whether
            // this field is empty.
            ed_input_password.setText("");
            usePassword = false;
        }
    }

    /**
     * The dialog is built once and reused, but its listener is replaced on each show.
     */
    public final void showConfirmDialog() {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog(this);
        }
        this.confirmDialog.setMessage("确认压缩文件吗？");
        this.confirmDialog.setListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Posts an interstitial-ad request with code 5, the same code onConfirmResult acts
                // on to resume the zip.
                RxBus.getInstance().post(new ShowInsertAdEvent(ComfirZipActivity.this, 5));
            }
        });
        this.confirmDialog.show();
    }

    /**
     * Confirming cancels the running task, closes the progress dialog, and deletes the partial
     * output; declining only dismisses the dialog.
     */
    public final void showCancelDialog() {
        if (this.cancelDialog == null) {
            this.cancelDialog = new MessageDialog(this, "文件正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        this.cancelDialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onRightClick() {
                ComfirZipActivity.this.cancelDialog.dismiss();
                // The task is cancelled before the delayed delete so the file is not being written
                // when it is removed.
                ZipUnzipUtils.cancelTask();
                ComfirZipActivity.this.closeWheelProgressDialog();
                // Remove the partially written archive once the task has stopped
                ComfirZipActivity.this.zipNameText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.delete(ComfirZipActivity.this.outputPath);

                    }
                }, 200L);
            }

            @Override
            public void onLeftClick() {
                ComfirZipActivity.this.cancelDialog.dismiss();
            }
        });
        this.cancelDialog.show();
    }

    /**
     * On success: counts free usage, tells the media scanner about the new file, posts list and
     * tab refresh events, bumps the success counter, may trigger the praise prompt for non-VIP
     * users, and ends with the after-zip hint.
     */
    @Override
    public void onZipSucceeded(String path) {
        // useFreeQuota was set by showRegisteReadWritePermissionSucc, so only runs started by a
        // non-VIP user are counted, e.g. a stored 2 becomes 3.
        if (useFreeQuota) {
            int count = (Integer) ConfigManager.getPref("local_free_compress_zip_num", 0);
            ConfigManager.put("local_free_compress_zip_num", count + 1);
        }
        showToast("压缩成功");
        EventTracker.onEvent(this, "Um_Event_StartZip", "Um_Key_Sucess", "压缩成功");
        // Android can refuse this system broadcast with a SecurityException; it is swallowed so
        // the scan-file broadcast below still goes out.
        try {
            hostActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(path))));
        } catch (SecurityException ignored) {
        }
        hostActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        // Tells other screens the archive list changed and switches to tab 2 and archive sub-tab
        // 0.
        RxBus.getInstance().post(new ZipListUpdataEvent());
        RxBus.getInstance().post(new TabEvent(2));
        RxBus.getInstance().post(new ZipTabEvent(0));
        AppConfig.incrementZipSuccess();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean bean = AppConfig.findLocationConfig(2);
            // The praise config is absent until the server sent it.
            int minStartNum = commentConfig == null ? 0 : commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startNums = ((Integer) ConfigManager.getPref("start_app_nums", 0)).intValue();
            int zipSuccessNums = ((Integer) ConfigManager.getPref("zip_success_num", 0)).intValue();
            boolean isShow = ((Boolean) ConfigManager.getPref("is_show_praise_close_2", true)).booleanValue();
            if (bean != null && !AppConfig.isPraiseClosed() && !AppConfig.hasPraised() && !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown() && commentConfig.getFunction_praise_close() == 1) {
                // Example: min launches 3, start_app_nums 5, touch_num_popup 2 and zip_success_num
                // 2 all pass, so the prompt is posted if it has not been shown before.
                if (startNums >= minStartNum && zipSuccessNums >= bean.getTouch_num_popup() && isShow) {
                    RxBus.getInstance().post(new ShowPraiseCloseEvent(2));
                    // Clearing the flag makes this prompt fire at most once.
                    ConfigManager.put("is_show_praise_close_2", false);
                }
            }
        }
        MemberHintDialog.showAfterZipHint(this);
    }


    /**
     * Asks before replacing an existing archive. path and the password arguments are captured per
     * call, while the file list, format, name, level and split size are read when the user
     * confirms.
     */
    public final void showOverwriteDialog(final String path, final boolean withPassword, final String password) {
        if (this.overwriteDialog == null) {
            this.overwriteDialog = new BaseHitDialog(this.hostActivity, getString(R.string.toast_zip_aleady_exist), null, null);
        }
        this.overwriteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                ComfirZipActivity.this.overwriteDialog.dismiss();
                // outputPath is set again here because the dialog can outlive the call that opened
                // it.
                ComfirZipActivity.this.outputPath = path;
                // watchvideo_num is reset before each zip starts, the same as in startZip and
                // onConfirmResult.
                ConfigManager.put("watchvideo_num", 0);
                if (withPassword) {
                    ComfirZipActivity.this.presenter.zipWithPassword(ComfirZipActivity.this.getSelectedPaths(), ComfirZipActivity.this.outputPath, password, FileExtensions.COMPRESSED_EXTENSIONS[ComfirZipActivity.this.formatIndex], ComfirZipActivity.this.zipName, ComfirZipActivity.this.compressLevel, ComfirZipActivity.this.sfxVolumeSize);
                } else {
                    ComfirZipActivity.this.presenter.zipWithoutPassword(ComfirZipActivity.this.getSelectedPaths(), ComfirZipActivity.this.outputPath, FileExtensions.COMPRESSED_EXTENSIONS[ComfirZipActivity.this.formatIndex], ComfirZipActivity.this.zipName, ComfirZipActivity.this.compressLevel, ComfirZipActivity.this.sfxVolumeSize);
                }
            }

            @Override
            public void onCancel() {
                ComfirZipActivity.this.overwriteDialog.dismiss();
            }
        });
        this.overwriteDialog.show();
    }

    /**
     * The name is edited in a reused dialog prefilled with the current name; an empty trimmed
     * entry shows a toast and leaves the dialog open.
     */
    public final void showRenameDialog() {
        if (this.renameDialog == null) {
            this.renameDialog = new InputDialog(this.hostActivity, getString(R.string.dialog_title_rename), null, null);
        }
        this.renameDialog.setTitle(getString(R.string.dialog_title_rename));
        final MyXeditText input1 = this.renameDialog.getInput();
        input1.setText(this.zipName);
        this.renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newFileName = input1.getText().toString().trim();
                if (TextUtils.isEmpty(newFileName)) {
                    ComfirZipActivity comfirZipActivity = ComfirZipActivity.this;
                    comfirZipActivity.showToast(comfirZipActivity.getString(R.string.toast_edit_empty));
                    return;
                }
                ComfirZipActivity.this.renameDialog.dismiss();
                // No character check is done here; showRegisteReadWritePermissionSucc rejects
                // invalid names at submit time.
                ComfirZipActivity.this.zipName = newFileName;
                ComfirZipActivity.this.zipNameText.setText(ComfirZipActivity.this.zipName);
            }

            @Override
            public void onCancel() {
                ComfirZipActivity.this.renameDialog.dismiss();
            }
        });
        this.renameDialog.show();
    }

    /**
     * Resumes a zip deferred by the ad confirm dialog when the result code is 5. It reads the
     * password, format and usePassword afresh from the screen and rebuilds outputPath the same way
     * startZip does.
     */
    @Override
    public void onConfirmResult(int i) {
        if (i == 5) {
            String password1 = this.ed_input_password.getTextTrimmed();
            String formatName = FileExtensions.COMPRESSED_EXTENSIONS[this.formatIndex];
            // Example: zipName "photos" with format "zip" gives StoragePaths.COMPRESS_DIR +
            // "photos.zip".
            this.outputPath = StoragePaths.COMPRESS_DIR + this.zipName + "." + formatName;
            if (new File(this.outputPath).exists()) {
                showOverwriteDialog(this.outputPath, this.usePassword, password1);
                return;
            }
            ConfigManager.put("watchvideo_num", 0);
            if (this.usePassword) {
                this.presenter.zipWithPassword(getSelectedPaths(), this.outputPath, password1, formatName, this.zipName, this.compressLevel, this.sfxVolumeSize);
            } else {
                this.presenter.zipWithoutPassword(getSelectedPaths(), this.outputPath, formatName, this.zipName, this.compressLevel, this.sfxVolumeSize);
            }
        }
    }

    /**
     * The popup is built from the selected paths at each show. On dismiss the files removed there
     * are left out of the archive; the count shows all loaded files, selected or not.
     */
    public final void showFileListPopup() {
        // A fresh list of selected paths is passed in and also kept for the dismiss check below.
        final List<String> shownPaths = getSelectedPaths();
        this.fileListPopup = new ZipFileListPopup(this, shownPaths);
        this.fileListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (FileBean bean : fileBeans) {
                    // A bean stays selected only if it was selected and its path is still in
                    // shownPaths, e.g. selected a, b, c with b gone from the list leaves a and c
                    // selected.
                    bean.setSelect(bean.isSelect() && shownPaths.contains(bean.getPath()));
                }
                fileSelectAdapter.notifyDataSetChanged();
                updateZipButtonText();
                ComfirZipActivity.this.zipNumsText.setText(ComfirZipActivity.this.fileBeans.size() + "个");
            }
        });
        this.fileListPopup.updateTitle();
        this.fileListPopup.showPopupWindow();
    }

    /**
     * Only hides badges; nothing here shows them again if VIP status is lost.
     */
    @Override
    public void onVipStateChanged() {
        if (AppConfig.isVip()) {
            this.psdVipIcon.setVisibility(View.GONE);
            this.iv_level1_vip.setVisibility(View.GONE);
            this.solidVipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is reused; the chosen size is stored in sfxVolumeSize for the next zip call.
     */
    public final void showSfxSizeSelect() {
        if (this.sfxSizePopup == null) {
            this.sfxSizePopup = new SfxSizeSelectPop(this);
        }
        this.sfxSizePopup.setOnSizeSelectListener(new SfxSizeSelectPop.OnSizeSelectListener() {
            @Override
            public void onSizeSelected(int sizeMb) {
                ComfirZipActivity.this.sfxVolumeSize = sizeMb;
                // 0 shows the no-split label; any other size shows just the number, e.g. 100.
                ComfirZipActivity.this.sfxText.setText(sizeMb == 0 ? "不分卷" : sizeMb + "");
            }
        });
        this.sfxSizePopup.showPopup(this.sfxLayout);
    }

    /**
     * Final step before the presenter zip call. It applies the login gate and the ad confirm
     * detour, logs the format and total size, builds outputPath, and sends an existing file to the
     * overwrite dialog.
     */
    public final void startZip(boolean withPassword, String password) {
        // Kept in fields so the choice survives a detour through a dialog.
        this.pendingWithPassword = withPassword;
        this.pendingPassword = password;
        // Free-quota runs use the free-use login strategy; other runs have their own login check.
        if (useFreeQuota) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.showLoginHint(this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }

        } else {
            if (!AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.showLoginHint(this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                return;
            }
        }
        // For non-VIP users with ad-free zipping enabled, the zip continues only after the ad flow
        // calls onConfirmResult(5).
        if (!AppConfig.isVip() && AppConfig.isShowAdFreeZip()) {
            showConfirmDialog();
            return;
        }
        // This dialog is built if needed and dismissed, never shown here.
        if (this.compressHitDialog == null) {
            this.compressHitDialog = new BaseHitDialog(this.hostActivity, this.getString(R.string.dialog_hit_zip), null, null);
        }
        this.compressHitDialog.dismiss();
        String forName = FileExtensions.COMPRESSED_EXTENSIONS[this.formatIndex];
        EventTracker.onEvent(this, "Um_Event_ZipFormat", "Um_Key_FormatType", forName);
        String totalSize = PermissionHelper.formatSize(getSelectedPaths());
        EventTracker.onEvent(this, "Um_Event_Compress_File", "Um_Key_Size", totalSize);

        // Same path rule as onConfirmResult: compress directory + name + "." + extension.
        this.outputPath = StoragePaths.COMPRESS_DIR + this.zipName + "." + forName;
        if (new File(this.outputPath).exists()) {
            showOverwriteDialog(this.outputPath, withPassword, password);
            return;
        }
        ConfigManager.put("watchvideo_num", 0);
        if (withPassword) {
            this.presenter.zipWithPassword(getSelectedPaths(), this.outputPath, password, forName, this.zipName, this.compressLevel, this.sfxVolumeSize);
        } else {
            this.presenter.zipWithoutPassword(getSelectedPaths(), this.outputPath, forName, this.zipName, this.compressLevel, this.sfxVolumeSize);
        }
    }

    public final void showLoadingDialog3(String failReason) {
        if (dialog2 == null) {
            this.dialog2 = new ZipErrorDialog(this);
        }
        dialog2.setFailReason(failReason);
        dialog2.show();
    }

    /**
     * Click handler for every wired view; rapid repeat clicks are dropped before any branch runs.
     */
    @Override
    public void onClick(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_edit_name || id == R.id.tv_zip_name) {
            showRenameDialog();
        } else if (id == R.id.ll_un_password) {
            setPasswordVisible(false);
            MobclickAgent.onEvent(this, "zip_without_psd");
        } else if (id == R.id.ll_password) {
            if (!AppConfig.isVip() && !AppConfig.isFreeEncryptFile()) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩_设置压缩密码");
                } else {
                    MemberHintDialog.showVipHint(this, "该功能属于会员权限，开通会员可无限制使用", "压缩_设置压缩密码");
                }
                return;
            }
            // Recorded so a later reward in onRewardEarned knows to reopen the password field.
            pendingView = view;
            setPasswordVisible(true);
            MobclickAgent.onEvent(this, "zip_with_psd");
            EventTracker.onEvent(this, "Um_Event_ZipPwd");

        } else if (id == R.id.btn_zip) {
            // The presenter decides how to proceed; the checks themselves run in
            // showRegisteReadWritePermissionSucc.
            presenter.onZipClick(view);
        } else if (id == R.id.tv_zip_nums) {
            showFileListPopup();
        } else if (id == R.id.iv_files) {
            showFileListPopup();
        } else if (id == R.id.ll_sfx) {
            EventTracker.onEvent(this, "Um_Event_FenJuanClick");
            if (!AppConfig.isVip() && AppConfig.isCompressVip()) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩_分卷压缩");
                } else {
                    MemberHintDialog.showVipHint(this, "分卷压缩属于会员功能，开通会员可无限制使用", "压缩_分卷压缩");
                }
                return;
            }
            showSfxSizeSelect();
        } else if (id == R.id.iv_help) {
            startActivityByClass(HelpSfxActivity.class);
        } else if (id == R.id.iv_detail_visible) {
            // Toggles the details section and turns the arrow by 180 degrees to match.
            this.detailVisible = !this.detailVisible;
            this.detailLayout.setVisibility(this.detailVisible ? View.VISIBLE : View.GONE);
            this.iv_detail_visible.setRotation(this.detailVisible ? 0 : 180);
        } else if (id == R.id.rb_level3) {
            clearLevelSelection();
            this.formatIndex = 0;
            this.rb_level3.setSelected(true);
            // Default preset: first extension, grid hidden, adapter selection synced to
            // formatIndex.
            formatAdapter.selectPosition(this.formatIndex);
            recyclerViewFormat.setVisibility(View.GONE);
            zipButton.setText("立即压缩（" + FileExtensions.COMPRESSED_EXTENSIONS[this.formatIndex] + "）");
        } else if (id == R.id.rb_level1) {
            if (!AppConfig.isVip()) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_体积小");
                } else {
                    MemberHintDialog.showVipHint(this, "该功能属于会员权限，开通会员可无限制使用", "压缩_体积小");
                }
                return;
            }
            clearLevelSelection();
            this.rb_level1.setSelected(true);
            // Fallback index 2 is used when no "7z" entry is found in the extension list.
            this.formatIndex = 2;
            // Smallest output: pick 7z when it is among the formats
            List<String> formatNames = Arrays.asList(FileExtensions.COMPRESSED_EXTENSIONS);
            for (int i = 0; i < formatNames.size(); i++) {
                if (formatNames.get(i).equals("7z")) {
                    this.formatIndex = i;
                    break;
                }
            }
            formatAdapter.selectPosition(this.formatIndex);
            recyclerViewFormat.setVisibility(View.GONE);
            zipButton.setText("立即压缩（" + formatNames.get(this.formatIndex) + "）");
        } else if (id == R.id.rb_customer_format) {
            clearLevelSelection();
            rb_customer_format.setSelected(true);
            // Only shows the grid; formatIndex keeps its last value until a grid item is tapped.
            recyclerViewFormat.setVisibility(View.VISIBLE);
        } else if (id == R.id.ed_input_password) {
            // Tapping the field only shows a guide to users without encryption rights; the field
            // stays usable.
            if (!AppConfig.isVip() && !AppConfig.isFreeEncryptFile()) {
                MediaPreviewUtils.showEncryptGuide(this, "立即压缩-加密");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the FileOpenUtils cache before the base class tears the screen down.
        FileOpenUtils.clearCache();
        super.onDestroy();
    }

    @Override
    public void showCloseProgressClick() {
        showCancelDialog();
    }

    /**
     * Sets the navigation title, not the zip button, to the selected count, e.g. 3 selected files
     * show 3 in parentheses; zero selected shows the plain title.
     */
    public final void updateZipButtonText() {
        if (this.getSelectedPaths().size() > 0) {
            this.titleText.setText("压缩文件（" + this.getSelectedPaths().size() + ")");
        } else {
            this.titleText.setText("压缩文件");
        }

    }

    /**
     * Submit path after the zip button. It checks selection, name, format and password in order,
     * then the paid-format and password gates and, for non-VIP users, free size, count and quota
     * limits, before startZip; each failed check shows a hint and returns.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        if (ListUtils.isNullOrEmpty(getSelectedPaths())) {
            showToast(getString(R.string.toast_select_file_unzip));
            return;
        }
        // Rejects names that FileFormatUtils.isInvalidFileName flags, including ones typed in the
        // rename dialog.
        if (FileFormatUtils.isInvalidFileName(this.zipName)) {
            showToast("文件名不合法，请使用数字,英文,下划线");
            return;
        }
        if (this.formatIndex == -1) {
            showToast(getString(R.string.toast_select_zip_format));
            return;
        }

        // Total size of the selected paths in bytes, compared below against a limit set in MB.
        long totalSize = FileExistence.getTotalSize(getSelectedPaths());
        String password1 = this.ed_input_password.getTextTrimmed();
        if (this.usePassword && TextUtils.isEmpty(password1)) {
            showToast(getString(R.string.toast_psd_is_empty));
            return;
        }
        // Records the zip button as the action to resume after a reward; the paid-format branch
        // below points it at the grid instead.
        this.pendingView = view;

        if (!AppConfig.isVip() && AppConfig.getPayFormats().contains(FileExtensions.COMPRESSED_EXTENSIONS[this.formatIndex])) {
            this.pendingView = this.recyclerViewFormat;
            if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.showLoginHint(this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
            } else {
                MemberHintDialog.showVipHint(this, getString(R.string.toast_is_vip_format, FileExtensions.COMPRESSED_EXTENSIONS[this.formatIndex]), "压缩_压缩格式jar/xpi");
            }
            return;
        }
        if (!AppConfig.isVip() && !AppConfig.isFreeEncryptFile() && this.usePassword) {
            if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.showLoginHint(this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
            } else {
                MemberHintDialog.showVipHint(this, getString(R.string.toast_free_zip_with_psd), "压缩_设置压缩密码");
            }
            return;
        }
        // Free limits apply only to non-VIP users who have not earned a reward here and have not
        // reached the watch-video limit.
        if (!AppConfig.isVip() && !this.passwordConfirmed && !AppConfig.isWatchVideoLimitReached()) {
            // The limit is stored as a string in MB, "1" by default: 1 MB is 1048576 bytes, so
            // 2000000 bytes is blocked. A limit of 0 gives the needs-VIP message instead.
            float maxFreeSizeMb = Float.valueOf((String) ConfigManager.getPref("jieya_yasuo_maxsize", "1")).floatValue();
            if (totalSize > maxFreeSizeMb * 1024.0f * 1024.0f) {
                String message;
                if (maxFreeSizeMb == 0.0f) {
                    message = getString(R.string.toast_zip_or_unzip_need_vip, "压缩");
                } else {
                    message = getString(R.string.toast_zip_over_free_size, ConfigManager.getPref("jieya_yasuo_maxsize", "1"));
                }
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                } else {
                    MemberHintDialog.showVipHint(this, message, "压缩_文件大小超限");
                }
                return;
            }

            // Same pattern for file count: over the limit blocks, and a limit of 0 means
            // compressing needs VIP.
            int maxFileCount = AppConfig.getZipCountLimit();
            if (FileExistence.getFileCount(getSelectedPaths()) > maxFileCount) {
                String message;
                if (maxFileCount == 0) {
                    message = getString(R.string.toast_zip_or_unzip_need_vip, "压缩");
                } else {
                    message = getString(R.string.toast_over_zip_nums, maxFileCount + "");
                }

                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                } else {
                    MemberHintDialog.showVipHint(this, message, "压缩_文件个数超限");
                }

                return;
            }

            // Example: 3 free uses with 1 used starts the zip on the free quota. With 3 used,
            // remaining is 0 and the hint shows, so this block always returns.
            int freeQuotaTotal = (Integer) ConfigManager.getPref("free_compress_zip_num", 0);
            int freeQuotaUsed = (Integer) ConfigManager.getPref("local_free_compress_zip_num", 0);

            int remaining = freeQuotaTotal - freeQuotaUsed;

            if (!AppConfig.isVip() && freeQuotaUsed < freeQuotaTotal) {
                this.useFreeQuota = true;
                if (this.usePassword) {
                    startZip(true, password1);
                } else {
                    startZip(false, null);
                }
                return;
            } else if (!AppConfig.isVip() && remaining <= 0) {
                if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                    MemberHintDialog.showLoginHint(this);
                    EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                } else {
                    MemberHintDialog.showVipHint(this, "免费次数已用完，开通会员可无限制使用", "压缩_免费次数已用完");
                }
                return;
            }
        }

        MobclickAgent.onEvent(this, "zip_submit");
        // Reached only by VIP users, after a reward, or once the watch-video limit is reached;
        // non-VIP runs here still count as free usage.
        this.useFreeQuota = !AppConfig.isVip();
        if (this.usePassword) {
            startZip(true, password1);
        } else {
            startZip(false, null);
        }
    }


    /**
     * Builds a new list on each call, in fileBeans order; callers may call it several times per
     * action.
     */
    public final List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();
        for (FileBean bean : fileBeans) {
            if (bean.isSelect()) {
                selectedPaths.add(bean.getPath());
            }
        }
        return selectedPaths;
    }

    /**
     * Called after a rewarded video; nothing happens unless tryConsumeWatchVideo allows it.
     */
    @Override
    public void onRewardEarned() {
        if (AppConfig.tryConsumeWatchVideo()) {
            this.passwordConfirmed = true;
            // pendingView must have been set by a click or submit before the reward; a grid view
            // matches neither branch, so nothing resumes.
            int viewId = this.pendingView.getId();
            if (viewId == R.id.ll_password) {
                setPasswordVisible(true);
            } else if (viewId == R.id.btn_zip) {
                String passwordValue = this.ed_input_password.getTextTrimmed();
                // usePassword follows the field's text, which setPasswordVisible(false) clears.
                this.usePassword = !TextUtils.isEmpty(passwordValue);
                if (this.usePassword) {
                    startZip(true, passwordValue);
                } else {
                    startZip(false, null);
                }
            }
        }
    }

    /**
     * Decodes the JSON from createArgs back into paths and builds one FileBean per path.
     */
    public final void loadFileBeans() {
        List<String> filePaths = (List<String>) GsonUtils.fromJson(getIntent().getExtras().getString(EXTRA_ZIP_PATH), new TypeToken<List<String>>() {
        }.getType());
        for (String path : filePaths) {
            FileBean bean = FileBeanUtils.fromFile(new File(path));
            // Every file starts selected, so all of them go into the archive unless the user
            // deselects some.
            bean.setSelect(true);
            fileBeans.add(bean);
        }
    }
}
