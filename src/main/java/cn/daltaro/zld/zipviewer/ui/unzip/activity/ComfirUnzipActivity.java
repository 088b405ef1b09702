/*
 * Confirmation screen that collects one or more archive paths, lets the user choose whether the
 * source archive is deleted, and hands extraction to ConfirmUnzipPresenter. parseIntent fills
 * filePaths, tmpUnzipPath and the mode flags first, and initView derives outputPath from them.
 * Pressing unzip first applies the size gate for non-VIP users. It then shows the confirm dialog.
 * When a folder named after the first archive already exists under outputPath, the overwrite
 * dialog appears before the presenter is called. The presenter reports back through
 * onPasswordRequired, which opens a password dialog that retries with unzipWithPassword, and
 * through onUnzipSuccess, which broadcasts refresh events and returns to MainActivity. The static
 * accessors at the end let the anonymous dialog listeners read this activity's fields.
 */
package cn.daltaro.zld.zipviewer.ui.unzip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zip.common.base.bus.RxBus;
import app.zip.common.base.mvp.presenter.BasePresenter;
import app.zip.viewer.config.path.PathConstants;
import app.zip.viewer.module.core.mvp.contract.unzip.ConfirmUnzipContract;
import app.zip.viewer.module.core.mvp.presenter.unzip.ConfirmUnzipPresenter;
import app.zip.viewer.module.core.mvp.ui.common.dialog.EditTextDialog;
import app.zip.viewer.module.core.util.FileNameUtil;
import app.zip.viewer.module.core.util.FileUtil;
import app.zip.viewer.module.core.util.ListUtil;
import app.zip.viewer.module.core.util.user.VipUtil;

import butterknife.BindView;
import butterknife.OnClick;

import c.e.a.d.c0;
import c.e.a.d.h1;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mPresenter is created in inject(), and every static getPresenterFor… accessor below returns that
 * same instance.
 */
public class ComfirUnzipActivity extends BaseActivity<ConfirmUnzipPresenter> implements ConfirmUnzipContract.UnzipView {

    @BindView(R.id.tv_navigation_bar_title) public TextView tvNavigationBarTitle;
    @BindView(R.id.tv_path) public TextView tvPath;
    @BindView(R.id.iv_un_del) public ImageView ivUnDel;
    @BindView(R.id.iv_del) public ImageView ivDel;
    /**
     * Each dialog is built lazily on first show and then reused, but its click listener is
     * replaced on every show.
     */
    public BaseHitDialog confirmDialog;
    public BaseHitDialog overwriteDialog;

    /**
     * Set only when the extras carry a non-empty temporary path; it routes confirmation to
     * unzipPreviewFile instead of unzipFile or unzipFiles.
     */
    public boolean hasTmpPath = false; // 用来判断是否是预览跳转过来的

    /**
     * These have the same string values as ZipFilePreviewAcivity's keys, so that activity's bundle
     * is read back here; KEY_UNZIP_PATH holds a whole path list packed into one string, not a
     * single path.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path"; // 真实路径
    public static final String KEY_TMP_UNZIP_PATH = "key_tmp_unzip_path"; // 临时路径
    public static final String KEY_FROM_UNZIPFRAGMENT = "key_from_unzipfragment"; // 解压列表标识
    public String tmpUnzipPath;
    /**
     * Index 0 supplies the output folder in unzip-list mode, the name for the clash check, and the
     * path for single and preview extraction.
     */
    public List<String> filePaths = new ArrayList<>();
    /**
     * Changed only by the two option rows and read when a dialog is confirmed, so the last tap
     * before confirming wins.
     */
    public boolean deleteOldFile = false;
    /**
     * The folder name is appended directly to this path in the clash check, so the path must end
     * with a separator; the fromUnzipFragment branch appends one itself.
     */
    public String outputPath;
    public EditTextDialog passwordDialog;
    /**
     * Also forwarded inside UnzipListUpdataEvent on success.
     */
    public boolean fromUnzipFragment = false;
    public BaseHitDialog vipDialog;

    @Override public void initView() {
        // Must run first, because outputPath below depends on filePaths and fromUnzipFragment,
        // which it sets.
        parseIntent();
        tvNavigationBarTitle.setText("解压");
        outputPath = PathConstants.UNZIP_DIR;
        if (fromUnzipFragment){ // 如果是从解压列表进过来 则解压到原文件所在目录
            // Extracts beside the first archive; for example "/storage/emulated/0/zip/a.zip" gives
            // "/storage/emulated/0/zip/".
            outputPath = new File(filePaths.get(0)).getParent()+ File.separator;
        }
        // Display only: the external storage root is shown as 手机存储, so
        // "/storage/emulated/0/Download/" appears as "手机存储/Download/", while outputPath keeps the
        // real path.
        tvPath.setText(outputPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),"手机存储"));
    }


    /**
     * Fills filePaths from either a VIEW intent or the extras bundle; only the extras branch can
     * set tmpUnzipPath, hasTmpPath or fromUnzipFragment.
     */
    private void parseIntent(){
        // 可能是其它应用打开
        Intent intent = getIntent();
        // In the VIEW branch both flags stay false and tmpUnzipPath stays null, so confirmation
        // takes the single-file path with the default UNZIP_DIR output.
        if (intent.getAction()!=null&&intent.getAction().equals(Intent.ACTION_VIEW)){
            File realFile = h1.c(intent.getData());

            // Appends to the initial empty list, so filePaths has exactly one entry in this
            // branch.
            filePaths.add(realFile.getPath());

        }else{
            Bundle bundle = getIntent().getExtras();
            String lists = bundle.getString(KEY_UNZIP_PATH);
            // The initial ArrayList is discarded; filePaths becomes whatever c0.a returns for the
            // packed string and a List<String> type token.
            filePaths = c0.a(lists,new TypeToken<List<String>>() {}.getType() );
            tmpUnzipPath = bundle.getString(KEY_TMP_UNZIP_PATH);

            fromUnzipFragment = bundle.getBoolean(KEY_FROM_UNZIPFRAGMENT,false);

            // A null or empty temporary path leaves preview mode off.
            if (!TextUtils.isEmpty(tmpUnzipPath)) {
                hasTmpPath = true;
            }
        }
    }

    /**
     * Empty because all setup happens in initView.
     */
    @Override public void initEventAndData() {
    }

    @Override public int getLayoutId() {
        return R.layout.activity_comfir_unzip;
    }

    @Override public void inject() {
        mPresenter = new ConfirmUnzipPresenter();
    }

    /**
     * Handles back, the two delete-source options and the unzip button.
     */
    @OnClick({R.id.iv_nav_back, R.id.ll_un_del, R.id.ll_del, R.id.btn_unzip }) public void onViewClicked(View view) {
        // Rapid repeat taps are dropped here, on top of the debouncing listener attached in the
        // view binding.
        if (isFastClick())
            return;
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.ll_un_del:
                // The two rows behave as a radio pair: each sets the flag and swaps the checked
                // and unchecked icons.
                deleteOldFile = false;
                ivUnDel.setImageResource(R.mipmap.check_s);
                ivDel.setImageResource(R.mipmap.check_un);
                MobclickAgent.onEvent(this, "unzip_notdel_old_file");
                break;
            case R.id.ll_del:
                deleteOldFile = true;
                ivUnDel.setImageResource(R.mipmap.check_un);
                ivDel.setImageResource(R.mipmap.check_s);
                MobclickAgent.onEvent(this, "unzip_del_old_file");
                break;
            case R.id.btn_unzip:
                // 开始解压路径
                long fileSize = FileUtil.getFilesSize(filePaths);
                // The limit is 1*1024*1024 = 1,048,576 bytes, inclusive; two 600 KiB archives
                // total 1,228,800 bytes, so a non-VIP user sees the VIP dialog instead.
                if (VipUtil.isVip() || fileSize<=1*1024*1024) {
                    showConfirmDialog();

                    MobclickAgent.onEvent(this, "unzip_submit");
                } else {
                    // 非会员，且文件大小超过1M
                    showVipDialog();
                }

                break;
            default:
                break;
        }
    }

    private void showVipDialog() {
        if (vipDialog == null) {

            vipDialog = new BaseHitDialog(mActivity, "您的压缩文件已大于1M！非会员用户暂只支持解压1M内的文件，开通会员后可无限制解压。", "没兴趣", "去开通");
            vipDialog.setDialogType(1);
        }
        // Both buttons dismiss the dialog; confirm also opens ComboActivity with is_back set to
        // true, and this screen stays on the back stack.
        vipDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override public void onCancel() {
                getVipDialog(ComfirUnzipActivity.this).dismiss();
            }

            @Override public void onConfirm() {
                getVipDialog(ComfirUnzipActivity.this).dismiss();

                // 跳转商品页
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("is_back", true);
                ComfirUnzipActivity.this.startActivity(ComboActivity.class, bundle1);
            }
        });
        vipDialog.show();
    }

    /**
     * Builds the confirm dialog, whose confirm handler checks for a name clash and then dispatches
     * extraction.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new BaseHitDialog(mActivity, "确定解压文件吗？", null, null);
            confirmDialog.setDialogType(1);
        }
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override public void onCancel() {
                getConfirmDialog(ComfirUnzipActivity.this).dismiss();
            }

            @Override public void onConfirm() {

                getConfirmDialog(ComfirUnzipActivity.this).dismiss();
                // 在这里判断重名，如果重名，提示是否覆盖
                String suggestName = FileNameUtil.getFileName(filePaths.get(0)); // 文件名
                String dirName = FileNameUtil.getNameWithoutExtension(suggestName); // 文件夹名
                // Only the first archive's name is checked, even when several archives are queued.
                String ordermarkName = dirName; // 最终路径名
                // Plain concatenation: an outputPath of "/x/" and a folder name of "test" are
                // checked as "/x/test".
                String ordermarkFilename = getOutputPath(ComfirUnzipActivity.this)+ ordermarkName;
                File dir = new File(ordermarkFilename);

                // Any existing file or folder at that path counts as a clash; nothing is extracted
                // here, and the overwrite dialog repeats the dispatch if the user agrees.
                if (dir.exists()) {
                    // 如果重名
                    showOverwriteDialog();
                    return;
                }

                // Preview mode wins regardless of list size. Otherwise exactly one path calls
                // unzipFile, more than one calls unzipFiles, and an empty list does nothing. Every
                // call reads deleteOldFile at the moment of confirming.
                if (hasTmpPathOf(ComfirUnzipActivity.this)) { // 是预览进入
                    // 临时路径、是否删除源文件、解压输出路径、真实路径
                    ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForConfirm(ComfirUnzipActivity.this)).unzipPreviewFile(getTmpUnzipPath(ComfirUnzipActivity.this), isDeleteOldFile(ComfirUnzipActivity.this), getOutputPath(ComfirUnzipActivity.this), (String) getFilePaths(ComfirUnzipActivity.this).get(0));
                } else {
                    // 真实路径
                    // 是否删除源文件
                    // 解压输出路径
                    if (ListUtil.isEmpty(getFilePaths(ComfirUnzipActivity.this)) || getFilePaths(ComfirUnzipActivity.this).size() != 1) {
                        // 列表操作
                        if (!ListUtil.isEmpty(getFilePaths(ComfirUnzipActivity.this))) {
                            ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForConfirmList(ComfirUnzipActivity.this)).unzipFiles(getFilePaths(ComfirUnzipActivity.this), isDeleteOldFile(ComfirUnzipActivity.this), getOutputPath(ComfirUnzipActivity.this));
                        }
                    } else {
                        // 单个操作
                        ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForConfirmSingle(ComfirUnzipActivity.this)).unzipFile((String) getFilePaths(ComfirUnzipActivity.this).get(0), isDeleteOldFile(ComfirUnzipActivity.this), getOutputPath(ComfirUnzipActivity.this));
                    }
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Confirming runs the same dispatch as the confirm dialog without checking for the clash
     * again; what happens to the existing folder is up to the presenter.
     */
    private void showOverwriteDialog() {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(mActivity, "解压列表已存在同名文件,是否覆盖", "取消", "确认");
        }
        // This mirrors the branch logic of the confirm dialog, and every call here passes
        // the same output path that the clash check used.
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override public void onCancel() {
                getOverwriteDialog(ComfirUnzipActivity.this).dismiss();
            }

            @Override public void onConfirm() {
                getOverwriteDialog(ComfirUnzipActivity.this).dismiss();
                // 覆盖操作
                if (hasTmpPathOf(ComfirUnzipActivity.this)) { // 是预览进入
                    // 临时路径、是否删除源文件、解压输出路径、真实路径
                    ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForOverwrite(ComfirUnzipActivity.this)).unzipPreviewFile(getTmpUnzipPath(ComfirUnzipActivity.this), isDeleteOldFile(ComfirUnzipActivity.this), getOutputPath(ComfirUnzipActivity.this), (String) getFilePaths(ComfirUnzipActivity.this).get(0));
                } else {
                    // 真实路径
                    // 是否删除源文件
                    // 解压输出路径
                    if (ListUtil.isEmpty(getFilePaths(ComfirUnzipActivity.this)) || getFilePaths(ComfirUnzipActivity.this).size() != 1) {
                        // 列表操作
                        if (!ListUtil.isEmpty(getFilePaths(ComfirUnzipActivity.this))) {
                            ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForListOverwrite(ComfirUnzipActivity.this)).unzipFiles(getFilePaths(ComfirUnzipActivity.this), isDeleteOldFile(ComfirUnzipActivity.this), getOutputPath(ComfirUnzipActivity.this));
                        }
                    } else {
                        // 单个操作
                        ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForSingleOverwrite(ComfirUnzipActivity.this)).unzipFile((String) getFilePaths(ComfirUnzipActivity.this).get(0), isDeleteOldFile(ComfirUnzipActivity.this), getOutputPath(ComfirUnzipActivity.this));
                    }
                }
            }
        });
        overwriteDialog.show();
    }

    /**
     * Start, failure and cancel need no screen change here, so the activity simply stays open.
     */
    @Override public void onUnzipStart() {

    }

    @Override public void onUnzipFailed() {

    }

    @Override public void onUnzipCancel() {

    }

    /**
     * Shows a toast and, after 200 ms, refreshes both lists, switches to tab 1 and closes this
     * screen.
     */
    @Override public void onUnzipSuccess() {
        showToast("解压成功");
        // Posting through the title view runs the block on the UI thread after the delay.
        tvNavigationBarTitle.postDelayed(() -> {
            RxBus.getInstance().post(new UnzipListUpdataEvent(fromUnzipFragment)); // 更新解压列表
            RxBus.getInstance().post(new ZipListUpdataEvent()); // 更新压缩列表
            // Tab 1 is also passed to MainActivity as key_for_tab below, both through the bus and
            // in the launch bundle.
            RxBus.getInstance().post(new TabEvent(1)); // 跳转到列表界面

            Bundle bundle = new Bundle();
            bundle.putInt("key_for_tab", 1);
            startActivity(MainActivity.class, bundle);
            finish();
        }, 200);
    }

    /**
     * Relays path, isDelOld and unzipPath unchanged from the presenter's callback back into
     * unzipWithPassword; the dialog instance is reused.
     */
    private void showPasswordDialog(String path, boolean isDelOld, String unzipPath) {
        if (passwordDialog == null) {
            passwordDialog = new EditTextDialog(mActivity, getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setTitleText(getString(R.string.dialog_title_password));
        XEditText editText = passwordDialog.getEditText();
        // Cleared on every show so a previously typed password is not prefilled.
        editText.setText("");
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordDialog.setOnDialogClickListener(new EditTextDialog.OnEditDialogClickListener() {
            @Override public void onCancel() {
                getPasswordDialog(ComfirUnzipActivity.this).dismissDialog();
            }

            @Override public void onConfirm() {
                // A whitespace-only entry trims to empty, shows a toast and leaves the dialog open
                // for another try.
                String pwStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(pwStr)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                getPasswordDialog(ComfirUnzipActivity.this).dismissDialog();
                ((ConfirmUnzipPresenter) ComfirUnzipActivity.getPresenterForPassword(ComfirUnzipActivity.this)).unzipWithPassword(path, isDelOld, unzipPath, pwStr);
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * Presenter callback for an encrypted archive; the password dialog retries with the same
     * arguments.
     */
    @Override public void onPasswordRequired(String path, boolean isDelOld, String unzipPath) {

        // 获取密码，解密
        showPasswordDialog(path, isDelOld, unzipPath);
    }

    /**
     * Each static accessor returns the named field directly; the presenter accessors are typed as
     * raw BasePresenter and the list accessor as a raw List, so call sites cast the results.
     */
    public static BaseHitDialog getConfirmDialog(ComfirUnzipActivity activity) {
        return activity.confirmDialog;
    }

    public static String getOutputPath(ComfirUnzipActivity activity) {
        return activity.outputPath;
    }

    public static BaseHitDialog getOverwriteDialog(ComfirUnzipActivity activity) {
        return activity.overwriteDialog;
    }

    public static BasePresenter getPresenterForOverwrite(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter getPresenterForSingleOverwrite(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter getPresenterForListOverwrite(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }

    public static EditTextDialog getPasswordDialog(ComfirUnzipActivity activity) {
        return activity.passwordDialog;
    }

    public static BasePresenter getPresenterForPassword(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }

    public static BaseHitDialog getVipDialog(ComfirUnzipActivity activity) {
        return activity.vipDialog;
    }

    public static List getFilePaths(ComfirUnzipActivity activity) {
        return activity.filePaths;
    }

    public static void openOverwriteDialog(ComfirUnzipActivity activity) {
        activity.showOverwriteDialog();
    }

    public static boolean hasTmpPathOf(ComfirUnzipActivity activity) {
        return activity.hasTmpPath;
    }

    public static String getTmpUnzipPath(ComfirUnzipActivity activity) {
        return activity.tmpUnzipPath;
    }

    public static boolean isDeleteOldFile(ComfirUnzipActivity activity) {
        return activity.deleteOldFile;
    }

    public static BasePresenter getPresenterForConfirm(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter getPresenterForConfirmSingle(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter getPresenterForConfirmList(ComfirUnzipActivity activity) {
        return activity.mPresenter;
    }
}
