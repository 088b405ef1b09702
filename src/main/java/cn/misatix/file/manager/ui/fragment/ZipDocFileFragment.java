/*
 * Shows six ZipScanFileFragment tabs in a view pager with a MagicIndicator tab strip, and each tab
 * is built with its own type code. SelectFileUnzipActivity drives this fragment. setAllSelected
 * and updateItemSelect pass state to every tab, isLoading checks the tabs' loading flags, and
 * confirmSelect switches the activity's loading indicator. initView must bind the pager and
 * indicator before initEventAndData builds the pages.
 */
package cn.misatix.file.manager.ui.fragment;

import cn.daltaro.zld.zipviewer.R;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;

import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;


import pager.FragmentPagerHelper;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import display.DensityUtils;

import app.zip.tabs.GrayLineTabAdapter;

public class ZipDocFileFragment extends BaseFragment {
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;

    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public ZipScanFileFragment currentFragment;


    public boolean allSelected;


    public static ZipDocFileFragment newInstance() {
        ZipDocFileFragment fragment = new ZipDocFileFragment();
        return fragment;
    }

    /**
     * True while any tab is still loading.
     */
    public boolean isLoading() {
        // Casts each entry to ZipScanFileFragment and returns true at the first tab still loading;
        // with no tabs the result is false.
        for (Fragment f : fragments
        ) {
            if (((ZipScanFileFragment) f).loading) return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_doc;
    }

    @Override
    public void initEventAndData() {
        // Titles are matched to fragments by index, so these two lists must stay in the same order
        // and have the same length.
        titles.add("全部");
        titles.add("PDF");
        titles.add("PPT");
        titles.add("DOC");
        titles.add("TXT");
        titles.add("XLS");

        // Each tab gets its own type code and an empty second argument.
        fragments.add(ZipScanFileFragment.newInstance(2, ""));
        fragments.add(ZipScanFileFragment.newInstance(24, ""));
        fragments.add(ZipScanFileFragment.newInstance(23, ""));
        fragments.add(ZipScanFileFragment.newInstance(21, ""));
        fragments.add(ZipScanFileFragment.newInstance(25, ""));
        fragments.add(ZipScanFileFragment.newInstance(22, ""));


        FragmentPagerHelper.setup(viewPager, fragments, getChildFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);

        commonNavigator.setAdapter(new GrayLineTabAdapter(getActivity(), viewPager, titles));

        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The color drawable has no color set and is 8 dp wide, so it only adds empty space
        // between tab titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dp2px(getActivity(), 8.0);
            }
        });


        // With a limit of 6, every one of the six pages stays created, so tab state and loading
        // flags survive swiping.
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        // The page-change listener below leaves currentFragment unchanged, so it stays on the
        // first tab.
        currentFragment = (ZipScanFileFragment) fragments.get(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setNoScroll(false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
    }


    @Override
    public void inject() {
        if (null == mPresenter) mPresenter = new BasePresenter<>();
    }

    /**
     * Stores the flag and applies the same select mode to every tab.
     */
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        for (Fragment frag : fragments
        ) {
            ((ZipScanFileFragment) frag).setSelectMode(allSelected);
        }
    }

    public void confirmSelect() {
        SelectFileUnzipActivity activity = (SelectFileUnzipActivity) getActivity();
        // Shows loading only while a tab is loading and this fragment is the activity's current
        // one. Otherwise loading is hidden.
        if (isLoading() && activity.currentFragment == this) { // 加载中
            activity.showLoading();
        } else {
            activity.hideLoading();
        }

    }

    public List<String> getSelectedPaths() {
        List<String> ret = new ArrayList<>();
        // Collects paths only from the first tab, "全部", at index 0.
        ZipScanFileFragment fragment = (ZipScanFileFragment) fragments.get(0);
        ret.addAll(fragment.getSelectedPaths());
        return ret;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Sends the selection by path to every tab so the same file shows the same state in each one.
     */
    public void updateItemSelect(FileBean f) {
        for (Fragment fragment : fragments
        ) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            zipScanFileFragment.setItemSelected(f.getPath(), f.isSelect());
        }
    }
}
