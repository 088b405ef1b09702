/*
 * Hosts a tabbed file browser that reads an entry type and an add-to-archive flag from the
 * launching intent, builds one AllFileFrament per tab inside a ViewPager bound to a
 * MagicIndicator, and switches between a normal navigation bar and an edit mode for selecting
 * files. The selected paths collect in one shared list. That list is read by FileOpController, the
 * rename, copy, move and delete dialogs, and the zip and unzip buttons. File work goes to
 * FileOperatePresenter, and its results come back through showCopyFiles, showMoveFiles and
 * showDelFile, which reset the selection and reload the fragments. setupViews pages over the
 * fragments and titles that setupTabsAndFragments fills, so setupData has to have run first.
 */
package cn.misatix.file.manager.ui.activity;

import cn.daltaro.zld.zipviewer.R;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SearchPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.fragment.AllFileFrament;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.FileUtils;
import com.xw.repo.XEditText;

import contract.FileOperateContract;

import app.dialog.InputDialog;


import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import file.picker.FileOpController;

import pager.FragmentPagerHelper;

import app.files3.FileOperatePresenter;


import app.zip.tabs.ViewPagerTabAdapter;

import app.files.ActivityHelper;
import app.files.EventTracker;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.AlertHelper;
import app.files.ListUtils;
import app.files.ToastUtils;

/**
 * Acts as the presenter's view and as the single click listener for every navigation, search and
 * bottom button registered in bindViews.
 */
public class FileTabListActivity extends BaseActivity<FileOperatePresenter>
        implements FileOperateContract.View, View.OnClickListener {
    /**
     * Both keys are written by createArguments and read back by readIntentExtras, so the two must
     * stay identical.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";
    /**
     * When true, edit mode shows zipButton instead of opView, and resetSelectionState asks before
     * discarding a non-empty selection.
     */
    public boolean isAddZip = false;
    /**
     * Chooses the tab set in setupTabsAndFragments; 1, 2, 3, 6, 8, 9 and 10 are handled, and any
     * other value leaves the fragment and title lists empty.
     */
    public int sourceOfJump = 0;
    /**
     * Builds the extras the caller must attach to the launching intent; for example
     * createArguments(6, false) opens the archive tabs with the unzip button in edit mode.
     */
    public static Bundle createArguments(int jumpSourceType, boolean isFromAddZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, jumpSourceType);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isFromAddZip);
        return bundle;
    }
    public final void readIntentExtras() {
        // The intent must carry a bundle such as the one from createArguments, since the result of
        // getExtras is dereferenced directly; a bundle that lacks a key yields 0 or false.
        Bundle extras = getIntent().getExtras();
        sourceOfJump = extras.getInt(KEY_SOURCE_OF_JUMP);
        isAddZip = extras.getBoolean(KEY_IS_ADD_ZIP);
    }
    public RelativeLayout navLayout;
    public RelativeLayout editNavLayout;
    public LinearLayout searchLayout;
    public LinearLayout serviceLayout;

    /**
     * selectText shows the "N selected" or "please select" prompt, and selectAllText toggles
     * between the select-all and select-none labels.
     */
    public TextView titleText, selectNumText, cancelText, selectText, selectAllText;
    public XEditText searchEditText;
    public ImageView searchIcon;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    /**
     * fragments and tabTitles are parallel: index i of one is the page whose title is index i of
     * the other, and currentPage indexes both.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public String currentTitle;
    public FileManagerOpView opView;
    /**
     * This list object is handed to FileOpController, so it is only ever changed in place (add,
     * remove, clear, addAll) so that every holder keeps seeing the same contents.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Updated in onPageSelected; getCurrentFragment relies on it to stay inside the bounds of
     * fragments.
     */
    public int currentPage = 0;

    /**
     * 获取当前 Fragment
     */
    public final AllFileFrament getCurrentFragment() {
        // The cast holds because setupTabsAndFragments only adds AllFileFrament instances.
        return ((AllFileFrament) fragments.get(currentPage));
    }

    public android.widget.Button zipButton, unzipButton;

    public boolean isEditMode = false;
    public boolean isNavLocked = true; // 为 true 时导航栏“更多/搜索”点击不生效

    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public SearchPopup searchPopup;
    public OpMorePopup opMorePopup;
    public FileDetailPopup fileDetailPopup;
    public TargetFolderPopup targetFolderPopup;

    public InputDialog folderDialog;

    public BaseHitDialog exitDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog convertDialog;
    public BaseHitDialog copyMoveDialog;

    public TextView contentView;

    /**
     * Time in milliseconds of the last accepted click, used by the 300 ms throttle in onClick.
     */
    public long lastClickTime6 = 0L;

    /**
     * 判断当前是否为编辑状态。
     *
     * @return true 表示处于编辑状态；false 表示非编辑状态
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * 退出编辑状态，恢复普通模式（重置选择、隐藏工具条、取消编辑装饰等）。
     */
    public final void exitEditMode() {
        // Unlike resetSelectionState, this skips the add-zip confirmation and does not hide the
        // zip or unzip buttons or clear the search text; it runs once a file operation or rename
        // has already finished.
        isEditMode = false;
        navLayout.setVisibility(View.VISIBLE);
        editNavLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectText.setText("");
        selectAllText.setText(getString(R.string.all_select));
        // Releases the paging lock that enterEditMode set.
        viewPager.setNoScroll(false);
        // Only the visible page is cleared, because edit mode locks paging and so selection can
        // only happen on this page.
        getCurrentFragment().clearSelectionState();
        getCurrentFragment().setSelectMode(false);
        selectedPaths.clear();
    }

    // region 生命周期/初始化
    @Override
    public void setupViews() {
        // Hands the prepared fragment list to the pager, so the list must already be filled by
        // setupTabsAndFragments.
        FragmentPagerHelper.setup(viewPager, fragments, getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // A pivot of 0.5 scrolls the selected title toward the middle of the strip when the titles
        // overflow.
        commonNavigator.setScrollPivotX(0.5f);
        ViewPagerTabAdapter adapter = new ViewPagerTabAdapter(hostActivity, viewPager, tabTitles);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A colourless drawable whose only role is its intrinsic width, so SHOW_DIVIDER_MIDDLE
        // inserts an 8 dp gap between adjacent titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // For example, on a screen with density 3.0 this returns 24 px.
                return com.blankj.utilcode.util.ConvertUtils.dp2px(8f);
            }

        });
        // Links the indicator to the pager so taps on a title change pages and swipes move the
        // highlight.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);

        // 页面切换：复位选择 & 记录当前页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // currentPage is set first, so every getCurrentFragment call below, including the
                // one inside resetSelectionState, acts on the newly shown page.
                currentPage = position;
                resetSelectionState();
                new StringBuilder().append("curPage:").append(currentPage);
                // Pages whose fragment reports gridType hide the search icon, and the others show
                // it.
                if (getCurrentFragment().gridType) {
                searchIcon.setVisibility(View.GONE);
                } else {
                searchIcon.setVisibility(View.VISIBLE);
                }
                getCurrentFragment().refreshAdapter();
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Starts with swiping enabled; enterEditMode turns it off and the reset paths turn it back
        // on.
        viewPager.setNoScroll(false);
    }

    /**
     * 初始化页签与对应 Fragment，并根据入口类型更新标题与页签。
     */
    public final void setupTabsAndFragments() {
        // Each branch appends its titles and fragments in the same order so that the lists stay
        // parallel, and it sets the title and the opView scheme used later by OpMorePopup.
        fragments.clear();
        // Entries 1 and 6 build the same four tabs; they differ in opView scheme (2 versus 3), and
        // enterEditMode shows the unzip button only for 6.
        if (sourceOfJump == 1) {
            currentTitle = getString(R.string.home_zip);
            titleText.setText(currentTitle);
            opView.setScheme(2);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            // These numbers go straight to AllFileFrament.newInstance; the same number can appear
            // under different entries, for example 11 is the second tab for 1, 6 and 8.
            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));
            setPageLimit(330);
        } else if (sourceOfJump == 2) {
            currentTitle = getString(R.string.home_audio);
            titleText.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            tabTitles.add(getString(R.string.system_record));
            fragments.add(AllFileFrament.newInstance(3));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(34));
            initAudioTabs();
        } else if (sourceOfJump == 3) {
            currentTitle = getString(R.string.home_doc);
            titleText.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            // These four titles are fixed literals, while the other titles come from string
            // resources.
            tabTitles.add("Word");
            tabTitles.add("Excel");
            tabTitles.add("PPT");
            tabTitles.add("PDF");
            tabTitles.add("TXT");
            fragments.add(AllFileFrament.newInstance(2));
            fragments.add(AllFileFrament.newInstance(21));
            fragments.add(AllFileFrament.newInstance(22));
            fragments.add(AllFileFrament.newInstance(23));
            fragments.add(AllFileFrament.newInstance(24));
            fragments.add(AllFileFrament.newInstance(25));
            setPageLimit(380);
        } else if (sourceOfJump == 6) {
            currentTitle = getString(R.string.home_zip);
            titleText.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));
            setPageLimit(330);
        } else if (sourceOfJump == 8) {
            currentTitle = getString(R.string.wechat);
            titleText.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            fragments.add(AllFileFrament.newInstance(4));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(41));
            fragments.add(AllFileFrament.newInstance(42));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(43));
        } else if (sourceOfJump == 9) {
            currentTitle = getString(R.string.qq_tim);
            titleText.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            fragments.add(AllFileFrament.newInstance(5));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(51));
            fragments.add(AllFileFrament.newInstance(52));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(53));
        } else if (sourceOfJump == 10) {
            currentTitle = getString(R.string.baidupan);
            titleText.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            fragments.add(AllFileFrament.newInstance(6));
            fragments.add(AllFileFrament.newInstance(13));
            fragments.add(AllFileFrament.newInstance(61));
            fragments.add(AllFileFrament.newInstance(62));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(63));
        }
        // 初始化 FileOps
        FileOpController.create().init(
                this,
                opView,
                selectedPaths,
                new FileOpController.OpCallback() {
                    @Override
                    public void onMoveFiles(List<String> paths, String targetDir) {
                        // Results return asynchronously through showMoveFiles, showCopyFiles or
                        // showDelFile.
                        presenter.moveFiles(paths, targetDir);
                    }

                    @Override
                    public void onCopyFiles(List<String> paths, String targetDir) {
                        presenter.copyFiles(paths, targetDir);
                    }

                    @Override
                    public void onDeleteFiles(List<String> paths) {
                        presenter.deleteFiles(paths);
                    }

                    @Override
                    public void onOperateFinished(String result) {
                        // 退出编辑并刷新所有页签
                        exitEditMode();
                        // The reload is posted 200 ms later on navLayout, so it runs on the UI
                        // thread after the edit-mode UI has been torn down.
                        navLayout.postDelayed(this::refreshAllFragments, 200L);
                    }

                    // Reloads every tab rather than only the visible one, since a move, copy or
                    // delete can change files listed on several tabs.
                    private void refreshAllFragments() {
                        for (Fragment f : fragments) {
                            ((AllFileFrament) f).initData();
                        }
                    }
                },
                currentTitle
        );
    }

    public final void initAudioTabs() {
    }

    /**
     * 绑定导航栏、切换栏、分页容器等关键视图控件及其点击/联动逻辑。
     */
    public final void bindViews() {
        // Must run before setupTabsAndFragments, which writes to titleText and opView.
        navLayout = findViewById(R.id.rl_nav);
        titleText = findViewById(R.id.tv_navigation_bar_title);
        searchIcon = findViewById(R.id.iv_nav_search);
        editNavLayout = findViewById(R.id.rl_nav_edit);
        cancelText = findViewById(R.id.tv_nav_cansel);
        selectText = findViewById(R.id.tv_nav_selec_text);
        selectAllText = findViewById(R.id.tv_nav_allselec);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        selectNumText = findViewById(R.id.tv_selec_num_text);
        opView = findViewById(R.id.fileManagerOpView);
        unzipButton = findViewById(R.id.btn_unzip);
        zipButton = findViewById(R.id.btn_zip);
        searchEditText = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.ll_search);
        serviceLayout = findViewById(R.id.ll_service);

        // Every registered view routes through onClick, which tells them apart by id.
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);

        searchEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener(){
            @Override public void afterTextChanged(android.text.Editable s) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Filters the current fragment on every keystroke instead of waiting for a submit
            // action.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                applySearchFilter(s.toString());
            }
        });
    }

    /**
     * A non-empty keyword makes the overlay transparent and non-clickable and hides the tab strip,
     * so the filtered list can be tapped; an empty keyword restores the dimmed, clickable overlay
     * that dismisses search when tapped.
     */
    public final void applySearchFilter(String keyword) {
        getCurrentFragment().filterByName(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            magicIndicator.setVisibility(View.GONE);
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupData() {
        // The order matters: extras first, because setupTabsAndFragments branches on them, and
        // views second, because it writes into them.
        ActivityHelper.setImmersiveStatusBar(this, getWindow());
        readIntentExtras();
        bindViews();
        setupTabsAndFragments();
    }

    @Override
    public void inject() {
        // Keeps an existing presenter, so repeated calls do not replace it.
        if (presenter == null) {
            presenter = new FileOperatePresenter();
        }
    }

    @Override
    public void onClick(View v) {
        // simple click throttle (300ms)
        if (System.currentTimeMillis() - lastClickTime6 < 300) {
            return;
        }
        lastClickTime6 = System.currentTimeMillis();

        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_nav_more) {
            if (isNavLocked) return;
            showNavMore();
        } else if (id == R.id.iv_nav_search) {
            if (isNavLocked) return;
            // show in-app search overlay
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setClickable(true);
            searchEditText.setFocusable(true);
            searchEditText.requestFocus();
            // Showing the keyboard 100 ms later gives the edit field time to become visible and
            // take focus first.
            searchEditText.postDelayed(() -> showSearchInput(), 100);
        } else if (id == R.id.tv_nav_cansel) {
            // Cancel goes through resetSelectionState, which in add-zip mode with a selection
            // shows the exit dialog instead of resetting.
            resetSelectionState();
        } else if (id == R.id.tv_nav_allselec) {
            getCurrentFragment().toggleSelectAll();
            // isAllSelect is read after the toggle, so the label offers the opposite action:
            // "select none" once everything is selected.
            if (getCurrentFragment().isAllSelect) {
                selectAllText.setText(getString(R.string.all_not_select));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
        } else if (id == R.id.btn_unzip) {
            // 解压：仅支持单个 zip
            if (ListUtils.isNullOrEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_unzip));
                return;
            }
            // Unzipping accepts exactly one path, checked by the empty test and this size test.
            if (selectedPaths.size() > 1) {
                showToast(getString(R.string.toast_only_one_zip));
                return;
            }
            Bundle bundle = new Bundle();
            // The path list travels as a JSON array string, for example ["/sdcard/a.zip"], under a
            // key the confirm screen has to read back.
            bundle.putString("key_unzip_path", GsonUtils.toJson(selectedPaths));
            startActivityWithBundle(ComfirUnzipActivity.class, bundle);
            // 页面统计
            EventTracker.onEvent(
                    this,
                    "Um_Event_Unzip_AckPageTrigger",
                    "Um_Key_Frequency",
                    currentTitle
            );
        } else if (id == R.id.btn_zip) {
            if (ListUtils.isNullOrEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            // Unlike unzipping, zipping accepts any number of selected paths.
            bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
            startActivityWithBundle(ComfirZipActivity.class, bundle);
        } else if (id == R.id.tv_dismiss || id == R.id.ll_search) {
            // Closing search hides the overlay, clears the keyword, restores the full list through
            // applySearchFilter and dismisses the keyboard.
            searchLayout.setVisibility(View.GONE);
            searchEditText.setText("");
            // 清空过滤
            applySearchFilter("");
            hideSoftInput(searchEditText);
        }
    }

    /**
     * 更新已选文件集合（选中/取消选中），并刷新底部提示文案。
     *
     * @param bean 刚刚改变选中状态的文件项
     */
    public void onItemSelectChanged(FileBean bean) {
        // The contains check keeps selectedPaths free of duplicates, so its size equals the number
        // of selected items shown in the prompt.
        if (bean.isSelect()) {
            if (!selectedPaths.contains(bean.getPath())) {
                selectedPaths.add(bean.getPath());
            }
        } else {
            if (selectedPaths.contains(bean.getPath())) {
                selectedPaths.remove(bean.getPath());
            }
        }
        if (ListUtils.isNullOrEmpty(selectedPaths)) {
            selectText.setText(getString(R.string.please_select_file));
        } else {
            // The count is passed as a string into the select_length format, for example "3" for
            // three paths.
            selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        }
    }

    /**
     * 根据当前状态更新“已选 N 项”的显示文案。
     */
    public void updateSelectionCount() {
        // Replaces the selection with the current fragment's adapter paths in place, so the list
        // shared with FileOpController stays the same object.
        selectedPaths.clear();
        selectedPaths.addAll(getCurrentFragment().getAdapterPaths());
        selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }
    // endregion

    // region Popups / Dialogs
    public final void showNavMore() {
        // Each popup is built once and reused; the listener is set again on every show so it
        // always calls into the current state.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(hostActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            // This menu offers selecting but not folder creation, matching the empty onNewFolder
            // callback.
            navMorePopup.setShowNewFolder(false);
            navMorePopup.setShowSelect(true);
        }
        navMorePopup.setListener(new NavMorePopup.OnNavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onSelect() {
                enterEditMode();
            }

            @Override
            public void onNewFolder() {
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(hostActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                // The sort codes are 2 for name, 1 for time, 3 for size and 4 for type; the same
                // code moves the indicator and is applied to every tab, so all pages share one
                // order.
                navSortPopup.updateSortIndicator(2);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(2);
                }
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIndicator(1);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(1);
                }
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIndicator(3);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(3);
                }
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIndicator(4);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(4);
                }
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    public final void showSearch() {
        if (searchPopup == null) {
            searchPopup = new SearchPopup(hostActivity);
        }
        // A keyword submitted in this popup goes through the same applySearchFilter path as typing
        // in searchEditText.
        searchPopup.setListener(keyword -> searchKeyword(keyword));
        searchPopup.showPopupWindow();
    }

    public final void showOpMore() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(hostActivity);
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
        }
        // update enable/disable based on selection count
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }
        // The popup mode follows the scheme that setupTabsAndFragments gave opView (2 or 3).
        opMorePopup.setMode(opView.getScheme());
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onDecompress() {
            }

            @Override
            public void onCopy() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                // false requests a copy and true a move; the flag is carried through the folder
                // picker into showCopyMoveDialog.
                showTargetFolder(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolder(true);
            }

            @Override
            public void onShare() {
            }

            @Override
            public void onRename() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                // The call passes false as its first argument; the dialog renames the single
                // selected path.
                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onSaveAsEncoding() {
            }

            @Override
            public void onDetail() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showFileDetail(selectedPaths.get(0));
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public final void showFileDetail(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(hostActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The popup receives the folder drawable along with the type icon that FileIcons picks for
        // this path.
        fileDetailPopup.bindFile(path,
                R.drawable.common_folder,
                FileIcons.getFileIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    public final void showTargetFolder(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(hostActivity);
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The picker starts from its reset path each time instead of where it was last left.
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        // The lambda captures isMove from this call, so reusing the popup cannot carry over a
        // previous copy or move choice.
        targetFolderPopup.setPathSelectListener(path -> onTargetFolderSelected(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        // confirm then perform action
        showCopyMoveDialog(isMove, targetPath);
    }

    public final void showRenameDialog(boolean isMove, String path) {
        if (folderDialog == null) {
            // The dialog is created once with the new-folder title; the title is replaced by the
            // rename title right after, on every show.
            folderDialog = new InputDialog(hostActivity,
                    getString(R.string.dialog_title_newfolder), null, null);
        }

        MyXeditText input = folderDialog.getInput();
        folderDialog.setTitle(getString(R.string.dialog_title_rename));
        File f = new File(path);
        // The field is prefilled without the extension, which is appended again on confirm so the
        // user cannot change it here.
        input.setText(FileFormatUtils.getFileNameNoExtension(f.getName()));
        input.setFilters(AlertHelper.getFileNameFilters());
        folderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                File source = new File(path);
                File parentDir = source.getParentFile();
                List<File> children = Arrays.asList(parentDir.listFiles());
                for (int i = 0; i < children.size(); i++) {
                    // Compares each sibling's name with the new full name, skipping the file
                    // itself so that confirming an unchanged name is not rejected; for example
                    // renaming /d/a.txt to "b" is refused when /d/b.txt exists.
                    if (children.get(i).getName().equals(newName + (new File(path).isDirectory() ? "" : ("." + FileFormatUtils.getFileExtension(path))))
                            && !path.equals(children.get(i).getPath())) {
                        ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                folderDialog.dismiss();
                String suffix = source.isDirectory() || TextUtils.isEmpty(FileFormatUtils.getFileExtension(path)) ? "" : ("." + FileFormatUtils.getFileExtension(path));
                String renamePath  = parentDir.getAbsolutePath() + File.separator + newName + suffix;
                // Success is taken from the boolean returned by FileUtils.rename. Only then are the media
                // scanner broadcasts sent and all tabs reloaded.
                boolean success = FileUtils.rename(path, newName + suffix);
                if (success) {
                    // The media scanner is told about the new path so that gallery and media
                    // listings pick up the renamed file.
                    hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(renamePath))));
                    showToast(getString(R.string.toast_rename_suc));
                    exitEditMode();
                    // After 200 ms every tab reloads, because the renamed file may appear on
                    // several pages.
                    navLayout.postDelayed(this::refreshAllFragments, 200);
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }

            private void refreshAllFragments() {
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).initData();
                }
            }

            @Override
            public void onCancel() {
                folderDialog.dismiss();
            }
        });
        folderDialog.show();
    }

    /**
     * Confirming closes the whole activity; resetSelectionState opens this dialog when an add-zip
     * selection would otherwise be dropped.
     */
    public final void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(this,
                    getString(R.string.dialog_hit_cancel),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * 显示“删除确认”对话框；确认后执行删除。
     *
     * @param filePath 待删除的文件路径列表
     */
    public final void showDeleteDialog(List<String> filePath) {
        // The dialog is created once; its content is rebuilt on every show with the path count,
        // for example three paths format toast_del_file_length with "3".
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(hostActivity,
                    getString(R.string.toast_del_file),
                    null,
                    null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + filePath.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // Deletes exactly the list passed in, and the result comes back through
                // showDelFile.
                presenter.deleteFiles(filePath);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 显示“文件已存在，是否替换”对话框。
     *
     * @param isMove     是移动还是复制操作上下文
     * @param targetPath 目标目录
     */
    public final void showConvertDialog(boolean isMove, String targetPath) {
        // Opened from showCopyMoveDialog when at least one destination name already exists;
        // confirming overwrites every conflict, not only the first one found.
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(this,
                    getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                for (String path : selectedPaths) {
                    // The destination is the target folder plus the source's file name, for
                    // example /sdcard/a.jpg into /sdcard/b gives /sdcard/b/a.jpg.
                    String newPath = targetPath + File.separator + FileFormatUtils.getFileName(path);
                    if (new File(newPath).equals(new File(path))) {
                        // When source and destination are the same file, deleting the "existing"
                        // target would delete the source itself, so it is skipped.
                        continue;
                    }
                    if (FileExistence.isFileExists(newPath)) {
                        // 目标已存在：先删除，并清理图片缓存
                        FileBeanUtils.deleteFile(newPath);
                        // Glide's memory cache is cleared on the calling thread, while its disk
                        // cache has to be cleared off the main thread, hence the separate thread
                        // below.
                        com.bumptech.glide.Glide.get(hostActivity).clearMemory();
                        new Thread(()->{
                            clearImageDiskCache();
                        }).start();
                    }
                }

                // The operation then runs on the full selection, with conflicting targets already
                // removed.
                if (isMove) {
                    presenter.moveFiles(selectedPaths, targetPath);
                } else {
                    presenter.copyFiles(selectedPaths, targetPath);
                }
            }

            private void clearImageDiskCache() {
                com.bumptech.glide.Glide.get(hostActivity).clearDiskCache();
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    public final void showCopyMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            // The title is fixed from the isMove of the first call, while setContent below updates
            // the copy or move wording on every show.
            copyMoveDialog = new BaseHitDialog(hostActivity,
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)),
                    null,
                    null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // The target folder picker is dismissed together with this dialog, since the
                // destination has been chosen.
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // The first existing destination stops the scan and hands off to
                // showConvertDialog, which deals with every conflict; without any conflict the
                // operation starts directly.
                for (String path : selectedPaths) {
                    String newPath = targetPath + File.separator + FileFormatUtils.getFileName(path);
                    if (FileExistence.isFileExists(newPath)) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    presenter.moveFiles(selectedPaths, targetPath);
                } else {
                    presenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }
    // endregion

    // region 选择状态与编辑模式
    /**
     * 进入编辑状态并切换顶部/底部工具条显示。
     */
    public void enterEditMode() {
        navLayout.setVisibility(View.GONE);
        editNavLayout.setVisibility(View.VISIBLE);
        // The bottom bar depends on the entry: entry 6 shows unzip, otherwise add-zip mode shows
        // zip, and everything else shows the opView toolbar.
        if (sourceOfJump == 6) {
            unzipButton.setVisibility(View.VISIBLE);
        } else {
            if (isAddZip) {
                zipButton.setVisibility(View.VISIBLE);
            } else {
                opView.setVisibility(View.VISIBLE);
            }
        }
        selectText.setVisibility(View.VISIBLE);
        selectText.setText(getString(R.string.please_select_file));
        isEditMode = true;
        // Locks paging so that the selection stays on a single tab until edit mode ends.
        viewPager.setNoScroll(true);
        getCurrentFragment().setSelectMode(true);
        // hide search overlay when entering edit mode
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEditText);
    }

    /**
     * 重置选择状态：清空已选、恢复非编辑 UI、还原页签装饰等。
     * 如需退出压缩流程（isAddZip）且已有选择，则提示是否放弃。
     */
    public final void resetSelectionState() {
        // In add-zip mode with a selection, nothing is reset here; the exit dialog decides, and
        // confirming it finishes the activity.
        if (isAddZip && !ListUtils.isNullOrEmpty(selectedPaths)) {
            showExitDialog();
            return;
        }
        navLayout.setVisibility(View.VISIBLE);
        editNavLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        // Hides both archive buttons, which exitEditMode does not do, whichever one enterEditMode
        // showed.
        unzipButton.setVisibility(View.GONE);
        zipButton.setVisibility(View.GONE);
        selectText.setText("");
        selectText.setVisibility(View.GONE);
        selectAllText.setText(getString(R.string.all_select));
        viewPager.setNoScroll(false);
        selectedPaths.clear();
        // reset search and exit edit mode
        searchEditText.setText("");
        magicIndicator.setVisibility(View.VISIBLE);
        isEditMode = false;
        // Acts on the fragment at currentPage, which onPageSelected has already updated when it
        // calls this method.
        AllFileFrament f = getCurrentFragment();
        f.clearSelectionState();
        f.setSelectMode(false);
        hideSoftInput(searchEditText);
    }

    /**
     * 批量复制完成后的 UI 复位与刷新。
     */
    @Override
    public void showCopyFiles(List<String> path) {
        // Each returned path is sent to the media scanner so other apps see the new copies.
        for (String s : path) {
            hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));
        }
        resetSelectionState();
        // Reloads only the current page, 100 ms after the reset has been posted.
        navLayout.postDelayed(this::refreshAfterCopy, 100);
    }

    /**
     * 删除完成后的 UI 复位与刷新。
     */
    @Override
    public void showDelFile() {
        getCurrentFragment().toString();
        // Reloads the visible page and then leaves edit mode through the normal reset path.
        getCurrentFragment().refreshData();
        resetSelectionState();
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
    }

    /**
     * 复制完成后刷新当前 Fragment。
     */
    private void refreshAfterCopy() {
        getCurrentFragment().refreshData();
    }

    /**
     * 批量移动完成后的 UI 复位与刷新。
     */
    @Override
    public void showMoveFiles(List<String> path) {
        // Each moved path is sent to the media scanner so other apps see the files in their new
        // location.
        for (String s : path) {
            hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));
        }
        resetSelectionState();
        navLayout.postDelayed(this::refreshAfterMove, 100);
    }

    /**
     * 移动完成后刷新当前 Fragment。
     */
    private void refreshAfterMove() {
        getCurrentFragment().refreshData();
    }
    // endregion

    // region Search helpers
    private void showSearchInput() {
        showSoftInput(searchEditText);
    }

    private void searchKeyword(String keyword) {
        applySearchFilter(keyword);
    }
    // endregion

    @Override
    public void onItemPositionChanged(int position) {
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
    }

    @Override
    public int getLayoutResId() {
        // The layout must provide every id that bindViews looks up.
        return R.layout.activity_file_tab_list;
    }

    @Override
    public void onOperationStart() {
    }

    @Override
    public void onOperationFinish() {
    }

    public final void setPageLimit(int px) {
    }
}
