/*
 * Shows files from one source as a row of swipeable tabs, each backed by an AllFileFrament, and
 * adds a selection mode that drives copy, move, delete, share, rename, detail, zip and unzip
 * actions. initData must run before initView: it reads the source from the intent extras and fills
 * the parallel tabTitles and fragments lists, which initView then binds to the pager and
 * indicator. The selectedPaths list is one shared instance that every fragment receives by
 * reference, and the fragments report changes back through updateSelection or collectSelected.
 * File operations go to FileTabPresenter, which answers through the FileView callbacks at the
 * bottom; those callbacks reset the selection and reload the lists.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SearchPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.fragment.AllFileFrament;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import app.zip.module.common.lib.mvp.contract.file.FileManagerContract;
import app.zip.module.common.lib.mvp.presenter.file.FileTabPresenter;
import app.zip.module.common.lib.mvp.ui.common.dialog.InputDialog;
import app.zip.module.common.lib.pager.TabPagerUtils;
import app.zip.module.common.lib.util.FileUtils;
import app.zip.module.common.lib.util.FileIntentUtils;
import app.zip.module.common.lib.util.FileTypeUtils;
import app.zip.module.common.lib.util.FileExistUtils;
import app.zip.module.common.lib.util.ListUtils;
import app.zip.module.common.lib.util.StatusBarUtils;
import app.zip.module.common.lib.util.ToastUtils;
import app.zip.module.viewer.ui.filemanager.adapter.FileTabAdapter;
import app.zip.module.viewer.util.FileIconResolver;

import f.b.a.d.c0;
import f.b.a.d.t_2;
import f.b.a.d.z;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n.b.a.a.f_2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Keeps the screen's controls in step with isEditMode: the normal nav bar or the selection bar,
 * plus exactly one of the bottom operation panel, the zip button or the unzip button. As the
 * FileView it receives the delete, copy and move completion callbacks from FileTabPresenter.
 */
public class FileTabListActivity extends BaseActivity<FileTabPresenter> implements FileManagerContract.FileView {

    public static final String JUMP_SOURCE_KEY = "key_source_of_jump"; // 1=压缩包, 2=音频, 3=文档
    /**
     * When true, the screen opens straight into selection mode with only the zip button shown.
     * Leaving selection with something chosen then asks whether to close the whole screen.
     */
    public static final String ADD_ZIP_KEY = "key_is_add_zip";
    @BindView(R.id.iv_nav_search)
    public ImageView ivNavSearch;
    @BindView(R.id.view_pager)
    public CanNoScollViewPager viewPager;
    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.et_search)
    public XEditText etSearch;
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.tv_dismiss)
    public TextView tvDismiss;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.tv_selec_num_text)
    public TextView tvSelecNumText;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.btn_unzip)
    public Button btnUnzip;
    @BindView(R.id.btn_zip)
    public Button btnZip;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;

    /**
     * Dialogs and popups are created lazily on first use and then reused. Each show method
     * reinstalls the click listener, so the callback always captures that call's arguments rather
     * than the first call's.
     */
    public BaseHitDialog cancelDialog;
    public InputDialog inputDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog overwriteDialog;

    /**
     * Filled from JUMP_SOURCE_KEY. initTabsBySource only recognises 1, 2, 3, 6, 8, 9 and 10; any
     * other value leaves both tab lists empty.
     */
    public int sourceType = 0;
    public boolean isAddZip = false;
    public String title;
    /**
     * Parallel to tabTitles: tabTitles.get(i) labels fragments.get(i), and currentPage indexes
     * into both. Every element is an AllFileFrament, which the raw-list casts further down rely
     * on.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    /**
     * One list instance shared by reference with every fragment through setSelectedPaths, so it is
     * only ever cleared in place, never reassigned. The contains checks in collectSelected and
     * updateSelection keep duplicate paths out.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Changed only in onPageSelected. getCurrentFragment reads it, so it must be updated before
     * the new tab is touched.
     */
    public int currentPage = 0;
    public boolean isEditMode = false;
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;

    /**
     * While true, onViewClicked ignores taps on the more icon and the search icon.
     */
    public boolean navLocked = true;

    public OpMorePopup opMorePopup;
    public FileDetailPopup fileDetailPopup;
    public TargetFolderPopup targetFolderPopup;
    public SearchPopup searchPopup;
    /**
     * Time of the last accepted tap, used to debounce onViewClicked. For example, if a tap is
     * accepted at 1000 ms, a tap at 1250 ms is dropped and one at 1300 ms is accepted.
     */
    public long lastClickTime = 0L;

    /**
     * Builds the extras bundle whose two keys readIntentExtras reads back. sourceType picks the
     * tab set; addZip turns on the direct selection mode.
     */
    public static Bundle buildArgs(int sourceType, boolean addZip) {
        Bundle args = new Bundle();
        args.putInt(JUMP_SOURCE_KEY, sourceType);
        args.putBoolean(ADD_ZIP_KEY, addZip);

        return args;
    }

    @Override
    public void initPresenter() {
        mPresenter = new FileTabPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_tab_list;
    }

    @Override
    public void initView() {
        // Binds the pager to the fragments list as it stands at this moment, so initTabsBySource
        // must already have filled the list.
        TabPagerUtils.setupFragments(viewPager, fragments, getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new FileTabAdapter(mActivity, viewPager, tabTitles));
        // With adjust mode on, the navigator fits all titles into the indicator's width instead of
        // scrolling. That width was set earlier by setIndicatorWidth or setIndicatorFullWidth.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        f_2.a(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored first, because each getCurrentFragment call below reads it.
                // The newly shown tab then takes on the current edit mode, so a tab reached while
                // selecting also shows check boxes.
                currentPage = position;
                getCurrentFragment().setCheckMode(isEditMode);
                // A tab in grid mode hides the search icon, so searching is only offered for list
                // layouts.
                if (getCurrentFragment().gridMode) {
                    ivNavSearch.setVisibility(View.GONE);
                } else {
                    ivNavSearch.setVisibility(View.VISIBLE);
                }

                getCurrentFragment().onTabSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping stays allowed outside edit mode. enterEditMode turns swiping off so a selection
        // stays on one tab.
        viewPager.setNoScroll(false);

        // Depends on fragments and isAddZip, which are both set by initData.
        setupListeners();
    }

    @Override
    public void initData() {
        StatusBarUtils.applyStatusBar(this, getWindow());
        // Extras are read before the tabs are built because initTabsBySource branches on
        // sourceType.
        readIntentExtras();
        initTabsBySource();
    }

    private void readIntentExtras() {
        // Expects the bundle from buildArgs; the extras are used without a null check. A key that
        // is absent reads back as 0 or false, and 0 matches no branch in initTabsBySource.
        Bundle bundle = getIntent().getExtras();
        sourceType = bundle.getInt(JUMP_SOURCE_KEY);
        isAddZip = bundle.getBoolean(ADD_ZIP_KEY);
    }

    /**
     * Each branch sets the title, the scheme of the operation panel, the tab titles, and one
     * AllFileFrament per title in the same order. The integer passed to newInstance selects what
     * that tab lists, and codes are reused across sources: for example, 11 is the second tab of
     * both source 1 and source 8. Source 1 uses scheme 2 and every other branch uses scheme 3;
     * showOpMorePopup later copies this scheme into OpMorePopup.
     */
    private void initTabsBySource() {
        if (sourceType == 1) {
            title = "压缩包";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(2);
            tabTitles.add("全部");
            tabTitles.add("微信");
            tabTitles.add("QQ");
            tabTitles.add("百度网盘");
            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));
            setIndicatorWidth(330); // 4 tabs
        } else if (sourceType == 2) {
            title = "音频";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(3);
            tabTitles.add("全部");
            tabTitles.add("微信");
            tabTitles.add("QQ");
            tabTitles.add("百度网盘");
            tabTitles.add("系统录音");
            fragments.add(AllFileFrament.newInstance(3));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(34));
            // Five tabs use the full parent width instead of a fixed width.
            setIndicatorFullWidth();
        } else if (sourceType == 3) {
            title = "文档";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(3);
            tabTitles.add("全部");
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
            setIndicatorWidth(380); // 6 tabs
        } else if (sourceType == 6) {
            title = "压缩包";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(3);
            tabTitles.add("全部");
            tabTitles.add("微信");
            tabTitles.add("QQ");
            tabTitles.add("百度网盘");
            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));
            setIndicatorWidth(330); // 4 tabs
        } else if (sourceType == 8) {
            title = "微信";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(3);
            tabTitles.add("全部");
            tabTitles.add("压缩包");
            tabTitles.add("图片");
            tabTitles.add("视频");
            tabTitles.add("音频");
            tabTitles.add("文档");
            fragments.add(AllFileFrament.newInstance(4));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(41));
            fragments.add(AllFileFrament.newInstance(42));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(43));
        } else if (sourceType == 9) {
            title = "QQ/TIM";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(3);
            tabTitles.add("全部");
            tabTitles.add("压缩包");
            tabTitles.add("图片");
            tabTitles.add("视频");
            tabTitles.add("音频");
            tabTitles.add("文档");
            fragments.add(AllFileFrament.newInstance(5));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(51));
            fragments.add(AllFileFrament.newInstance(52));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(53));
        } else if (sourceType == 10) {
            title = "百度网盘";
            tvNavigationBarTitle.setText(title);
            fileManagerOpView.setScheme(3);
            tabTitles.add("全部");
            tabTitles.add("压缩包");
            tabTitles.add("图片");
            tabTitles.add("视频");
            tabTitles.add("音频");
            tabTitles.add("文档");
            fragments.add(AllFileFrament.newInstance(6));
            fragments.add(AllFileFrament.newInstance(13));
            fragments.add(AllFileFrament.newInstance(61));
            fragments.add(AllFileFrament.newInstance(62));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(63));
        }
    }

    private void setIndicatorFullWidth() {
        // The cast requires the indicator's parent to be a RelativeLayout; any other parent would
        // throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = t_2.a(48.0F);
        magicIndicator.setLayoutParams(params);
    }

    private void setIndicatorWidth(int dpWidth) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        // The width goes through the same t_2.a call as the fixed 48 height, so both dimensions
        // are given in the same unit.
        params.width = t_2.a((float) dpWidth);
        params.height = t_2.a(48.0F);
        magicIndicator.setLayoutParams(params);
    }

    private void setupListeners() {
        // Every action that needs files first checks selectedPaths and shows a toast when it is
        // empty. Copy and move share showTargetFolderPopup and differ only in the isMove flag.
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.FileManagerBottomOpViewClickListener() {
            @Override
            public void onCopy() {//拷贝
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {//移动
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onMore() {//更多
                showOpMorePopup();
            }

            @Override
            public void onDelete() {//删除
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                    return;
                }
                showDeleteConfirm(selectedPaths);
            }

            @Override
            public void onShare() {//分享
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                    return;
                }
                List<File> shareFiles = new ArrayList<>();
                // Stops the whole share at the first directory, so a selection that mixes files
                // and a folder shares nothing.
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    if (file.isDirectory()) {
                        showToast(getString(R.string.toast_no_is_file));
                        return;
                    }
                    shareFiles.add(new File(selectedPaths.get(i)));
                }
                String message = "list:" + shareFiles.toString();
                FileIntentUtils.shareFiles(mActivity, shareFiles);
            }

            @Override
            public void onUnzip() {//解压
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Only one archive may be selected. The loop below therefore runs once and rejects
                // the path when FileTypeUtils.isArchive refuses its extension.
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                for (int i = 0; i < selectedPaths.size(); i++) {
                    String type = FileUtils.getExtension(selectedPaths.get(i));
                    if (!FileTypeUtils.isArchive(type)) {
                        showToast(getString(R.string.toast_no_is_zip));
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", c0.a(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundle);
            }

            @Override
            public void onZip() {//压缩
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_zip_path", c0.a(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
            }
        });

        // addZip：直接进入选择模式
        if (isAddZip) {
            // Posted on the button with a 200 ms delay, so enterEditMode runs after initView has
            // returned rather than inside it.
            btnZip.postDelayed(() -> enterEditMode(), 200L);
        }

        // Returning false leaves the action unconsumed, so the default handling of the soft
        // keyboard still runs. The keyword is applied here as well as on each keystroke below.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applySearchKeyword(etSearch.getTextTrimmed());
                llSearch.setClickable(false);
                hideSoftInput(etSearch);
            }
            return false;
        });
        etSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit filters the current tab at once, including the clearing setText calls
                // in the dismiss case and in exitEditMode.
                applySearchKeyword(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Compartir la lista de seleccionados con cada fragmento
        for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
            fragment.setSelectedPaths(selectedPaths);
        }
    }

    @OnClick({R.id.iv_nav_more, R.id.tv_nav_cansel, R.id.tv_nav_allselec,
            R.id.iv_nav_search, R.id.tv_dismiss, R.id.ll_search,
            R.id.btn_zip, R.id.btn_unzip,
            R.id.iv_nav_back})
    public void onViewClicked(View view) {
        // Debounce: any tap less than 300 ms after the last accepted tap is ignored, whichever
        // view it hits.
        if (System.currentTimeMillis() - lastClickTime < 300L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_nav_more:
                if (navLocked) return;
                showNavMorePopup();
                break;
            case R.id.tv_nav_cansel:
                exitEditMode();
                break;
            case R.id.tv_nav_allselec:
                // Select-all acts only on the visible tab. The label then follows that tab's
                // allSelected flag, showing "select none" when everything is selected and "select
                // all" otherwise.
                getCurrentFragment().toggleSelectAll();
                if (getCurrentFragment().allSelected) {
                    tvNavAllselec.setText("全不选");
                } else {
                    tvNavAllselec.setText("全选");
                }
                break;
            case R.id.iv_nav_search:
                if (navLocked) return;
                // Opens the dimmed, clickable search overlay. The keyboard is shown 100 ms after
                // requestFocus, posted on the edit text.
                llSearch.setBackgroundResource(R.color.color_88000000);
                llSearch.setVisibility(View.VISIBLE);
                llSearch.setClickable(true);
                etSearch.setFocusable(true);
                etSearch.requestFocus();
                etSearch.postDelayed(() -> showSoftInput(etSearch), 100L);
                break;
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.ll_search:
            // Tapping the dimmed backdrop or the dismiss text closes search. Clearing the text
            // already calls applySearchKeyword("") through the change listener; the explicit call
            // repeats it, which restores the indicator and the full list.
            case R.id.tv_dismiss:
                llSearch.setVisibility(View.GONE);
                etSearch.setText("");
                applySearchKeyword("");
                hideSoftInput(etSearch);
                break;
            case R.id.btn_zip:
                // Same checks and launch as onZip in the bottom panel, for the standalone zip
                // button shown in add-zip mode.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                bundle = new Bundle();
                bundle.putString("key_zip_path", c0.a(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
                break;
            case R.id.btn_unzip:
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Only one path may be passed to the unzip screen.
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                bundle = new Bundle();
                bundle.putString("key_unzip_path", c0.a(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one action view, with source 6 taking priority over isAddZip. For example,
     * source 6 with isAddZip true shows only the unzip button. Only the visible tab is switched to
     * check mode here; other tabs pick it up in onPageSelected.
     */
    public void enterEditMode() {
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        // 根据当前来源显示相应的操作视图
        if (sourceType == 6) {
            btnUnzip.setVisibility(View.VISIBLE); // 解压模式显示解压按钮
        } else if (isAddZip) {
            btnZip.setVisibility(View.VISIBLE);   // 添加zip模式显示压缩按钮
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE); // 普通模式显示完整操作面板
        }

        tvNavSelecText.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("请选择项目");
        isEditMode = true;
        // Locks swiping so the selection cannot wander across tabs while the action bar is shown.
        viewPager.setNoScroll(true);

        AllFileFrament currentFragment = getCurrentFragment();
        currentFragment.setCheckMode(true);

        // Ocultar búsqueda si está abierta
        llSearch.setVisibility(View.GONE);
        hideSoftInput(etSearch);
    }

    private void exitEditMode() {
        // In add-zip mode with a selection, cancelling opens the confirm dialog and returns
        // without resetting anything; confirming that dialog finishes the activity.
        if (isAddZip && !ListUtils.isEmpty(selectedPaths)) {
            showCancelSearchDialog();
            return;
        }
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        // Ocultar todos los botones de operación al salir del modo de edición
        fileManagerOpView.setVisibility(View.GONE);
        btnUnzip.setVisibility(View.GONE);
        btnZip.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        tvNavSelecText.setVisibility(View.GONE);
        tvNavAllselec.setText("全选");
        viewPager.setNoScroll(false);
        selectedPaths.clear();
        // Clearing the text fires the change listener, which filters with "" and shows the
        // indicator again.
        etSearch.setText("");
        magicIndicator.setVisibility(View.VISIBLE);
        isEditMode = false;

        // Salir del modo de selección de casillas de verificación en todos los fragmentos
        for (Fragment fragment : fragments) {
            if (fragment instanceof AllFileFrament) {
                ((AllFileFrament) fragment).exitSelectionMode();
                ((AllFileFrament) fragment).setCheckMode(false);
            }
        }

        hideSoftInput(etSearch);
    }

    /**
     * Lighter reset used after a rename. It clears the selection of the current fragment, turns
     * check mode off in every tab, unlocks pager swiping and leaves the indicator and the search
     * text as they are.
     */
    private void resetSelection() {
        isEditMode = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        tvNavAllselec.setText("全选");
        getCurrentFragment().exitSelectionMode();
        for (Fragment fragment : fragments) {
            ((AllFileFrament) fragment).setCheckMode(false);
        }
        viewPager.setNoScroll(false);
        // Cleared in place last, so every fragment holding this shared list sees it empty.
        selectedPaths.clear();
    }

    /**
     * Needs a non-empty fragments list; with an unrecognised sourceType the list is empty and
     * get(0) throws.
     */
    private AllFileFrament getCurrentFragment() {
        return (AllFileFrament) fragments.get(currentPage);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Filters only the visible tab. A non-empty keyword hides the tab indicator, which prevents
     * switching tabs while filtered, and makes the overlay transparent and unclickable. An empty
     * keyword restores the dimmed backdrop, whose tap closes search.
     */
    private void applySearchKeyword(String keyword) {
        getCurrentFragment().filterFiles(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            llSearch.setBackgroundResource(R.color.transparent);
            llSearch.setClickable(false);
            magicIndicator.setVisibility(View.GONE);
        } else {
            llSearch.setBackgroundResource(R.color.color_88000000);
            llSearch.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each sort choice records its code in the popup and applies the same code to every tab, so
     * all tabs stay in one order. The code passed to setSortType always matches the one passed to
     * sortFiles.
     */
    private void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.p(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.e(0);
        }
        navSortPopup.setOnSortClickListener(new NavSortPopup.OnSortClickListener() {
            @Override
            public void onSortByName() {//名称
                navSortPopup.setSortType(3);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(3);
                }
            }

            @Override
            public void onSortByTime() {//创建时间
                navSortPopup.setSortType(2);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(2);
                }
            }

            @Override
            public void onSortByModified() {//最近修改
                navSortPopup.setSortType(4);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(4);
                }
            }

            @Override
            public void onSortBySize() {//文件大小
                navSortPopup.setSortType(1);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(1);
                }
            }
        });
        navSortPopup.d(rlNav);
    }

    /**
     * Of the three menu callbacks, view mode does nothing, sort opens showNavSortPopup, and select
     * calls enterEditMode.
     */
    private void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.p(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.e(0);
            navMorePopup.setFirstOptionVisible(false);
            navMorePopup.setLastOptionVisible(true);
        }
        navMorePopup.setOnNavMoreClickListener(new NavMorePopup.OnNavMoreClickListener() {
            @Override
            public void onViewModeClick() {
            }

            @Override
            public void onSortClick() {
                showNavSortPopup();
            }

            @Override
            public void onSelectClick() {
                enterEditMode();
            }
        });
        navMorePopup.d(rlNav);
    }

    /**
     * Single-select mode is set only when exactly one path is selected. The popup also takes the
     * panel's scheme, which initTabsBySource chose. Rename and detail act on the first selected
     * path.
     */
    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mActivity);
            opMorePopup.p(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.e(0);
        }
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setSingleSelect(true);
        } else {
            opMorePopup.setSingleSelect(false);
        }
        opMorePopup.setScheme(fileManagerOpView.getScheme());
        opMorePopup.setOnOpClickListener(new OpMorePopup.OnOpClickListener() {
            @Override
            public void onCopy() {//拷贝
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {//移动
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onRename() {//重命名
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                    return;
                }
                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onDetail() {//详情
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                    return;
                }
                showFileDetailPopup(selectedPaths.get(0));
            }
        });
        opMorePopup.d(fileManagerOpView);
    }

    /**
     * Forwards the popup's keyword to applySearchKeyword, the same path used by the inline search
     * field.
     */
    private void showSearchPopup() {
        if (searchPopup == null) {
            searchPopup = new SearchPopup(mActivity);
        }

        searchPopup.setOnSearchListener(keyword -> {
            applySearchKeyword(keyword);
        });
        searchPopup.K();
    }

    // Actualizar lista seleccionada desde todos los fragmentos
    public void collectSelected() {
        selectedPaths.clear();
        for (Fragment fragment : fragments) {
            AllFileFrament frament = (AllFileFrament) fragment;
            for (String path : frament.getCheckedItems()) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            }
        }
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }

    /**
     * Applies one item's checked state to the shared list without a full rebuild. Adding an
     * existing path or removing an absent one changes nothing. The label falls back to the "please
     * select items" prompt once the list is empty.
     */
    public void updateSelection(FileBean fileBean) {
        if (fileBean.isSelect()) {
            if (!selectedPaths.contains(fileBean.getPath())) {
                selectedPaths.add(fileBean.getPath());
            }
        } else {
            if (selectedPaths.contains(fileBean.getPath())) {
                selectedPaths.remove(fileBean.getPath());
            }
        }
        if (ListUtils.isEmpty(selectedPaths)) {
            tvNavSelecText.setText("请选择项目");
        } else {
            tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
        }
    }

    // Mostrar popup carpeta destino al copiar/mover
    private void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mActivity);
            targetFolderPopup.p(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The popup is reset before each show, and the move flag is set anew. The chosen folder
        // leads to the copy or move confirmation.
        targetFolderPopup.reset();
        targetFolderPopup.setMove(isMove);
        targetFolderPopup.setOnFolderSelectListener(path -> {
            showCopyMoveDialog(isMove, path);
        });
        targetFolderPopup.K();
    }

    private void showFileDetailPopup(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.p(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The detail popup always receives the folder icon as its group image, while the child
        // image depends on the file's path.
        int groupRes = R.mipmap.common_folder;
        int childRes = FileIconResolver.getIconRes(path);
        fileDetailPopup.setFileInfo(path, groupRes, childRes);
        fileDetailPopup.K();
    }

    @Override
    public void onDeleteComplete() {
        exitEditMode();
        getCurrentFragment().reloadData();
    }

    @Override
    public void onCopyComplete(List<String> list) {
        // Sends a media-scanner broadcast for each path the presenter returns, so the system media
        // index picks up the new files. The visible tab is reloaded 100 ms after edit mode is
        // left.
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            mActivity.sendBroadcast(scanIntent);
        }
        exitEditMode();
        rlNav.postDelayed(() -> {
            getCurrentFragment().reloadData();
        }, 100L);
    }

    @Override
    public void onMoveComplete(List<String> list) {
        // Handled the same way as a copy: each resulting path is scanned, selection is reset, and
        // the visible tab reloads after 100 ms.
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            mActivity.sendBroadcast(scanIntent);
        }
        exitEditMode();
        rlNav.postDelayed(() -> {
            getCurrentFragment().reloadData();
        }, 100L);
    }

    private void showDeleteConfirm(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, "确定删除文件吗？", null, null);
            deleteDialog.setDialogType(1);
        }
        // The message is rebuilt on every call, because the dialog is reused and its constructor
        // text holds no count. Confirming passes the given list, which is selectedPaths itself, to
        // the presenter.
        deleteDialog.setContent("确定删除" + paths.size() + "项文件吗？");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }
        });
        deleteDialog.show();
    }

    private void showCopyMoveDialog(boolean isMove, String targetDir) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(this.mActivity, "你确定" + (isMove ? "移动" : "复制") + "到此处吗？", null, null);
            copyMoveDialog.setDialogType(1);
        }
        // The text is reset on every call, because the reused dialog's constructor text reflects
        // only the first call's copy or move choice.
        copyMoveDialog.setContent("你确定" + (isMove ? "移动" : "复制") + "到此处吗？");
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                // Stops at the first selected file whose name already exists in the target folder
                // and asks about overwriting instead. For example, moving /a/x.zip to /b when
                // /b/x.zip exists opens the overwrite dialog. Only when no file clashes does the
                // presenter run directly.
                for (String original : selectedPaths) {
                    String path = targetDir + File.separator + FileUtils.getFileName(original);
                    if (FileExistUtils.isFileExists(path)) {
                        showOverwriteDialog(isMove, targetDir);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetDir);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetDir);
                }
            }
        });
        copyMoveDialog.show();
    }

    private void showOverwriteDialog(boolean isMove, String targetDir) {
        if (overwriteDialog == null) {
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
                // Confirming runs the same presenter call for the whole selection, not only the
                // file that clashed.
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetDir);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetDir);
                }
            }
        });
        overwriteDialog.show();
    }

    private void showCancelSearchDialog() {
        if (cancelDialog == null) {
            cancelDialog = new BaseHitDialog(this, "确认取消吗？", "取消", "确认");
        }
        cancelDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }

            // Confirming closes the screen, and the add-zip selection is dropped with it.
            @Override
            public void onConfirm() {
                cancelDialog.dismiss();
                FileTabListActivity.this.finish();
            }
        });
        cancelDialog.show();
    }

    private void showRenameDialog(boolean isDir, String filePath) {
        // The edit text belongs to the reused dialog, so the comma filter is attached only when
        // the dialog is first created; otherwise each rename would stack another watcher.
        boolean created = inputDialog == null;
        if (inputDialog == null) {
            inputDialog = new InputDialog(this.mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        final XEditText editText = inputDialog.getEditText();
        inputDialog.setTitleText(getString(R.string.dialog_title_rename));
        // Prefilled with the name minus its extension, because the old extension is appended again
        // on confirm.
        editText.setText(FileUtils.getNameWithoutExtension(new File(filePath).getName()));
        if (created) editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Commas are not allowed in file names
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(",")) {
                    // setText fires this watcher again, but the cleaned text has no comma, so the
                    // second pass stops. For example, typing a comma into "ab" at start 2 gives
                    // "ab," and then "ab" with the cursor at min(2, 2) = 2.
                    String cleaned = s.toString().replace(",", "");
                    editText.setText(cleaned);
                    editText.setSelection(Math.min(start, cleaned.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                inputDialog.hideDialog();
            }

            @Override
            public void onConfirm() {
                String fileName = editText.getText().toString().trim();
                // Trimmed empty input shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(fileName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }

                File parentFile = new File(filePath).getParentFile();
                List<File> files = Arrays.asList(parentFile.listFiles());
                String newFilePath;

                // Any entry in the parent folder whose full name equals the typed text plus the
                // old extension blocks the rename.
                for (int i = 0; i < files.size(); i++) {
                    // The typed name plus the old extension is compared against every entry in the
                    // folder. For example, renaming report.pdf to summary checks for summary.pdf.
                    // Keeping the name unchanged matches the file itself, so that is also refused.
                    if (files.get(i).getName().equals(fileName + "." + FileUtils.getExtension(filePath))) {
                        ToastUtils.show(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }

                inputDialog.hideDialog();
                // The result of z.c decides success. On success, the new path is built from the
                // parent folder, the typed name and the old extension, and it is sent to the media
                // scanner.
                if (z.c(filePath, fileName + "." + FileUtils.getExtension(filePath))) {
                    newFilePath = parentFile.getAbsolutePath() + File.separator + fileName + "." + FileUtils.getExtension(filePath);
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFilePath)));
                    mActivity.sendBroadcast(i);
                    showToast(getString(R.string.toast_rename_suc));
                    // resetSelection clears the selection at once. Every tab then reloads 200 ms
                    // later, because a renamed file may appear in several tabs.
                    resetSelection();
                    tvDismiss.postDelayed(() -> {
                        for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                            fragment.loadData();
                        }
                    }, 200L);
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }

            }
        });
        inputDialog.showDialog();
    }
}
