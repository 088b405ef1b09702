/*
 * Lets the user confirm compression of a list of file paths by choosing an archive name, a format
 * and an optional password, then starts the job through ComfirZipPresenter. The path list arrives
 * as a string extra under KEY_ZIP_PATH and is read in initView, which also picks the default name.
 * initEventAndData then builds the format grid, whose selection sets currentFormat. A zip tap
 * checks the list, the password and a 1 MB limit for non-members. It then shows a confirm dialog
 * and, if the target file already exists, an overwrite dialog before calling the presenter.
 * onZipSuccess announces the new file and returns to MainActivity.
 */
package cn.daltaro.zld.zipviewer.ui.zip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.framework.base.bus.AppEventBus;
import app.shared.zip.common.core.config.ZipConfig;
import app.shared.zip.common.core.mvp.contract.zip.ComfirZipContract;
import app.shared.zip.common.core.mvp.presenter.compress.ComfirZipPresenter;
import app.shared.zip.common.core.mvp.ui.common.dialog.EditTextDialog;
import app.shared.zip.common.core.util.CollectionUtils;
import app.shared.zip.common.core.util.DateUtils;
import app.shared.zip.common.core.util.FileNameUtils;
import app.shared.zip.common.core.util.FileSizeUtils;
import app.shared.zip.common.core.util.member.MemberUtils;
import app.shared.zip.storage.path.StoragePaths;

import butterknife.BindView;
import butterknife.OnClick;

import c.e.a.d.c0;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;
import cn.daltaro.zld.zipviewer.ui.zip.adapter.ZipFormatAdapter;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ComfirZipActivity extends BaseActivity<ComfirZipPresenter> implements ComfirZipContract.View {
    /**
     * Extra key whose string value initData turns into filePaths.
     */
    public static final String KEY_ZIP_PATH = "key_zip_path";
    public BaseHitDialog confirmDialog;
    @BindView(R.id.ed_input_password)
    public XEditText edInputPassword;
    /**
     * Set by initData and read by almost every later step; the file list popup is given this same
     * list object.
     */
    public List<String> filePaths;
    @BindView(R.id.iv_nav_back)
    public ImageView ivNavBack;
    @BindView(R.id.iv_password)
    public ImageView ivPassword;
    @BindView(R.id.iv_un_password)
    public ImageView ivUnPassword;
    public ZipFileListPopup mZipFileListPopup;
    public BaseHitDialog overwriteDialog;
    @BindView(R.id.recycler_view_format)
    public RecyclerView recyclerViewFormat;
    public EditTextDialog renameDialog;
    public BaseHitDialog vipLimitDialog;
    /**
     * Archive base name without extension, set from the paths in initView and replaced by a
     * confirmed rename.
     */
    public String zipName;
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.tv_zip_name)
    public TextView tvZipName;
    @BindView(R.id.tv_path)
    public TextView tvPath;
    @BindView(R.id.tv_zip_nums)
    public TextView tvZipNums;
    /**
     * Follows the password option last chosen in setPasswordEnabled; onViewClicked reads it to
     * decide whether a password is required.
     */
    public boolean isUsePassword = false;
    /**
     * Index into ZipConfig.FORMATS; 0 selects the first format until a different grid cell is
     * tapped.
     */
    public int currentFormat = 0;

    /**
     * Requires the intent to carry extras. The KEY_ZIP_PATH string is passed to c0.a with a
     * List<String> type token, and the result is cast to the path list.
     */
    private void initData() {
        this.filePaths = (List) c0.a(getIntent().getExtras().getString(KEY_ZIP_PATH), new TypeToken<List<String>>() {
        }.getType());
    }

    private void initFormatList() {
        // The adapter's items are FORMATS in order, so a grid position is also an index into
        // FORMATS.
        ZipFormatAdapter zipFormatAdapter = new ZipFormatAdapter(R.layout.item_format, Arrays.asList(ZipConfig.FORMATS));
        this.recyclerViewFormat.setLayoutManager(new GridLayoutManager(this.mContext, 6));
        this.recyclerViewFormat.setAdapter(zipFormatAdapter);
        zipFormatAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the cell that is already selected does nothing; otherwise the adapter's new
            // selection becomes currentFormat.
            if (zipFormatAdapter.getSelectedPosition() != position) {
                zipFormatAdapter.setSelectedPosition(position);
                ComfirZipActivity.this.currentFormat = zipFormatAdapter.getSelectedPosition();
            }
        });
    }

    private void setPasswordEnabled(boolean z) {
        // Swaps which option shows the checked image and shows the password field (0 is
        // View.VISIBLE).
        if (z) {
            this.ivUnPassword.setImageResource(R.mipmap.check_un);
            this.ivPassword.setImageResource(R.mipmap.check_s);
            this.edInputPassword.setVisibility(0);
            this.isUsePassword = true;
            return;
        }
        this.ivUnPassword.setImageResource(R.mipmap.check_s);
        this.ivPassword.setImageResource(R.mipmap.check_un);
        // 8 is View.GONE; the field is also emptied so that switching back to the password option
        // starts with a blank field.
        this.edInputPassword.setVisibility(8);
        this.edInputPassword.setText("");
        this.isUsePassword = false;
    }

    private void showCompressConfirmDialog(final boolean usePassword, final String password) {
        // Created once and reused; the listener is replaced on each call so its callbacks see this
        // call's usePassword and password.
        if (this.confirmDialog == null) {
            BaseHitDialog baseHitDialog = new BaseHitDialog(this.mContext, "确定压缩文件吗？", null, null);
            this.confirmDialog = baseHitDialog;
            baseHitDialog.setDialogType(1);
        }
        this.confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                ComfirZipActivity.this.confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                ComfirZipActivity.this.confirmDialog.dismiss();
                // Built at confirm time from the current name and format; for example, zipName
                // "photos" with FORMATS[currentFormat] equal to "7z" gives ZIP_DIR + "photos.7z".
                String zipPath = StoragePaths.ZIP_DIR + ComfirZipActivity.this.zipName + "." + ZipConfig.FORMATS[ComfirZipActivity.this.currentFormat];
                // If a file already exists at that path, the same arguments go through the
                // overwrite dialog instead of starting the job here.
                if (new File(zipPath).exists()) {
                    ComfirZipActivity.this.showOverwriteDialog(zipPath, usePassword, password);
                } else if (usePassword) {
                    ((ComfirZipPresenter) ComfirZipActivity.this.mPresenter).zipWithPassword(ComfirZipActivity.this.filePaths, zipPath, password, ZipConfig.FORMATS[ComfirZipActivity.this.currentFormat], ComfirZipActivity.this.zipName);
                } else {
                    ((ComfirZipPresenter) ComfirZipActivity.this.mPresenter).zip(ComfirZipActivity.this.filePaths, zipPath, ZipConfig.FORMATS[ComfirZipActivity.this.currentFormat], ComfirZipActivity.this.zipName);
                }
            }
        });
        this.confirmDialog.show();
    }

    private void showFileListPopup() {
        // The popup is built once over filePaths. Its dismiss listener rewrites the count label
        // from that list's size each time the popup closes.
        if (this.mZipFileListPopup == null) {
            ZipFileListPopup zipFileListPopup = new ZipFileListPopup(this, this.filePaths);
            this.mZipFileListPopup = zipFileListPopup;
            zipFileListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ComfirZipActivity.this.tvZipNums.setText(ComfirZipActivity.this.filePaths.size() + "个");
                }
            });
        }
        this.mZipFileListPopup.L();
        this.mZipFileListPopup.J();
    }

    private void showOverwriteDialog(final String zipPath, final boolean usePassword, final String password) {
        // Created once; as with the confirm dialog, the listener is reset on each call so it
        // carries this call's path and password.
        if (this.overwriteDialog == null) {
            this.overwriteDialog = new BaseHitDialog(this.mContext, "压缩列表已存在同名文件,是否覆盖", "取消", "确认");
        }
        this.overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                ComfirZipActivity.this.overwriteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                ComfirZipActivity.this.overwriteDialog.dismiss();
                // Makes the same presenter call the confirm step would have made, now for a
                // zipPath already found to exist.
                if (usePassword) {
                    ((ComfirZipPresenter) ComfirZipActivity.this.mPresenter).zipWithPassword(ComfirZipActivity.this.filePaths, zipPath, password, ZipConfig.FORMATS[ComfirZipActivity.this.currentFormat], ComfirZipActivity.this.zipName);
                } else {
                    ((ComfirZipPresenter) ComfirZipActivity.this.mPresenter).zip(ComfirZipActivity.this.filePaths, zipPath, ZipConfig.FORMATS[ComfirZipActivity.this.currentFormat], ComfirZipActivity.this.zipName);
                }
            }
        });
        this.overwriteDialog.show();
    }

    private void showRenameDialog() {
        if (this.renameDialog == null) {
            this.renameDialog = new EditTextDialog(this.mContext, getString(R.string.dialog_title_rename), null, null);
        }
        this.renameDialog.setTitleText(getString(R.string.dialog_title_rename));
        final XEditText editText = this.renameDialog.getEditText();
        // Loads the current name each time, so cancelling leaves zipName unchanged and reopening
        // shows it again.
        editText.setText(this.zipName);
        this.renameDialog.setOnDialogClickListener(new EditTextDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                ComfirZipActivity.this.renameDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                String trim = editText.getText().toString().trim();
                // A blank or whitespace-only name shows a toast and keeps the dialog open; only a
                // non-empty trimmed name is stored and shown.
                if (TextUtils.isEmpty(trim)) {
                    ComfirZipActivity comfirZipActivity = ComfirZipActivity.this;
                    comfirZipActivity.showToast(comfirZipActivity.getString(R.string.toast_edit_empty));
                    return;
                }
                ComfirZipActivity.this.renameDialog.dismissDialog();
                ComfirZipActivity.this.zipName = trim;
                ComfirZipActivity comfirZipActivity2 = ComfirZipActivity.this;
                comfirZipActivity2.tvZipName.setText(comfirZipActivity2.zipName);
            }
        });
        this.renameDialog.showDialog();
    }

    /**
     * Shown when a non-member's selection is over the size limit. Confirming dismisses it and
     * opens ComboActivity with an is_back flag, and cancelling only dismisses it.
     */
    private void showVipLimitDialog() {
        if (this.vipLimitDialog == null) {
            this.vipLimitDialog = new BaseHitDialog(this.mContext, "您的压缩文件已大于1M！非会员用户暂只支持压缩1M内的文件，开通会员后可无限制压缩。", "没兴趣", "去开通");
            this.vipLimitDialog.setDialogType(1);
        }
        this.vipLimitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                ComfirZipActivity.this.vipLimitDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                ComfirZipActivity.this.vipLimitDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_back", true);
                ComfirZipActivity.this.startActivity(ComboActivity.class, bundle);
            }
        });
        this.vipLimitDialog.show();
    }

    @Override
    public void onZipSuccess(String str) {
        showToast("压缩成功");
        // Sends a media scanner broadcast for the new archive's file Uri. It then posts events
        // that refresh the zip list and select tab 2, returns to MainActivity and closes this
        // screen.
        this.mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(str))));
        AppEventBus.getInstance().post(new ZipListUpdataEvent());
        AppEventBus.getInstance().post(new TabEvent(2));
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comfirzip;
    }

    @Override
    public void initView() {
        // initData must run first because every line after it reads filePaths.
        initData();
        this.tvNavigationBarTitle.setText("压缩确认");
        // More than one path gives the app name, two spaces and the formatted current time; one
        // path gives that file's name with its extension removed. The list must not be empty here,
        // because the single-path branch reads element 0.
        if (this.filePaths.size() > 1) {
            this.zipName = getResources().getString(R.string.app_name) + "  " + DateUtils.formatDate(new Date().getTime());
        } else {
            this.zipName = FileNameUtils.removeExtension(FileNameUtils.getFileName(this.filePaths.get(0)));
        }
        this.tvZipName.setText(this.zipName);
        this.tvZipNums.setText(this.filePaths.size() + "个");
    }

    @Override
    public void initEventAndData() {
        initFormatList();
    }

    @Override
    public void inject() {
        this.mPresenter = new ComfirZipPresenter();
    }

    @Override
    public void initListener() {
    }

    @OnClick({R.id.iv_nav_back, R.id.iv_edit_name, R.id.ll_un_password, R.id.ll_password, R.id.btn_zip, R.id.iv_files, R.id.tv_zip_nums})
    public void onViewClicked(View view) {
        // Returns early when isFastClick reports true, so rapid repeated taps are dropped before
        // any branch runs.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_zip:
                // Checks run in this order: a null or empty list, then a missing password while
                // the password option is on, then the size limit. So a blank password is reported
                // before membership is checked.
                if (CollectionUtils.isEmpty(this.filePaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Summed over all selected paths and compared with 1048576 (1024 × 1024 bytes) for
                // non-members. Exactly 1048576 passes, while 2,000,000 opens the limit dialog;
                // members pass at any size.
                long totalSize = FileSizeUtils.getTotalSize(this.filePaths);
                String textTrimmed = this.edInputPassword.getTextTrimmed();
                if (this.isUsePassword && TextUtils.isEmpty(textTrimmed)) {
                    showToast("压缩密码不能为空");
                    return;
                } else if (MemberUtils.isVip() || totalSize <= 1048576) {
                    // Non-members may only compress up to 1 MB
                    MobclickAgent.onEvent(this, "zip_submit");
                    // The trimmed password goes to the dialog only when the option is on;
                    // otherwise null is passed.
                    if (this.isUsePassword) {
                        showCompressConfirmDialog(true, textTrimmed);
                        return;
                    } else {
                        showCompressConfirmDialog(false, null);
                        return;
                    }
                } else {
                    showVipLimitDialog();
                    return;
                }
            case R.id.iv_edit_name:
                showRenameDialog();
                return;
            case R.id.iv_files:
            // The files icon and the count label open the same popup.
            case R.id.tv_zip_nums:
                showFileListPopup();
                return;
            case R.id.iv_nav_back:
                finish();
                return;
            case R.id.ll_password:
                setPasswordEnabled(true);
                MobclickAgent.onEvent(this, "zip_with_psd");
                return;
            case R.id.ll_un_password:
                setPasswordEnabled(false);
                MobclickAgent.onEvent(this, "zip_without_psd");
                return;
            default:
                return;
        }
    }
}
