/*
 * Hosts a tab strip above a swipeable pager of AllFileV2Frament pages, with fileType choosing
 * which tab titles and page codes are built. initView reads fileType from the arguments, then
 * initEventAndData builds the pages, wires the pager to the MagicIndicator and tracks which page
 * is showing. Select-all and single-file selection are pushed to every page, while getCheckedPaths
 * reads only the first page. updateLoadingState shows or hides the host activity's loading view
 * while any page reports it is loading.
 */
package cn.misatix.file.manager.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.file.manager.ui.activity.PdfSelectActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;

import contract.FileOperateContract;

import display.DensityUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import pager.FragmentPagerHelper;

import app.files3.FileOperatePresenter;

import res.R;

import app.zip.tabs.ViewPagerTabAdapter;

public class FileTabListFragment extends BaseFragment<FileOperatePresenter> implements FileOperateContract.IView, View.OnClickListener {
    /**
     * Chooses the tab set in initTabs. Only 1, 2, 3, 6, 8, 9, 10 and 13 build pages, and
     * initEventAndData needs at least one page to exist.
     */
    public int fileType = 0;
    public MagicIndicator indicator;
    public CanNoScollViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * The page now shown, set to page 0 at startup and updated whenever a different page is
     * selected.
     */
    public AllFileV2Frament currentFragment;

    public FileTabListFragment() {
    }

    /**
     * newInstance also stores the type in the arguments Bundle, so initView can read it back when
     * the fragment is recreated by the empty constructor.
     */
    public FileTabListFragment(int fileType) {
        this.fileType = fileType;
    }

    public static FileTabListFragment newInstance(int fileType) {
        FileTabListFragment fragment = new FileTabListFragment(fileType);
        Bundle args = new Bundle();
        args.putInt("key_file_type", fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_tab_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A value in the arguments overrides the one passed to the constructor.
        if (this.getArguments() != null) this.fileType = this.getArguments().getInt("key_file_type");
        this.indicator = view.findViewById(R.id.magic_indicator);
        this.viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void initEventAndData() {
        // The pages must exist before the pager helper receives the fragments list.
        this.initTabs();
        FragmentPagerHelper.setup(this.viewPager, this.fragments, this.getChildFragmentManager());
        CommonNavigator navigator = new CommonNavigator(this.getActivity());
        // A pivot of 0.5 places the selected tab at the middle of the strip's width when the title
        // row scrolls.
        navigator.setScrollPivotX(0.5F);
        ViewPagerTabAdapter tabAdapter = new ViewPagerTabAdapter(this.getActivity(), this.viewPager, this.tabTitles);
        navigator.setAdapter(tabAdapter);
        this.indicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set is transparent, so the divider only adds an 8dp gap
        // between tab titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dpToPx(FileTabListFragment.this.getActivity(), 8.0);
            }
        });
        ViewPagerHelper.bind(this.indicator, this.viewPager);
        this.viewPager.setCurrentItem(0);
        // Every tab set has six pages or fewer, so a limit of 6 keeps all pages created;
        // setSelectAll, propagateSelection and isAnyTabChecked rely on reaching every page.
        this.viewPager.setOffscreenPageLimit(6);
        // The cast works because initTabs only adds AllFileV2Frament instances.
        this.currentFragment = (AllFileV2Frament) this.fragments.get(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                FileTabListFragment.this.currentFragment = (AllFileV2Frament) FileTabListFragment.this.fragments.get(position);
                // The select-all flag follows the page just shown, so a toggle made on one tab
                // does not appear on another.
                FileTabListFragment.this.selectAll = FileTabListFragment.this.currentFragment.allSelected;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.viewPager.setNoScroll(false);
    }

    /**
     * Each title's index matches the page at the same index in fragments. The number after
     * newInstance is the page's own code and is passed through unchanged.
     */
    public final void initTabs() {
        this.fragments.clear();
        if (this.fileType == 1) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.wechat));
            this.tabTitles.add(this.getString(R.string.qq_tim));
            this.tabTitles.add(this.getString(R.string.baidupan));
            this.fragments.add(AllFileV2Frament.newInstance(1));
            this.fragments.add(AllFileV2Frament.newInstance(11));
            this.fragments.add(AllFileV2Frament.newInstance(12));
            this.fragments.add(AllFileV2Frament.newInstance(13));
        } else if (this.fileType == 2) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.wechat));
            this.tabTitles.add(this.getString(R.string.qq_tim));
            this.tabTitles.add(this.getString(R.string.baidupan));
            this.tabTitles.add(this.getString(R.string.system_record));
            this.fragments.add(AllFileV2Frament.newInstance(3));
            this.fragments.add(AllFileV2Frament.newInstance(31));
            this.fragments.add(AllFileV2Frament.newInstance(32));
            this.fragments.add(AllFileV2Frament.newInstance(33));
            this.fragments.add(AllFileV2Frament.newInstance(34));
        } else if (this.fileType == 3) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add("Word");
            this.tabTitles.add("Excel");
            this.tabTitles.add("PPT");
            this.tabTitles.add("PDF");
            this.tabTitles.add("TXT");
            this.fragments.add(AllFileV2Frament.newInstance(2));
            this.fragments.add(AllFileV2Frament.newInstance(21));
            this.fragments.add(AllFileV2Frament.newInstance(22));
            this.fragments.add(AllFileV2Frament.newInstance(23));
            this.fragments.add(AllFileV2Frament.newInstance(24));
            this.fragments.add(AllFileV2Frament.newInstance(25));
        }  else if (this.fileType == 6) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.wechat));
            this.tabTitles.add(this.getString(R.string.qq_tim));
            this.tabTitles.add(this.getString(R.string.baidupan));
            this.fragments.add(AllFileV2Frament.newInstance(1));
            this.fragments.add(AllFileV2Frament.newInstance(11));
            this.fragments.add(AllFileV2Frament.newInstance(12));
            this.fragments.add(AllFileV2Frament.newInstance(13));
        } else if (this.fileType == 8) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.home_zip));
            this.tabTitles.add(this.getString(R.string.home_pic));
            this.tabTitles.add(this.getString(R.string.home_video));
            this.tabTitles.add(this.getString(R.string.home_audio));
            this.tabTitles.add(this.getString(R.string.home_doc));
            this.fragments.add(AllFileV2Frament.newInstance(4));
            this.fragments.add(AllFileV2Frament.newInstance(11));
            this.fragments.add(AllFileV2Frament.newInstance(41));
            this.fragments.add(AllFileV2Frament.newInstance(42));
            // The audio tab reuses code 31, and in the two branches below code 32 and code 33 are
            // reused the same way.
            this.fragments.add(AllFileV2Frament.newInstance(31));
            this.fragments.add(AllFileV2Frament.newInstance(43));
        }else if (this.fileType == 9) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.home_zip));
            this.tabTitles.add(this.getString(R.string.home_pic));
            this.tabTitles.add(this.getString(R.string.home_video));
            this.tabTitles.add(this.getString(R.string.home_audio));
            this.tabTitles.add(this.getString(R.string.home_doc));
            this.fragments.add(AllFileV2Frament.newInstance(5));
            this.fragments.add(AllFileV2Frament.newInstance(12));
            this.fragments.add(AllFileV2Frament.newInstance(51));
            this.fragments.add(AllFileV2Frament.newInstance(52));
            this.fragments.add(AllFileV2Frament.newInstance(32));
            this.fragments.add(AllFileV2Frament.newInstance(53));
        }else if (this.fileType == 10) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.home_zip));
            this.tabTitles.add(this.getString(R.string.home_pic));
            this.tabTitles.add(this.getString(R.string.home_video));
            this.tabTitles.add(this.getString(R.string.home_audio));
            this.tabTitles.add(this.getString(R.string.home_doc));
            this.fragments.add(AllFileV2Frament.newInstance(6));
            this.fragments.add(AllFileV2Frament.newInstance(13));
            this.fragments.add(AllFileV2Frament.newInstance(61));
            this.fragments.add(AllFileV2Frament.newInstance(62));
            this.fragments.add(AllFileV2Frament.newInstance(33));
            this.fragments.add(AllFileV2Frament.newInstance(63));
        }else if (this.fileType == 13) {
            this.tabTitles.add(this.getString(R.string.all));
            this.tabTitles.add(this.getString(R.string.wechat));
            this.tabTitles.add(this.getString(R.string.qq_tim));
            this.tabTitles.add("浏览器");
            this.tabTitles.add("其它");
            this.fragments.add(AllFileV2Frament.newInstance(71));
            this.fragments.add(AllFileV2Frament.newInstance(72));
            this.fragments.add(AllFileV2Frament.newInstance(73));
            this.fragments.add(AllFileV2Frament.newInstance(74));
            this.fragments.add(AllFileV2Frament.newInstance(75));
        }
    }

    @Override
    public void inject() {
        if (this.mPresenter == null) {
            this.mPresenter = new FileOperatePresenter();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Copies only the first page's selected paths into a new list, so changing the result leaves
     * the page untouched.
     */
    public List<String> getCheckedPaths() {
        List<String> checkList = new ArrayList<>();
        checkList.addAll(((AllFileV2Frament) this.fragments.get(0)).getSelectedPaths());
        return checkList;
    }

    /**
     * Returns true as soon as any page reports it is loading, and false when none does or there
     * are no pages.
     */
    public boolean isAnyTabChecked() {
        for (Fragment fragment : this.fragments) {
            AllFileV2Frament allFileFragment = (AllFileV2Frament) fragment;
            if (allFileFragment.loading) {
                return true;
            }
        }
        return false;
    }

    public void updateLoadingState() {
        if (this.getActivity() instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity activity = (SelectFileUnzipActivity) this.getActivity();
            // In SelectFileUnzipActivity the loading view appears only while this fragment is the
            // activity's current one; otherwise it is hidden.
            if (isAnyTabChecked() && activity.currentFragment == this) {
                activity.showLoading();
            } else {
                activity.hideLoading();
            }
        } else if (this.getActivity() instanceof PdfSelectActivity) {
            PdfSelectActivity activity = (PdfSelectActivity) this.getActivity();
            // PdfSelectActivity has no current-fragment check, so any loading page shows its
            // loading view. Other hosts are left unchanged.
            if (isAnyTabChecked()) {
                activity.showLoading();
            } else {
                activity.hideLoading();
            }
        }
    }

    @Override
    public void onFilesChanged() {
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View rootView) {
    }

    @Override
    public void showDelFile() {
    }

    @Override
    public void showMoveFiles(List<String> pathList) {
    }

    @Override
    public void showCopyFiles(List<String> pathList) {
    }

    /**
     * Set by setSelectAll and replaced with the current page's allSelected whenever the page
     * changes.
     */
    public boolean selectAll;

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        // Applies the same flag to every page, not only the one shown, and updates the field
        // first.
        for (Fragment fragment : this.fragments) {
            AllFileV2Frament allFileFragment = (AllFileV2Frament) fragment;
            allFileFragment.setAllSelected(selectAll);
        }
    }

    public boolean isSelectAll() {
        return this.selectAll;
    }

    public void propagateSelection(FileBean item) {
        // Pushes one file's path and state to every page, so a file listed under several tabs
        // shows the same selection on each.
        for (Fragment fragment : this.fragments) {
            AllFileV2Frament allFileFragment = (AllFileV2Frament) fragment;
            allFileFragment.setFileSelected(item.getPath(), item.isSelect());
        }
    }

    @Override
    public void onProgress(final int value) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onToggle(boolean enabled) {
    }
}
