/*
 * Confirms and runs the unzipping of one or more archives, then reports the result. setupData
 * reads the paths from a shared or viewed file, or from a JSON list in the extras, picks an output
 * folder and auto-clicks the unzip button after 500 ms. A click passes size, batch and free-count
 * limits and reaches startUnzipCheck, which either shows a confirm dialog that posts ad event 4
 * (handled in onWatchVideoResult) or asks the presenter for read/write permission. Both paths
 * check for an existing output folder and then call unzipSingle, unzipMulti or unzipFromTmp on the
 * presenter, whose callbacks show toasts, refresh lists through RxBus and finish the page.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import presenter.UnzipPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxHelpPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import app.dialog.MessageDialog;
import app.dialog.UnzipErrorDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.MemberHintDialog;

import app.storage.StoragePaths;

import app.config2.ConfigManager;

import razerdp.basepopup.BasePopupWindow;

import res.R;

import bus.RxBus;

import app.files.FileOperations;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileExistence;
import app.files.ToastUtils;
import app.files.ListUtils;
import app.files.ToastHelper;
import app.files.EventTracker;
import app.files.AlertHelper;
import app.files.PermissionHelper;
import app.files.ZipUnzipUtils;

import contract.UnzipContract;

/**
 * 解压预览页面
 */

public class ComfirUnzipActivity extends BaseActivity<UnzipPresenter> implements UnzipContract.View, View.OnClickListener {

    /**
     * Extra holding a JSON array of archive paths; an element may also be an object whose "path"
     * member is read.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    public static final String KEY_TMP_UNZIP_PATH = "key_tmp_unzip_path";                   //临时解压的文件路径
    public static final String KEY_FROM_UNZIPFRAGMENT = "key_from_unzipfragment";

    public static final String KEY_IS_NEED_PSD = "key_is_need_psd";

    public TextView titleView;
    public TextView pathView; //解压路径
    /**
     * Archives to unzip. parseIntent fills it, and later code reads index 0 without a size check,
     * so it must hold at least one entry once setupData has run.
     */
    public List<String> unzipPaths = new ArrayList<>(); //解压路径的集合
    public TextView unzipNumView;
    public boolean needPsd = false;

    /**
     * True when the page was opened by ACTION_VIEW or ACTION_SEND; it chooses which
     * MemberHintDialog hook runs after success.
     */
    public boolean fromIntent = false;
    /**
     * Set only when KEY_TMP_UNZIP_PATH is non-empty; it sends onWatchVideoResult to unzipFromTmp
     * with tmpUnzipPath.
     */
    public boolean haveTmpUnzip = false; //是否有临时解压的文件路径
    public String tmpUnzipPath;
    public boolean deleteOldFile = false; // 默认不删除源文件
    /**
     * Target folder. It is concatenated directly with a file name to test for an existing output,
     * so it needs a trailing separator, which the parent-folder branch in setupData adds.
     */
    public String outPath;  //解压到的文件路径
    public boolean fromUnzipFragment = false;

    public ImageView unDelIcon;
    public ImageView delIcon;
    public BaseHitDialog hitDialog;
    public BaseHitDialog existDialog;
    public MessageDialog progressDialog;
    public InputPasswordDialog passwordDialog;

    public ConfirmDialog confirmDialog; //二次确认弹窗
    public ZipFileListPopup fileListPopup;
    public UnzipErrorDialog loadingPop;

    public SfxHelpPop helpPop;

    /**
     * Set before startUnzipCheck is called; when true, each successful result adds one to
     * local_free_uncompress_zip_num, the counter checked against free_uncompress_zip_num in
     * onClick.
     */
    public boolean isFreeUnzip = false; //当前解压是否为免费解压

    @Override
    public void inject() {
        presenter = new UnzipPresenter();
    }

    @Override
    public void setupData() {
        // Attached here and detached in onDestroy, so the pair spans the page's lifetime.
        FileOpenUtils.attach(ComfirUnzipActivity.this);
        // Must run before the lines below, since both the output folder and the recorded operation
        // read unzipPaths.
        parseIntent();
        ToastHelper.recordOperation(ComfirUnzipActivity.this, unzipPaths, "压缩包解压");
        bindViews();
        titleView.setText(getString(R.string.unzip));

        outPath = StoragePaths.UNZIP_DIR;
        // Unzipping next to the archive: if the page came from the unzip list, or the first
        // archive already lies under UNZIP_DIR, output goes to that archive's own folder. For
        // example, UNZIP_DIR/x/a.zip gives UNZIP_DIR/x/ plus a separator.
        if (fromUnzipFragment || unzipPaths.get(0).contains(outPath)) {
            outPath = new File(unzipPaths.get(0)).getParent() + File.separator;
        }
        // Only the shown text is shortened, with the external storage root replaced by the home_sd
        // label; outPath itself keeps the full path.
        pathView.setText(outPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), getString(R.string.home_sd)));
        pathView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Triggers the same onClick checks as a user tap, so opening the page starts the
                // unzip flow without further input.
                findViewById(R.id.btn_unzip).performClick(); //自动点击解压按钮
            }
        }, 500);
    }

    @Override
    public void setupViews() {
        // Runs after setupData has filled unzipPaths, so the count matches the parsed list.
        unzipNumView.setText(unzipPaths.size() + "个");
    }

    /**
     * 解析入口数据：分享或直接打开的文件，或页面传入的解压路径；pay_back_success为1时检查支付结果
     */
    public final void parseIntent() {
        Uri data = null;
        Intent intent = getIntent();
        // A viewed file is copied from its content stream into the cache folder under its own
        // name; the copy becomes the path to unzip.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            data = intent.getData();
            File zip = UriUtils.uri2File(data);
            ContentResolver resolver = getContentResolver();
            try {
                InputStream inputStream = resolver.openInputStream(data);
                String despath = resolveCachePath(FileFormatUtils.getFileName(data.getPath()));
                if (despath != null) {
                    // writeFileFromIS reports success as a boolean. On failure nothing is added,
                    // and the uri2File fallback below applies.
                    boolean b = FileIOUtils.writeFileFromIS(despath, inputStream);
                    if (b) {
                        unzipPaths.add(despath);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Fallback when no cache copy was made: the file the URI maps to is used directly, if
            // any.
            if (ListUtils.isNullOrEmpty(unzipPaths) && zip != null) {
                unzipPaths.add(zip.getAbsolutePath());
            }
            fromIntent = true;
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            // Shared files arrive in EXTRA_STREAM rather than getData; the rest matches the
            // ACTION_VIEW branch.
            data = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            File zip = UriUtils.uri2File(data);
            ContentResolver resolver = getContentResolver();
            try {
                InputStream inputStream = resolver.openInputStream(data);
                String despath = resolveCachePath(FileFormatUtils.getFileName(data.getPath()));
                if (despath != null) {
                    boolean b = FileIOUtils.writeFileFromIS(despath, inputStream);
                    if (b) {
                        unzipPaths.add(despath);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (ListUtils.isNullOrEmpty(unzipPaths) && zip != null) {
                unzipPaths.add(zip.getAbsolutePath());
            }
            fromIntent = true;
        } else {
            Bundle bundle = intent.getExtras();
            // The list holds paths; the recovery screens send file beans, whose path is taken.
            unzipPaths = new ArrayList<>();
            // Each JSON element is either a plain string or an object with a "path" member. For
            // example, ["/a.zip",{"path":"/b.zip"}] gives ["/a.zip","/b.zip"].
            for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(bundle.getString(KEY_UNZIP_PATH)).getAsJsonArray()) {
                unzipPaths.add(item.isJsonObject() ? item.getAsJsonObject().get("path").getAsString() : item.getAsString());
            }
            tmpUnzipPath = bundle.getString(KEY_TMP_UNZIP_PATH);
            fromUnzipFragment = bundle.getBoolean(KEY_FROM_UNZIPFRAGMENT, false);
            needPsd = bundle.getBoolean(KEY_IS_NEED_PSD, false);
            if (!TextUtils.isEmpty(tmpUnzipPath)) {
                haveTmpUnzip = true;
            }
        }

        String path = unzipPaths.get(0);
        // Only runs for intent-opened files (data is non-null only in the two branches above), and
        // only when needCopy accepts the first path.
        if (!TextUtils.isEmpty(path) && AlertHelper.needCopy(path) && data != null) {
            DocumentFile file = DocumentFile.fromSingleUri(ComfirUnzipActivity.this, data);
            if (file.exists()) {
                String fileName = FileFormatUtils.getNameWithoutExtension(file.getName());
                String fileType = FileFormatUtils.getExtension(file.getName());
                String exportPath = app.files.StoragePaths.getExportDir() + fileName + "." + fileType;
                // First tries a plain file copy from the path the URI maps to; if that fails, it
                // copies through the DocumentFile stream.
                boolean resultCopy = FileUtils.copy(UriUtils.uri2File(file.getUri()).getPath(), exportPath);
                if (!resultCopy) {
                    resultCopy = FileOperations.copyFile(this, file, new File(exportPath));
                }
                //复制成功则解压导出目录中的文件
                if (resultCopy && !path.equals(exportPath)) {
                    path = exportPath;
                }
                unzipPaths.set(0, path);
            }
        }

        // A stored flag of 1 for a non-VIP user makes the presenter check the payment result once
        // the page opens.
        if ((int) ConfigManager.get("pay_back_success", 0) == 1 && !AppConfig.isVip()) {
            presenter.checkPayBack();
        }
    }

    /**
     * 生成缓存目录下的文件路径，文件名不在缓存目录内时返回null
     */
    private static String resolveCachePath(String fileName) {
        try {
            // Both paths are made canonical, so "..", "." and symbolic links are resolved before
            // comparing.
            File base = new File(app.storage.AppConfig.NET_CACHE_DIR).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // The target must lie strictly below the cache folder. A name that resolves to the
            // folder itself or outside it, such as "../x.zip", yields null, and the caller then
            // skips the copy.
            if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The returned string joins the configured folder and the raw name, not the canonical path
        // computed above.
        return app.storage.AppConfig.NET_CACHE_DIR + "/" + fileName;
    }

    /**
     * 显示二次确认的弹框
     */
    public final void showConfirmDialog() {
        // Built once and reused. The listener is set again on each call, which replaces the
        // previous one.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setMessage("确认解压文件吗？");
        confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Code 4 is the value onWatchVideoResult reacts to, so confirming leads into the
                // unzip step there.
                RxBus.get().post(new ShowInsertAdEvent(ComfirUnzipActivity.this, 4));
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示取消解压的确认弹框
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            // Left button keeps the unzip running; right button cancels it.
            progressDialog = new MessageDialog(this, "文件正在解压中", "确定要取消吗？", "暂不", "确定");
        }
        progressDialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onRightClick() {
                progressDialog.dismiss();
                // Cancels in the presenter first, then closes the wheel progress view, so that
                // view does not close while work is still running.
                presenter.cancelUnzip();
                closeWheelProgressDialog();
            }

            @Override
            public void onLeftClick() {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    /**
     * 显示文件已存在的弹框，确认后继续解压
     */
    public final void showExistDialog(final String path) {
        if (existDialog == null) {
            existDialog = new BaseHitDialog(this, getString(R.string.toast_unzip_aleady_exist), null, null);
        }
        // The listener is re-set on each call so that it captures the current path; the dialog
        // itself is kept from the first call.
        existDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                ConfigManager.put("watchvideo_num", 0);
                File file = new File(path);
                // Touches the existing folder's modification time, then unzips into outPath as
                // usual; this branch has no separate tmp-path handling.
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                if (!ListUtils.isNullOrEmpty(unzipPaths) && unzipPaths.size() == 1) {
                    presenter.unzipSingle(unzipPaths.get(0), deleteOldFile, outPath);
                } else if (!ListUtils.isNullOrEmpty(unzipPaths)) {
                    presenter.unzipMulti(unzipPaths, deleteOldFile, outPath);
                }
            }

            @Override
            public void onCancel() {
                existDialog.dismiss();
            }
        });
        existDialog.show();
    }


    /**
     * 显示输入密码的弹框
     *
     * @param isNeed   是否需要密码
     * @param destPath 解压路径
     */
    public final void showPasswordDialog(final String path, final boolean isNeed, final String destPath) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(this);
        }
        passwordDialog.setZipName(FileFormatUtils.getFileName(path));
        passwordDialog.setSkipText("取消");
        // The last password used for this archive is stored under its path as key; an empty string
        // is the default.
        String json = (String) ConfigManager.get(path, ""); //获取最后一次存在的密码
        final MyXeditText input = passwordDialog.getPasswordInput();
        input.setText(json);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String psd) {
                // The text comes from the input field, trimmed, not from the callback's argument.
                // Whitespace-only input counts as empty and keeps the dialog open.
                String password = input.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                // The dialog is closed before the presenter checks the password, so a wrong
                // password has to be handled through a new requestPassword call.
                presenter.checkPassword(path, isNeed, destPath, password);
            }
        });
        passwordDialog.show();
    }

    /**
     * 显示解压的压缩文件列表pop
     */
    public final void showFileListPopup() {
        if (fileListPopup == null) {
            // The popup is built once with the same unzipPaths list. On dismiss the count label is
            // read again from that list.
            fileListPopup = new ZipFileListPopup(this, unzipPaths);
            fileListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unzipNumView.setText(unzipPaths.size() + "个");
                }
            });
        }
        // The title is updated before each show, because the popup object survives between
        // openings.
        fileListPopup.updateTitle();
        fileListPopup.showPopupWindow();
    }

    /**
     * 显示分享码帮助pop
     */
    public final void showHelpPop() {
        if (helpPop == null) {
            helpPop = new SfxHelpPop(this);
        }
        helpPop.showPopupWindow();
    }

    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_navigation_bar_title);
        pathView = (TextView) findViewById(R.id.tv_path);
        unDelIcon = (ImageView) findViewById(R.id.iv_un_del);
        delIcon = (ImageView) findViewById(R.id.iv_del);
        unzipNumView = (TextView) findViewById(R.id.tv_unzip_nums);

        // All six click targets go through onClick, which dispatches on the view id.
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.ll_un_del).setOnClickListener(this);
        findViewById(R.id.ll_del).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        findViewById(R.id.ll_unzip_num).setOnClickListener(this);
        findViewById(R.id.ll_fxz_help_title).setOnClickListener(this);
    }

    /**
     * 去配置是否需要密码解压
     *
     * @param path 解压文件路径
     * @param flag 表示该文件是否需要密码才能解压
     */
    @Override
    public void requestPassword(String path, boolean flag, String outPath) {
        // Presenter callback; flag says whether the archive needs a password, and outPath is
        // forwarded to checkPassword unchanged.
        showPasswordDialog(path, flag, outPath);
    }

    //去解压-解压成功-解压失败-取消
    @Override
    public void onUnzipResult(int success, int fail) {
        if (isFreeUnzip) {
            // A free run adds one to the local counter that onClick compares with
            // free_uncompress_zip_num.
            ConfigManager.put("local_free_uncompress_zip_num", (int) ConfigManager.get("local_free_uncompress_zip_num", 0) + 1);
        }

        // Picks the toast text. For example, 1 and 0 give a plain success, 3 and 0 give "3 files
        // succeeded", and 2 and 1 report both counts.
        if (success == 1 && fail == 0) {
            showToast("已解压成功");
            EventTracker.track(ComfirUnzipActivity.this, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        } else if (fail == 0) {
            showToast("已解压成功" + success + "个文件");
            EventTracker.track(ComfirUnzipActivity.this, "Um_Event_StartUnzip", "Um_Key_Sucess",
                    "已解压成功" + success + "个文件");
        } else {
            showToast("已解压成功" + success + "个文件，失败" + fail + "个文件");
            EventTracker.track(ComfirUnzipActivity.this, "Um_Event_StartUnzip", "Um_Key_Sucess",
                    "已解压成功" + success + "个文件，失败" + fail + "个文件");
        }

        // Delayed by 200 ms through the title view; finishAfterUnzip closes the page itself.
        titleView.postDelayed(() -> finishAfterUnzip(), 200);
    }

    /**
     * 解压单个成功
     */
    @Override
    public void onUnzipSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Single-archive success finishes at once, while list refresh and prompts run 200 ms later
        // from the posted runnable.
        EventTracker.track(ComfirUnzipActivity.this, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        showToast("已解压成功");
        ToastHelper.recordOperation(ComfirUnzipActivity.this, unzipPaths, "压缩包解压:解压成功");

        if (isFreeUnzip) {
            ConfigManager.put("local_free_uncompress_zip_num", (int) ConfigManager.get("local_free_uncompress_zip_num", 0) + 1);
        }

        titleView.postDelayed(this::refreshAfterUnzip, 200);

        finish();
    }

    /**
     * 刷新解压列表，并按条件弹出好评弹框
     */
    private void refreshAfterUnzip() {
        // The flag is true when the result belongs under the unzip list, using the same test
        // setupData used to choose outPath.
        RxBus.get().post(new UnzipListUpdataEvent(fromUnzipFragment || unzipPaths.get(0).contains(StoragePaths.UNZIP_DIR)));
        RxBus.get().post(new ZipListUpdataEvent());
        RxBus.get().post(new TabEvent(1)); //刷新工具箱历史文件
        AppConfig.checkVipState();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean bean = AppConfig.getPraiseCloseConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean config = AppConfig.getLocationConfig(1);
            new Gson().toJson(bean);
            new Gson().toJson(config);
            // The praise config is absent until the server sent it.
            int min_num = bean == null ? 0 : bean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int start_app_nums = (int) ConfigManager.get("start_app_nums", 0);
            int unzip_success_num = (int) ConfigManager.get("unzip_success_num", 0);
            boolean is_show_praise_close_1 = (boolean) ConfigManager.get("is_show_praise_close_1", true);

            // The praise prompt needs every condition at once: a location config, not in review,
            // praise allowed and not yet given or limited, the server switch equal to 1, enough
            // app starts and enough unzip successes, and the one-time flag still set.
            if (config != null && !AppConfig.isInReview()
                    && !AppConfig.isPraiseDisabled()
                    && !AppConfig.hasPraised()
                    && !AppConfig.isPraiseLimited()
                    && bean.getFunction_praise_close() == 1
                    && start_app_nums >= min_num
                    && unzip_success_num >= config.getTouch_num_popup() && is_show_praise_close_1) {
                RxBus.get().post(new ShowPraiseCloseEvent(1));
                // Clears the one-time flag, so this code shows the praise prompt at most once
                // until something else resets the flag.
                ConfigManager.put("is_show_praise_close_1", false);
            }
        }
        // Intent-opened runs use a separate member-hint hook with argument 1.
        if (fromIntent) {
            MemberHintDialog.onUnzipFinishedFromIntent(ComfirUnzipActivity.this, 1);
        } else {
            MemberHintDialog.onUnzipFinished(ComfirUnzipActivity.this);
        }
    }

    /**
     * 解压多个成功
     */
    private void finishAfterUnzip() {
        // Same refresh and prompt logic as refreshAfterUnzip, used for the multi-result path; it
        // ends by closing the page itself.
        RxBus.get().post(new UnzipListUpdataEvent(fromUnzipFragment || unzipPaths.get(0).contains(StoragePaths.UNZIP_DIR)));
        RxBus.get().post(new ZipListUpdataEvent());
        RxBus.get().post(new TabEvent(1)); //刷新工具箱历史文件
        AppConfig.checkVipState();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean bean = AppConfig.getPraiseCloseConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean config = AppConfig.getLocationConfig(1);
            // The praise config is absent until the server sent it.
            int min_num = bean == null ? 0 : bean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int start_app_nums = (int) ConfigManager.get("start_app_nums", 0);
            int unzip_success_num = (int) ConfigManager.get("unzip_success_num", 0);
            boolean is_show_praise_close_1 = (boolean) ConfigManager.get("is_show_praise_close_1", true);
            if (config != null && !AppConfig.isInReview()
                    && !AppConfig.isPraiseDisabled()
                    && !AppConfig.hasPraised()
                    && !AppConfig.isPraiseLimited()
                    && bean.getFunction_praise_close() == 1
                    && start_app_nums >= min_num
                    && unzip_success_num >= config.getTouch_num_popup() && is_show_praise_close_1) {
                RxBus.get().post(new ShowPraiseCloseEvent(1));
                ConfigManager.put("is_show_praise_close_1", false);
            }
        }

        if (fromIntent) {
            MemberHintDialog.onUnzipFinishedFromIntent(ComfirUnzipActivity.this, 1);
        } else {
            MemberHintDialog.onUnzipFinished(ComfirUnzipActivity.this);
        }
        finish();
    }

    /**
     * 解压单个失败
     * @param filePath 从哪个压缩文件解压
     * @param error
     */
    @Override
    public void onUnzipFailure(String filePath, String error) {
        String fileName = "";
        String fileSize = "";
        // Builds comma-joined names and sizes of every queued archive, each followed by a comma.
        // For example, two files give "a.zip,b.zip," for the names.
        for (String s : unzipPaths) {
            fileName += FileUtils.getFileName(s) + ",";
            fileSize += FileUtils.getSize(s) + ",";
        }

        // The failure event packs the error with app version, device info, names, sizes, user info
        // and model, separated by marks inside brackets.
        EventTracker.track(this, "Um_Event_StartUnzip", "Um_Key_Failure",
                error + "【" + AppUtils.getAppVersionName() + "｜" + EventTracker.getDeviceInfo() + "｜" + fileName + "｜" + fileSize +
                        " | " + AppConfig.getUserInfo() + "|" + DeviceUtils.getModel() + "】");

        // The dialog names only the archive that failed, not the whole list.
        showLoadingDialog2(filePath, error);
    }

    /**
     * 显示解压失败弹框
     *
     * @param filePath 从哪个压缩文件解压
     * @param error
     */
    public final void showLoadingDialog2(String filePath, String error) {
        if (loadingPop == null) {
            loadingPop = new UnzipErrorDialog(ComfirUnzipActivity.this);
        }
        // The static failReason is applied only when it is non-empty; otherwise the reused
        // dialog's earlier reason is not overwritten.
        if (!TextUtils.isEmpty(ZipUnzipUtils.failReason)) {
            loadingPop.setFailReason(ZipUnzipUtils.failReason);
        }
        loadingPop.setFileName(FileFormatUtils.getFileName(filePath));
        loadingPop.show();
    }

    //观看广告回调
    @Override
    public void onWatchVideoResult(int event) {
        // Event 4 is the code posted by the confirm dialog. Other codes do nothing here.
        if (event == 4) {
            String outName = FileFormatUtils.getNameWithoutExtension(FileFormatUtils.getFileName(unzipPaths.get(0)));
            // The expected output folder is outPath plus the first archive's name without
            // extension. For example, "/x/" and "a.zip" give "/x/a"; if it exists, the user is
            // asked before overwriting.
            String toFilePath = outPath + outName;
            if (new File(toFilePath).exists()) {
                showExistDialog(toFilePath);
                return;
            }

            ConfigManager.put("watchvideo_num", 0);
            int watchNums = (int) ConfigManager.get("watchvideo_num", 0);
            // The tmp path takes precedence over the list size. The first original path is passed
            // along with it.
            if (haveTmpUnzip) { //如果是临时解压路径，获取临时路径，并替换
                presenter.unzipFromTmp(tmpUnzipPath, deleteOldFile, outPath, unzipPaths.get(0));
            } else if (!ListUtils.isNullOrEmpty(unzipPaths) && unzipPaths.size() == 1) {
                presenter.unzipSingle(unzipPaths.get(0), deleteOldFile, outPath);
            } else if (!ListUtils.isNullOrEmpty(unzipPaths)) {
                presenter.unzipMulti(unzipPaths, deleteOldFile, outPath);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comfir_unzip;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped, which also guards against
        // running the unzip checks twice.
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.ll_un_del) {
            // The two rows act as a radio pair: each sets deleteOldFile and swaps both icons.
            deleteOldFile = false;
            unDelIcon.setImageResource(R.mipmap.check_s);
            delIcon.setImageResource(R.mipmap.check_un);
            MobclickAgent.onEvent(this, "unzip_notdel_old_file");
        } else if (id == R.id.ll_del) {
            deleteOldFile = true;
            unDelIcon.setImageResource(R.mipmap.check_un);
            delIcon.setImageResource(R.mipmap.check_s);
            MobclickAgent.onEvent(this, "unzip_del_old_file");
        } else if (id == R.id.btn_unzip) {
            if (ListUtils.isNullOrEmpty(unzipPaths)) {
                showToast("请先选择需要解压的文件");
                return;
            }

            for (String path : unzipPaths) {
                EventTracker.track(this, "Um_Event_UnzipFormat", "Um_Key_FormatType", FileUtils.getFileExtension(path));
                EventTracker.track(this, "Um_Event_ZipName", "Um_Key_ClickPosition", FileUtils.getFileName(path));
            }

            //当前文件大小
            long size = FileExistence.getTotalSize(unzipPaths);
            int max_size = (int) ConfigManager.get("jieya_maxsize", 0);

            // Total size limit for non-VIP users, in megabytes, where 0 turns it off. For example,
            // jieya_maxsize 100 blocks a total of 104857600 bytes or more.
            if (!AppConfig.isVip() && max_size != 0 && size >= max_size * 1024 * 1024) {
                // Each limit block sends the user to login first when the login switch is on and
                // they are signed out; otherwise it shows the VIP hint.
                if (AppConfig.isLoginSwitchOn() && !AppConfig.isLogin()) {
                    MemberHintDialog.startLogin(ComfirUnzipActivity.this);
                    EventTracker.track(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                            "解压_开始解压");
                    return;
                }
                MemberHintDialog.showVipHint(this,
                        getString(R.string.toast_unzip_over_free_size,
                                ConfigManager.get("jieya_maxsize", 1)), "解压_文件大小超限");
                return;
            }

            // For non-VIP users, more than one archive counts as batch unzip and is stopped here.
            if (!AppConfig.isVip() && unzipPaths.size() > 1) {
                if (AppConfig.isLoginSwitchOn() && !AppConfig.isLogin()) {
                    MemberHintDialog.startLogin(ComfirUnzipActivity.this);
                    EventTracker.track(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                            "解压_开始解压");
                    return;
                }
                MemberHintDialog.showVipHint(this, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                return;
            }

            int free_num = (int) ConfigManager.get("free_uncompress_zip_num", 0);
            int local_num = (int) ConfigManager.get("local_free_uncompress_zip_num", 0);
            int surplus = free_num - local_num;
            // A free run is used while the local count is below the allowance. For example, an
            // allowance of 3 with 1 used leaves 2, so this unzip is marked free and proceeds.
            if (!AppConfig.isVip() && local_num < free_num) { //会员不用考虑这个
                isFreeUnzip = true;
                startUnzipCheck();
                return;
            }
            // When the allowance is used up (surplus 0 or less), non-VIP users stop here.
            if (!AppConfig.isVip() && surplus <= 0) { //会员不用考虑这个
                if (AppConfig.isLoginSwitchOn() && !AppConfig.isLogin()) {
                    MemberHintDialog.startLogin(ComfirUnzipActivity.this);
                    EventTracker.track(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                            "解压_开始解压");
                    return;
                }
                MemberHintDialog.showVipHint(this, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                return;
            }

            //最后检查文件大小
            for (String path : unzipPaths) {
                File file = new File(path);
                if (!AppConfig.isVip()) { //会员不用考虑这个
                    float max = Float.valueOf((String) ConfigManager.get("jieya_yasuo_maxsize", "1"));
                    if (file.length() > max * 1024f * 1024f) {
                        if (AppConfig.isLoginSwitchOn() && !AppConfig.isLogin()) {
                            MemberHintDialog.startLogin(ComfirUnzipActivity.this);
                            EventTracker.track(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                    "解压_开始解压");
                            return;
                        }
                        MemberHintDialog.showVipHint(this,
                                getString(R.string.toast_unzip_over_free_size,
                                        ConfigManager.get("jieya_yasuo_maxsize", "1")),
                                "解压_文件大小超限");
                        return;
                    }
                }

            }


            isFreeUnzip = !AppConfig.isVip();
            startUnzipCheck();

            // The submit event is sent after startUnzipCheck, whatever that check decided.
            MobclickAgent.onEvent(this, "unzip_submit");
        } else if (id == R.id.ll_unzip_num) {
            showFileListPopup();
        } else if (id == R.id.ll_fxz_help_title) {
            showHelpPop();

        }
    }


    @Override
    public void onDestroy() {
        // Detached before super.onDestroy, pairing with the attach in setupData.
        FileOpenUtils.detach();
        super.onDestroy();
    }

    /**
     * 关闭解压进度时弹出取消确认
     */
    @Override
    public void showCloseProgressClick() {
        // Tracks the presenter's close info, then asks whether to cancel rather than closing at
        // once.
        EventTracker.track(this, "Um_Event_Unzip_RetentionClose", "Um_Key_Info", presenter.getCloseInfo());
        showProgressDialog();
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        // Called with the permission request's view. It returns early when there is nothing to
        // unzip.
        if (ListUtils.isNullOrEmpty(unzipPaths)) {
            return;
        }

        EventTracker.track(this, "Um_Event_UnzipFileCount", "Um_Key_Count", "" + unzipPaths.size());
        EventTracker.track(this, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", deleteOldFile ? "删除" : "不删除");

        String outName = FileFormatUtils.getNameWithoutExtension(FileFormatUtils.getFileName(unzipPaths.get(0)));
        String toFilePath = outPath + outName;
        // If the expected output folder already exists, the exist dialog takes over and starts the
        // unzip itself after confirmation.
        if (new File(toFilePath).exists()) {
            showExistDialog(toFilePath);
            return;
        }


        ConfigManager.put("watchvideo_num", 0);
        int watchNums = (int) ConfigManager.get("watchvideo_num", 0);
        EventTracker.track(this, "Um_Event_UnzipFileCount", "Um_Key_Count", "" + unzipPaths.size());
        EventTracker.track(this, "Um_Event_Unzip_Package", "Um_Key_Size", PermissionHelper.getTotalSizeText(unzipPaths));

        // One archive goes to unzipSingle and several to unzipMulti; the tmp path is not
        // considered on this route.
        if (!ListUtils.isNullOrEmpty(unzipPaths) && unzipPaths.size() == 1) {
            presenter.unzipSingle(unzipPaths.get(0), deleteOldFile, outPath);
        } else if (!ListUtils.isNullOrEmpty(unzipPaths)) {
            presenter.unzipMulti(unzipPaths, deleteOldFile, outPath);
        }
    }

    @Override
    public void onFreeUseCheck() {
        // Re-enters the start check only while free use remains; otherwise a toast shows the
        // required count.
        if (AppConfig.hasFreeUse()) {
            startUnzipCheck();
        } else {
            ToastUtils.show(getString(R.string.toast_free_use_need_nums, "" + AppConfig.getFreeUseNeedNums()), 1);
        }
    }

    @Override
    public void onVipCheck() {
        // Continues only if the user became VIP; otherwise nothing happens.
        if (AppConfig.isVip()) {
            startUnzipCheck();
        }
    }

    /**
     * 检查是否能开始解压：登录限制、二次确认弹框，通过后申请读写权限
     */
    public final void startUnzipCheck() {
        // Free runs are gated by the free login switch and paid runs by the general one, so each
        // kind has its own login rule.
        if (isFreeUnzip) {
            if (AppConfig.isFreeLoginSwitchOn() && !AppConfig.isLogin()) {
                MemberHintDialog.startLogin(ComfirUnzipActivity.this);
                EventTracker.track(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                        "解压_开始解压");
                return;
            }
        } else {
            if (!AppConfig.isLoginSwitchOn() && !AppConfig.isLogin()) {
                MemberHintDialog.startLogin(ComfirUnzipActivity.this);
                EventTracker.track(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                        "解压_开始解压");
                return;
            }
        }

        // Non-VIP users who must confirm go through the dialog and ad event 4. Everyone else goes
        // straight to the permission request.
        if (!AppConfig.isVip() && AppConfig.needConfirmBeforeUnzip()) {
            showConfirmDialog();
            return;
        }
        // pathView is passed as the view for the permission request;
        // showRegisteReadWritePermissionSucc receives a View of the same type.
        presenter.requestReadWritePermission(pathView);
    }
}
