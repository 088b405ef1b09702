/*
 * Shows a two-page swipeable promo guide for either the compress or the unzip feature, picked by
 * an int extra that createArguments writes and readFunctionType reads. setupData checks the
 * running package name, which sets isAllRoundPackage and the navigation bar color, then reads the
 * function type and builds the views. initViews inflates one page layout twice, fills the pages
 * for the chosen type and gives them to a ViewPager. A page-change listener recolors the two
 * indicator images, and for the matching package it also resizes them. The start button and the
 * back icon both finish the activity, and the start button also records a trigger first.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.guide;

import cn.daltaro.zld.zipviewer.R;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ViewPaperAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.FontWeightTextView;

import com.blankj.utilcode.util.SizeUtils;


import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.files.EventTracker;

import app.config.MediaPreviewUtils;

/**
 * vip功能引导
 */
public class FunctionVIPGuideActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    /**
     * Extra key shared by createArguments (writer) and readFunctionType (reader); the stored value
     * is expected to be TYPE_COMPRESS or TYPE_UNZIP.
     */
    public static final String KEY_FUNCTION_TYPE = "key_function_type";
    public static final int TYPE_COMPRESS = 1;
    public static final int TYPE_UNZIP = 2;
    /**
     * Guide pages in display order; list index equals the ViewPager position seen by
     * onPageSelected, so index 0 pairs with indicatorFirst.
     */
    public List<View> pages;

    public ViewPager viewPager;

    public ImageView indicatorFirst;

    public ImageView indicatorSecond;

    public Button startButton;

    /**
     * Set in setupData only when the package name matches exactly; when true, page changes also
     * resize the indicators.
     */
    public boolean isAllRoundPackage = false;

    /**
     * Stays TYPE_COMPRESS when the intent has no extras or no key; initViews treats any value
     * other than TYPE_COMPRESS as unzip.
     */
    public int functionType = TYPE_COMPRESS;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_function_vip_guide;
    }

    @Override
    public void inject() {
        presenter = new BasePresenter<>();
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void setupData() {
        String color;
        // Exact string comparison against the running app's package; any other package falls to
        // the darker bar color.
        if (getPackageName().equals("cn.example.zip.allround")){
            isAllRoundPackage = true;
            color = "#EDF5FF";
        }else {
            color = "#D2E2F9";
        }
        // Must run before initViews, because initViews branches on functionType to pick texts,
        // images and the tracked page name.
        readFunctionType();
        setImmersiveMode(true);
        Window window = getWindow();
        // Transparent status bar goes with immersive mode; the navigation bar gets the hex color
        // chosen above, parsed by Color.parseColor.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.parseColor(color));
        initViews();
    }
    public final void readFunctionType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns TYPE_COMPRESS when the key is absent, so a bundle without this key
            // still yields compress.
            functionType = bundle.getInt(KEY_FUNCTION_TYPE, TYPE_COMPRESS);
        }
    }

    public final void initViews() {
        // Only an exact TYPE_COMPRESS counts; for example 2, or any other number such as 5, takes
        // the unzip path.
        boolean isZip = functionType == TYPE_COMPRESS;
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        indicatorFirst = (ImageView) findViewById(R.id.iv_0);
        indicatorSecond = (ImageView) findViewById(R.id.iv_1);
        startButton = (Button) findViewById(R.id.btn_start);
        // Compress mode overrides the center title and button text; unzip mode leaves both as the
        // layout defines them and only logs its page view.
        if (isZip){
            ((TextView) findViewById(R.id.tv_navigation_bar_center)).setText("压缩");
            startButton.setText("开始压缩");
            EventTracker.onPageView(FunctionVIPGuideActivity.this, "Zhtj_Compress_PromoPageView");
        }else {
            EventTracker.onPageView(FunctionVIPGuideActivity.this, "Zhtj_Unzip_PromoPageView");
        }
        startButton.setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        int layout = R.layout.item_function_vip_guide_page;
        // Both pages come from the same item layout with no parent, so the adapter is the one that
        // attaches them; the second page's widgets are looked up up front because both branches
        // fill it.
        View page1 = layoutInflater.inflate(layout, null);
        View page2 = layoutInflater.inflate(layout, null);
        ImageView imageView1 =  page2.findViewById(R.id.iv_guide_icon);
        FontWeightTextView title1 = page2.findViewById(R.id.tv_guide_title);
        FontWeightTextView describe1 = page2.findViewById(R.id.tv_guide_des);
        // In unzip mode page1 is never filled, so it shows whatever the item layout holds by
        // default.
        if (isZip){
            ImageView imageView = (ImageView) page1.findViewById(R.id.iv_guide_icon);
            FontWeightTextView title = (FontWeightTextView) page1.findViewById(R.id.tv_guide_title);
            FontWeightTextView describe = (FontWeightTextView) page1.findViewById(R.id.tv_guide_des);
            imageView.setImageResource(R.drawable.function_vip_guide_zip_iv_1);
            title.setText("极速预览选择");
            describe.setText("各种文件不限个数压缩");
            imageView1.setImageResource(R.drawable.function_vip_guide_zip_iv_2);
            title1.setText("支持加密、分卷");
            describe1.setText("一键打包成各种格式的压缩包");
        }else {
            imageView1.setImageResource(R.drawable.function_vip_guide_unzip_iv_2);
            title1.setText("支持快速预览");
            describe1.setText("预览解压方便，支持部分文件单独解压");
        }
        pages = new ArrayList<>();
        pages.add(page1);
        pages.add(page2);
        ViewPaperAdapter adapter = new ViewPaperAdapter(pages);
        viewPager.setAdapter(adapter);
        // Only selection matters here; the scroll callbacks stay empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                new StringBuilder().append(position).append("==");
                // Any position other than 0 is treated as the second page, which gets the selected
                // tint while the first gets the unselected one.
                ColorStateList colorStateList = ColorStateList.valueOf(getColor(R.color.guide_indicator_unselect));
                ColorStateList color = ColorStateList.valueOf(getColor(R.color.guide_indicator_select));
                if (position==0){
                    indicatorFirst.setBackgroundTintList(color);
                    indicatorSecond.setBackgroundTintList(colorStateList);
                    if (isAllRoundPackage){
                        // Widths are in dp and converted by setViewWidth: selected 14, other 4.
                        // Other packages keep the layout widths and change tint only.
                        setViewWidth(indicatorFirst,14);
                        setViewWidth(indicatorSecond,4);
                    }
                }else {
                    indicatorFirst.setBackgroundTintList(colorStateList);
                    indicatorSecond.setBackgroundTintList(color);
                    if (isAllRoundPackage){
                        setViewWidth(indicatorFirst,4);
                        setViewWidth(indicatorSecond,14);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Converts width with SizeUtils.dp2px before storing it. The view must already have layout params.
     * Otherwise getLayoutParams returns null and the assignment throws.
     */
    public final void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(width);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either back id closes the screen without recording anything.
        if (id == R.id.iv_nav_back || id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.btn_start) {
            // The label is a fixed prefix plus a suffix picked by functionType (compress vs.
            // unzip), so it matches the mode shown in initViews.
            MediaPreviewUtils.recordTrigger(FunctionVIPGuideActivity.this, "功能引导" + (functionType == TYPE_COMPRESS ? "去压缩" : "去解压"));
            finish();
        }
    }

    /**
     * Build the launch extras with this so the key matches what readFunctionType reads.
     */
    public static Bundle createArguments(int functionType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FUNCTION_TYPE, functionType);
        return bundle;
    }

    /**
     * Static accessors let code outside the instance reach the indicator views, the package flag
     * and the width helper.
     */
    public static ImageView getIndicatorFirst(FunctionVIPGuideActivity functionVIPGuideActivity) {
        return functionVIPGuideActivity.indicatorFirst;
    }

    public static ImageView getIndicatorSecond(FunctionVIPGuideActivity functionVIPGuideActivity) {
        return functionVIPGuideActivity.indicatorSecond;
    }

    public static boolean isAllRoundPackage(FunctionVIPGuideActivity functionVIPGuideActivity) {
        return functionVIPGuideActivity.isAllRoundPackage;
    }

    /**
     * Delegates to setViewWidth, so the same layout-params precondition applies.
     */
    public static void applyViewWidth(FunctionVIPGuideActivity functionVIPGuideActivity, View view, int width) {
        functionVIPGuideActivity.setViewWidth(view, width);
    }
}
