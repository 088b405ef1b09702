/*
 * Shows the images or the videos of one type in a two-page pager and lets the user select files,
 * then copy, move, delete, rename, share, unzip or zip them. initData reads the launch extras and
 * fills the page and title lists, and initView then binds the pager, the tab indicator and the
 * bottom operation bar to them, so initData has to run first. Selection state lives in the
 * fragments; updateSelection gathers it into selectedPaths, which the operations read. File work
 * goes to the presenter, whose callbacks call resetNavState and reload the current page. In
 * add-zip mode the page opens straight into selection with only a zip button.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.fragment.ImageOrVideoFragment;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import appkit.lib.zip.common.base.helper.FragmentPagerHelper;
import appkit.lib.zip.common.base.mvp.contract.file.ImageOrVideoFileContract;
import appkit.lib.zip.common.base.mvp.presenter.file.ImageOrVideoFilePresenter;
import appkit.lib.zip.common.base.mvp.ui.common.dialog.EditTextDialog;
import appkit.lib.zip.common.base.util.FileExistUtils;
import appkit.lib.zip.common.base.util.FileIntentUtils;
import appkit.lib.zip.common.base.util.FileTypeUtils;
import appkit.lib.zip.common.base.util.FileUtils;
import appkit.lib.zip.common.base.util.ListUtils;
import appkit.lib.zip.common.base.util.StatusBarUtils;
import appkit.lib.zip.common.base.util.ToastUtils;
import appkit.lib.zip.viewer.file.FileIconResolver;
import appkit.lib.zip.viewer.ui.main.adapter.TabNavigatorAdapter;

import f.b.a.d.c0;
import f.b.a.d.t_2;
import f.b.a.d.z;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import n.b.a.a.f_2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 内部最终启动fragment 的activity
 */
public class ImageOrVideoFileActivity extends BaseActivity<ImageOrVideoFilePresenter>
        implements ImageOrVideoFileContract.ImageOrVideoFileView {

    /**
     * Extra key for the page type; initData acts on 5 (images) and 6 (videos).
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    /**
     * Page type taken from the launch extras: 5 builds image pages, 6 builds video pages, and any
     * other value adds no page and leaves only the "分类" title.
     */
    public int sourceOfJump = 0;
    /**
     * Extra key for the add-zip flag.
     */
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";
    /**
     * When true, selection mode opens by itself, btnZip replaces the bottom bar, and cancelling
     * with files chosen asks whether to close the page.
     */
    public boolean isAddZip = false;

    @BindView(R.id.iv_nav_back)
    public ImageView ivNavBack;
    @BindView(R.id.tv_navigation_bar_center_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.iv_nav_search)
    public ImageView ivNavSearch;
    @BindView(R.id.iv_nav_more)
    public ImageView ivNavMore;

    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    public CanNoScollViewPager viewPager;
    @BindView(R.id.fileManagerOpView1)
    public FileManagerOpView fileManagerOpView1;
    //选择按钮等对象
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.rl_main)
    public RelativeLayout rlMain;
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.btn_zip)
    public Button btnZip;

    /**
     * Tab titles for the indicator; for sources 5 and 6 it holds the type title followed by "分类",
     * one per page.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Pager pages. Only ImageOrVideoFragment instances are added, which is what lets the raw-list
     * casts in the loops below hold.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the shown page, kept in step by the page listener and read by getCurrentFragment;
     * starts at 0 to match setCurrentItem(0).
     */
    public int currentPage;
    /**
     * Whether selection mode is on; handed to a page whenever it becomes selected, so a swipe
     * carries the mode over.
     */
    public boolean editMode;
    /**
     * Select-all toggle, flipped before it is pushed to the pages.
     */
    public boolean allSelected;
    /**
     * Union of selected paths across all pages, rebuilt by updateSelection. That method replaces
     * the list object, so a reference taken earlier does not see later changes.
     */
    public List<String> selectedPaths = new ArrayList<>();

    // popup
    public NavSortPopup navSortPopup;
    /**
     * Popups and dialogs are created on first use and then reused; their listeners are set again
     * on each show so the callbacks capture the current arguments.
     */
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public FileDetailPopup fileDetailPopup;
    public TargetFolderPopup targetFolderPopup;

    //dialog
    public BaseHitDialog transferDialog;
    public BaseHitDialog overwriteDialog;
    public BaseHitDialog cancelDialog;
    public BaseHitDialog deleteDialog;
    public EditTextDialog renameDialog;
    /**
     * Watcher currently attached to the rename input, kept so the next showRenameDialog can detach
     * it.
     */
    private TextWatcher renameWatcher;

    /**
     * 构建启动本页面时携带的参数
     */
    public static Bundle newArguments(int sourceOfJump, boolean isAddZip) {
        // Callers put this bundle into the launching Intent's extras; readIntentExtras reads the
        // same two keys back.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_imageorvideo;
    }

    @Override
    public void initPresenter() {
        // Builds the presenter only when none was set, so an existing one is kept.
        if (mPresenter == null) {
            mPresenter = new ImageOrVideoFilePresenter();
        }
    }

    @Override
    public void initData() {
        //初始化一些基本数据.例如解析intent中携带的数据等
        readIntentExtras();

        // All three bars get the app background to match the status bar colour set here.
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        rlNav.setBackgroundResource(R.color.bg_app);
        rlMain.setBackgroundResource(R.color.bg_app);
        rlNavEdit.setBackgroundResource(R.color.bg_app);
        //判断跳转数据来源类型
        if (sourceOfJump == 5) {
            tvNavigationBarTitle.setText("图片");
            titles.add("图片");
            // Both pages of a type share the first argument (10 for images, 9 for videos) and
            // differ in the second, 101 versus 102.
            fragments.add(ImageOrVideoFragment.newInstance(10, 101));
            fragments.add(ImageOrVideoFragment.newInstance(10, 102));
        } else if (sourceOfJump == 6) {
            tvNavigationBarTitle.setText("视频");
            titles.add("视频");
            fragments.add(ImageOrVideoFragment.newInstance(9, 101));
            fragments.add(ImageOrVideoFragment.newInstance(9, 102));
        }
        // Added for every source, so sources 5 and 6 end with two titles for two pages.
        titles.add("分类");
        fileManagerOpView1.setMode(3);
        setIndicatorWidth(300);
        ivNavSearch.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Expects the extras written by newArguments to be present; an absent key reads as 0 or
        // false, which builds no page.
        sourceOfJump = extras.getInt(KEY_SOURCE_OF_JUMP);
        //是否是添加文件
        isAddZip = extras.getBoolean(KEY_IS_ADD_ZIP);
    }

    @Override
    public void initView() {
        // The pager adapter is bound to the list initData filled, so that list must be complete
        // before this call.
        FragmentPagerHelper.bind(viewPager, fragments, getSupportFragmentManager());
        //设置导航栏的条目样式等
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        // The adapter receives the titles list, so the tab count follows titles rather than
        // fragments.
        commonNavigator.setAdapter(new TabNavigatorAdapter(mActivity, viewPager, titles));
        commonNavigator.setAdjustMode(true);
        //绑定给viewpager
        magicIndicator.setNavigator(commonNavigator);
        f_2.a(magicIndicator, viewPager);
        //viewpager监听
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set first because getCurrentFragment reads it. The newly shown page then gets
                // the current editMode, which covers pages left untouched when selection started
                // from the more menu.
                currentPage = position;
                //设置当前fragment的编辑模式
                getCurrentFragment().setEditMode(editMode);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setNoScroll(false);
        //底部的操作按钮等
        setupOpViewListener();
    }

    @OnClick({R.id.iv_nav_back, R.id.iv_nav_more,R.id.tv_nav_cansel, R.id.tv_nav_allselec, R.id.btn_zip})
    public void onViewClicked(View view) {
        // Clicks for which isFastClick returns true are dropped.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.iv_nav_more:
                showNavMorePopup();
                break;
            case R.id.tv_nav_allselec:
                // Flipped before applyAllSelect so the pages receive the new value; both branches
                // push it and differ only in the label. From false, a click selects everything and
                // shows "全不选", then updateSelection recounts.
                allSelected = !allSelected;
                if (!allSelected) {
                    applyAllSelect();
                    tvNavAllselec.setText("全选");
                } else {
                    applyAllSelect();
                    tvNavAllselec.setText("全不选");
                }
                updateSelection();
                break;
            case R.id.tv_nav_cansel:
                resetNavState();
                break;
            case R.id.btn_zip:
                // Both the list and the string from getSelectedPathsString must be non-empty; the
                // string goes to ComfirZipActivity under "key_zip_path".
                String path = getSelectedPathsString();
                if (ListUtils.isEmpty(selectedPaths) || TextUtils.isEmpty(path)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_zip_path", path);
                startActivity(ComfirZipActivity.class, bundle);
                break;
        }
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // Unlike the more-menu select path, this switches every page at once, not only the current
        // one.
        editMode = true;
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        for (ImageOrVideoFragment fragment : (List<ImageOrVideoFragment>) (List) fragments) {
            fragment.setEditMode(editMode);
        }
        //如果是添加压缩，则不显示其他操作
        if (isAddZip) {
            fileManagerOpView1.setVisibility(View.GONE);
            btnZip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView1.setVisibility(View.VISIBLE);
            btnZip.setVisibility(View.GONE);
        }
        tvNavSelecText.setText("选择项目");
    }

    private void resetNavState() {
        // In add-zip mode with a selection, the cancel is routed to showCancelDialog, whose
        // confirm closes the page; nothing below runs and the selection is kept.
        if (isAddZip) {
            if (!ListUtils.isEmpty(selectedPaths)) {
                //显示提示弹框
                showCancelDialog();
                return;
            }
        }
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView1.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        editMode = false;
        allSelected = false;
        // Every page is switched back and cleared.
        for (ImageOrVideoFragment fragment : (List<ImageOrVideoFragment>) (List) fragments) {
            fragment.setEditMode(editMode);
            fragment.adapter.clearSelection();
        }
        tvNavAllselec.setText("全选");
        selectedPaths.clear();
        // The label ends as "选择项目"; the blank set a few lines above is overwritten.
        tvNavSelecText.setText("选择项目");
        btnZip.setVisibility(View.GONE);
    }

    /**
     * 弹窗确认
     */
    private void showCancelDialog() {
        // Built once and reused; confirming finishes the activity instead of only leaving
        // selection mode.
        if (cancelDialog == null) {
            cancelDialog = new BaseHitDialog(this, "确认取消吗？", "取消", "确认");
        }
        cancelDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                cancelDialog.dismiss();
                finish();
            }
        });
        cancelDialog.show();
    }

    /**
     * 更多操作弹窗
     */
    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mActivity);
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
        }
        // Single-selection mode is on only when exactly one path is selected; an empty or multiple
        // selection gives false.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setSingleSelection(true);
        } else {
            opMorePopup.setSingleSelection(false);
        }
        // The popup takes the bottom bar's scheme so both show the same set of options.
        opMorePopup.setScheme(fileManagerOpView1.getScheme());
        opMorePopup.setOnOpMoreClickListener(new OpMorePopup.OnOpMoreClickListener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMoveClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onRenameClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                    return;
                }
                // Rename and details both act on the first selected path only, even when several
                // are selected.
                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onDetailClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                    return;
                }
                showFileDetail(selectedPaths.get(0));
            }
        });
        opMorePopup.showAtView(fileManagerOpView1);
    }

    /**
     * 导航栏更多弹窗
     */
    private void showNavMorePopup() {
        // Created once with its extra item hidden; onExtraItemClick does nothing.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setExtraItemVisible(false);
        }
        navMorePopup.setOnNavMoreClickListener(new NavMorePopup.OnNavMoreClickListener() {
            @Override
            public void onExtraItemClick() {

            }

            @Override
            public void onSortClick() {
                showNavSortPopup();
            }

            @Override
            public void onSelectClick() {
                // Selection starts on the current page only; other pages get editMode through
                // onPageSelected when swiped to. btnZip is not shown here, even in add-zip mode.
                rlNav.setVisibility(View.GONE);
                rlNavEdit.setVisibility(View.VISIBLE);
                editMode = true;
                getCurrentFragment().setEditMode(editMode);
                fileManagerOpView1.setVisibility(View.VISIBLE);
                tvNavSelecText.setText("选择项目");
            }
        });
        navMorePopup.showAtView(rlNav);
    }

    /**
     * 设置排序方式等
     */
    private void showNavSortPopup() {
        // Each option only sets a sort type on the popup: first 3, second 2, third 4, fourth 1.
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setOnSortClickListener(new NavSortPopup.OnSortClickListener() {
            @Override
            public void onFirstOptionClick() {
                navSortPopup.setSortType(3);
            }

            @Override
            public void onSecondOptionClick() {
                navSortPopup.setSortType(2);
            }

            @Override
            public void onThirdOptionClick() {
                navSortPopup.setSortType(4);
            }

            @Override
            public void onFourthOptionClick() {
                navSortPopup.setSortType(1);
            }
        });
        navSortPopup.showAtView(rlNav);
    }

    @Override
    public void onFilesCreated(List<String> list) {
        //更新多媒体库
        for (String path : list) {
            // Each created path is sent to the media scanner as a scan-file broadcast.
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        // resetNavState runs first. The reload is posted on rlNav with a 200 ms delay, so it runs
        // on a later main-thread pass after the bars have changed.
        resetNavState();
        rlNav.postDelayed(() -> {
            getCurrentFragment().refreshData();
        }, 200);
    }

    @Override
    public void onOperationDone() {
        // Unlike the other two callbacks, no media scan is sent and the current page reloads at
        // once.
        resetNavState();
        getCurrentFragment().refreshData();
    }

    @Override
    public void onFilesChanged(List<String> list) {
        // 更新多媒体库
        for (String path : list) {
            // Same steps as onFilesCreated: scan each path, reset the bars, reload the current
            // page after 200 ms.
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        resetNavState();
        rlNav.postDelayed(() -> {
            getCurrentFragment().refreshData();
        }, 200);
    }

    private void showFileDetail(String filepath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Hands the popup the folder icon and the icon FileIconResolver picks for this path.
        fileDetailPopup.setData(filepath, R.mipmap.common_folder, FileIconResolver.resolve(filepath));
        fileDetailPopup.showPopup();
    }

    private void showTargetFolderPopup(boolean currentOpIsMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mActivity);
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The cached popup is reset and set to this operation. The listener is replaced so the
        // chosen folder reaches showTransferConfirm with this call's isMove value.
        targetFolderPopup.reset();
        targetFolderPopup.setMoveMode(currentOpIsMove);
        targetFolderPopup.setOnFolderSelectedListener(path -> {
            showTransferConfirm(currentOpIsMove, path);
        });
        targetFolderPopup.showPopup();
    }

    /**
     * 确认操作拷贝等
     */
    private void showTransferConfirm(boolean isMove, String targetDirPath) {
        if (transferDialog == null) {
            // The text is set again on each call because the cached dialog may have been built for
            // the other operation.
            transferDialog = new BaseHitDialog(mActivity, "你确定" + (isMove ? "移动" : "复制") + "到此处吗？", null, null);
            transferDialog.setDialogType(1);
        }
        transferDialog.setContent("你确定" + (isMove ? "移动" : "复制") + "到此处吗？");
        transferDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                transferDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                transferDialog.dismiss();
                boolean isOverwrite = false;
                // Stops at the first name clash. Moving /a/x.jpg into /b while /b/x.jpg exists
                // opens the overwrite dialog; with no clash the presenter is called directly.
                for (String s : selectedPaths) {
                    if (FileExistUtils.isFileExists(targetDirPath + File.separator + FileUtils.getFileName(s))) {
                        isOverwrite = true;
                        break;
                    }
                }
                if (isOverwrite) {
                    //弹窗提示覆盖
                    showOverwriteConfirm(isMove, targetDirPath);
                } else {
                    if (isMove) {
                        mPresenter.moveFiles(selectedPaths, targetDirPath);
                    } else {
                        mPresenter.copyFiles(selectedPaths, targetDirPath);
                    }
                }
            }
        });
        transferDialog.show();
    }

    private void showOverwriteConfirm(boolean isMove, String targetDirPath) {
        if (overwriteDialog == null) {
            // Confirm calls the same presenter method as the no-clash path; cancel leaves the
            // selection and the mode as they were.
            overwriteDialog = new BaseHitDialog(this, "目标文件夹已存在该文件,是否覆盖", "取消", "确认");
        }
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                overwriteDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetDirPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetDirPath);
                }
            }
        });
        overwriteDialog.show();
    }

    private void showDeleteConfirm(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, "确定删除文件吗？", null, null);
            deleteDialog.setDialogType(1);
        }
        // The text carries the count, for example three paths give "确定删除3项文件吗？".
        deleteDialog.setContent("确定删除" + paths.size() + "项文件吗？");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // Deletes the list passed in when the dialog was opened.
                mPresenter.deleteFiles(paths);
            }
        });
        deleteDialog.show();
    }

    //修改文件名弹窗，是否是文件夹
    private void showRenameDialog(boolean isFolder, String path) {
        if (renameDialog == null) {
            // Built once with the new-folder title, then retitled for rename on every call.
            renameDialog = new EditTextDialog(mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        XEditText input = renameDialog.getEditText();
        renameDialog.setDialogTitle(getString(R.string.dialog_title_rename));
        // Pre-fills the base name without its extension, for example "cat" for /d/cat.jpg; the
        // extension is added back on confirm.
        input.setText(FileUtils.getFileNameNoExtension(new File(path).getName()));
        //设置修改文件夹名等监听
        if (renameWatcher != null) {
            // Detaches the previous call's watcher so the reused input does not pile up watchers.
            input.removeTextChangedListener(renameWatcher);
        }
        renameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are removed; the callback that setText triggers then sees no comma.
                if (s.toString().contains(",")) {
                    String t = s.toString().replace(",", "");
                    input.setText(t);
                    input.setSelection(t.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        input.addTextChangedListener(renameWatcher);
        renameDialog.setOnDialogClickListener(new EditTextDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                renameDialog.close();
            }

            @Override
            public void onConfirm() {
                // The name is trimmed; an empty result is refused with a toast and the dialog
                // stays open.
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                File parentFile = new File(path).getParentFile();
                // Looks for a sibling with the final name. For /d/cat.jpg and the input "dog" it
                // checks "dog.jpg" in /d, and a match stops with a toast before anything is
                // renamed.
                List<File> files = Arrays.asList(parentFile.listFiles());
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).getName().equals(newName + "." + FileUtils.getFileExtension(path))) {
                        ToastUtils.show(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                renameDialog.close();
                // A true result from z.c counts as success: the new path is built in the same
                // folder and sent to the media scanner, and all pages leave selection and reload.
                // A false result only shows the failure toast.
                if (z.c(path, newName + "." + FileUtils.getFileExtension(path))) {
                    String newPath = parentFile.getAbsolutePath() + File.separator + newName + "." + FileUtils.getFileExtension(path);
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
                    showToast(getString(R.string.toast_rename_suc));
                    //重命名成功 刷新fragment
                    exitEditModeAndReload();
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }
        });
        renameDialog.showDialog();
    }

    /**
     * 退出编辑模式并重新加载所有fragment
     */
    private void exitEditModeAndReload() {
        // Reaches the same end state as resetNavState, but skips the add-zip check and reloads
        // every page, not only the current one.
        editMode = false;
        allSelected = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView1.setVisibility(View.GONE);
        btnZip.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        tvNavAllselec.setText("全选");
        for (ImageOrVideoFragment fragment : (List<ImageOrVideoFragment>) (List) fragments) {
            fragment.resetSelection();
            // Each page's loadData is posted 200 ms later; each lambda captures its own fragment.
            tvNavAllselec.postDelayed(() -> fragment.loadData(), 200);
        }
        selectedPaths.clear();
        tvNavSelecText.setText("选择项目");
    }

    private void applyAllSelect() {
        // Pushes the current allSelected to every page; the caller flips it before calling.
        for (ImageOrVideoFragment fragment : (List<ImageOrVideoFragment>) (List) fragments) {
            fragment.setAllSelected(allSelected);
        }
    }

    public void updateSelection() {
        // Collects from all pages, not only the shown one, then drops duplicates through a
        // HashSet, which loses the order. Pages returning [a, b] and [b, c] give three items and
        // "已选3项".
        selectedPaths.clear();
        for (ImageOrVideoFragment fragment : (List<ImageOrVideoFragment>) (List) fragments) {
            selectedPaths.addAll(fragment.getSelectedPaths());
        }
        selectedPaths = new ArrayList<>(new HashSet<>(selectedPaths));
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }

    /**
     * 底部的操作操作
     */
    private void setupOpViewListener() {
        fileManagerOpView1.setFileManagerBottomOpViewClickListener(new FileManagerOpView.FileManagerBottomOpViewClickListener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMoveClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onMoreClick() {
                //更多操作弹框重命名、详情等
                showOpMorePopup();
            }

            @Override
            public void onDeleteClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                    return;
                }
                showDeleteConfirm(selectedPaths);
            }

            @Override
            public void onShareClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                    return;
                }
                ArrayList<File> files = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    // One directory anywhere in the selection cancels the whole share with a
                    // toast; only plain files reach shareFiles.
                    if (file.isDirectory()) {
                        showToast(getString(R.string.toast_no_is_file));
                        return;
                    } else {
                        files.add(new File(selectedPaths.get(i)));
                    }
                }
                FileIntentUtils.shareFiles(mActivity, files);
            }

            @Override
            public void onUnzipClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Unzip needs exactly one selected path, and its extension must pass
                // FileTypeUtils.isZipType before ComfirUnzipActivity opens with it under
                // "key_unzip_path".
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                //判断是否都为压缩包格式
                for (int i = 0; i < selectedPaths.size(); i++) {
                    String extension = FileUtils.getFileExtension(selectedPaths.get(i));
                    if (!FileTypeUtils.isZipType(extension)) {
                        showToast(getString(R.string.toast_no_is_zip));
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", c0.a(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundle);
            }

            @Override
            public void onZipClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundle = new Bundle();
                // Unlike the btnZip handler, only the list is checked before the string from c0.a
                // is sent under "key_zip_path".
                bundle.putString("key_zip_path", c0.a(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
            }
        });
        // In add-zip mode, selection opens by itself 200 ms after setup and shows btnZip in place
        // of the bar.
        if (isAddZip) {
            btnZip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterEditMode();
                }
            }, 200);
        }
    }

    private String getSelectedPathsString() {
        return c0.a(selectedPaths);
    }

    private ImageOrVideoFragment getCurrentFragment() {
        // Casts the page at currentPage, so the fragments list must not be empty, which holds only
        // when sourceOfJump was 5 or 6.
        return (ImageOrVideoFragment) fragments.get(currentPage);
    }

    private void setIndicatorWidth(int i) {
        // The cast requires the indicator's layout params to be RelativeLayout.LayoutParams, so
        // its parent must be a RelativeLayout.
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        ps.width = t_2.a(i);
        ps.height = t_2.a(48f);
        magicIndicator.setLayoutParams(ps);
    }
}
